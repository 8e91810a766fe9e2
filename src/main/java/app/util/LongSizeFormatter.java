package app.util;

import android.util.Log;

import java.text.DecimalFormat;

public class LongSizeFormatter {

    public static String formatFloat(float f, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(f);
    }

    public static String formatLongWithUnit(long l, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        String size = "";
        try {
            if (l <= 0) {
                return "0KB";
            } else if (l < 1024 && l > 0) {//B
                size = df.format((double) l) + "B";
            } else if (l < 1024 * 1024) {//kb
                double kb = (double) l / 1024;
                size = df.format(kb) + "KB";
            } else if (l < 1024 * 1024 * 1024) {//Mb
                double Mb = (double) l / (1024 * 1024);
                size = df.format(Mb) + "MB";
            } else if (l < 1024 * 1024 * 1024 * 1024L) {//Gb
                double Gb = (double) l / (1024 * 1024 * 1024);
                size = df.format(Gb) + "GB";
            } else {//Tb
                double Tb = (double) l / (1024.0 * 1024 * 1024 * 1024);
                size = df.format(Tb) + "TB";
            }
        } catch (Exception e) {
            Log.d("CF", "SizeUtil format: " + e.getMessage());
        }
        return size;
    }
}
