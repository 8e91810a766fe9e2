/*
 * Formats a millisecond timestamp with a caller-supplied SimpleDateFormat pattern, using a new
 * formatter on each call and the default locale and time zone.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public DateFormatter() {

    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }
}
