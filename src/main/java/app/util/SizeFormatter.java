package app.util;

import android.util.Log;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatFloat(float f, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(f);
    }

    public static String formatFloatWithUnit(float f, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        String size = "";
        try {
            if (f <= 0) {
                return "0KB";
            } else if (f < 1024 && f > 0) {//B
                size = df.format(f) + "B";
            } else if (f < 1024 * 1024) {//kb
                double kb = (double) f / 1024;
                size = df.format(kb) + "KB";
            } else if (f < 1024 * 1024 * 1024) {//Mb
                double Mb = (double) f / (1024 * 1024);
                size = df.format(Mb) + "MB";
            } else if (f < 1024 * 1024 * 1024 * 1024L) {//Gb
                double Gb = (double) f / (1024 * 1024 * 1024);
                size = df.format(Gb) + "GB";
            } else {//Tb
                double Tb = (double) f / (1024.0 * 1024 * 1024 * 1024);
                size = df.format(Tb) + "TB";
            }
        } catch (Exception e) {
            Log.d("CF", "SizeUtil format: " + e.getMessage());
        }
        return size;
    }

    public static String formatLongShort(long l) {
        String size = "";
        if (l <= 0) {
            return l + "KB";
        } else if (l < 1024) {//B
            size = l + "B";
        } else if (l < 1024 * 1024) {//kb
            long kb = l >> 10;
            size = kb + "KB";
        } else if (l < 1024 * 1024 * 1024) {//Mb
            long mb = l >> 10 >> 10;
            size = mb + "MB";
        } else {//Gb
            long gb = l >> 10 >> 10 >> 10;
            size = gb + "GB";
        }
        return size;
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
