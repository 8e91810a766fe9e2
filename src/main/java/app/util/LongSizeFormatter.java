/*
 * Turns a byte count into text with a DecimalFormat pattern. formatLongWithUnit divides down to
 * the largest of B, KB, MB, GB or TB whose 1024-based threshold the count reaches; formatFloat
 * only applies the pattern to a float.
 */
package app.util;

import android.util.Log;

import java.text.DecimalFormat;

public class LongSizeFormatter {

    public static String formatFloat(float value, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    public static String formatLongWithUnit(long bytes, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        String size = "";
        try {
            // Zero and negatives return "0KB" without using the pattern. For example, 1572864 with
            // "0.00" is divided by 1048576, giving "1.50MB". An invalid pattern throws from the
            // DecimalFormat constructor, which sits outside the try; an exception inside the try
            // is logged, and the empty string is returned.
            if (bytes <= 0) {
                return "0KB";
            } else if (bytes < 1024 && bytes > 0) {//B
                size = df.format((double) bytes) + "B";
            } else if (bytes < 1024 * 1024) {//kb
                double kb = (double) bytes / 1024;
                size = df.format(kb) + "KB";
            } else if (bytes < 1024 * 1024 * 1024) {//Mb
                double Mb = (double) bytes / (1024 * 1024);
                size = df.format(Mb) + "MB";
            } else if (bytes < 1024 * 1024 * 1024 * 1024L) {//Gb
                double Gb = (double) bytes / (1024 * 1024 * 1024);
                size = df.format(Gb) + "GB";
            } else {//Tb
                double Tb = (double) bytes / (1024.0 * 1024 * 1024 * 1024);
                size = df.format(Tb) + "TB";
            }
        } catch (Exception e) {
            Log.d("CF", "SizeUtil format: " + e.getMessage());
        }
        return size;
    }
}
