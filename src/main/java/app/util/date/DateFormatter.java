/*
 * Turns an eight-character year-month-day string into a short label relative to the current date:
 * "Today", the month name with the day, or the month, day and year when the year differs.
 */
package app.util.date;

import java.util.Calendar;

public class DateFormatter {
    public static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
    public static String formatDate(String date)
    {
        // Any other length gives an empty label.
        if (date.length() != 8)
            return "";
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6);
        String time = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int curYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the date string is one-based
        int curMonth = cal.get(Calendar.MONTH) + 1;
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        if (curYear == Integer.valueOf(year) && curMonth == Integer.valueOf(month)
                && curDay == Integer.valueOf(day)) {
            time = "Today";
        } else {
            // In the current year, on a day other than today, the label is the month name, a dot
            // and the two-digit day, so month "03" and day "05" give "Mar.05"; other years add a
            // space and the four-digit year.
            if (curYear == Integer.valueOf(year)) {
                time += getMonthName(month) + ".";
                time += day;
            } else {
                time += getMonthName(month) + ".";
                time += day + " ";
                time += year;
            }
        }
        return time;
    }
    public static String getMonthName(String month)
    {
        int index = Integer.valueOf(month);
        // Month "03" parses to 3 and reads monthNames[2], "Mar"; values above 12 give an empty
        // name.
        if (index > DateFormatter.monthNames.length || index < 0)
            return "";
        else
            return DateFormatter.monthNames[index-1];
    }
}
