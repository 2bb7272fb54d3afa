/*
 * Turns server time text into a Date and formats a Date for message lists, both with the Chinese
 * locale.
 */
package com.dratetia.yaojs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** "yyyy-MM-dd HH:mm:ss"; null when the text does not parse. */
    public static Date parseDate(String date) {
        try {
            // A new SimpleDateFormat is made on every call because instances hold parse state and
            // are not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "HH:mm" for a time today, else "yyyy-MM-dd HH:mm". */
    public static String formatMessageTime(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Today means the same year and day of year in the default time zone, so 23:59 yesterday
        // gets the long format.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
