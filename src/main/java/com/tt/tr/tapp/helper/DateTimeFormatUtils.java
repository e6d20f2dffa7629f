/*
 * formatDateTimeLocal trims the text, asks parseIso for the instant, and prints it with
 * DISPLAY_FORMAT in the device's zone. Text that fails to parse comes back unchanged, so the
 * screen still shows something. parseIso checks the shape with ISO_PATTERN, fills a strict UTC
 * calendar from the groups and then removes any zone offset. Neither method keeps state.
 */
package com.tt.tr.tapp.helper;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the server's timestamps into text for the screen. The server sends ISO-8601 times in UTC,
 * e.g. "2026-12-15T10:30:00Z"; they are shown in the device's time zone, e.g.
 * "15 Dec 2026, 04:00 PM" in India.
 */
public class DateTimeFormatUtils {
    private static String TAG = DateTimeFormatUtils.class.getSimpleName();

    // Date, time to the minute, optional seconds with an optional fraction, optional zone
    // ("Z" or an offset such as +05:30); without a zone the time is taken as UTC.
    private static final Pattern ISO_PATTERN = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})[T ](\\d{2}):(\\d{2})"
                    + "(?::(\\d{2})(?:[.,](\\d+))?)?"
                    + "\\s*(Z|z|[+-]\\d{2}(?::?\\d{2})?)?$");

    /**
     * hh is the 12-hour clock with a leading zero and a is AM or PM; Locale.ENGLISH keeps month
     * names and the marker in English whatever the device language.
     */
    private static final String DISPLAY_FORMAT = "dd MMM yyyy, hh:mm a";

    /**
     * @return the timestamp in local time, "" for null or empty, and the input itself when it is
     * not an ISO-8601 timestamp.
     */
    public String formatDateTimeLocal(String serverTs) {
        // A blank string such as "  " also gives "".
        if (serverTs == null || serverTs.trim().isEmpty()) {
            return "";
        }
        try {
            Date date = parseIso(serverTs.trim());
            if (date == null) {
                Log.i(TAG, "Unparsable timestamp: " + serverTs);
                return serverTs;
            }
            // A new formatter per call, since a SimpleDateFormat instance must not be shared
            // across threads.
            SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY_FORMAT, Locale.ENGLISH);
            displayFormat.setTimeZone(TimeZone.getDefault());
            return displayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return serverTs;
        }
    }

    /**
     * @return the instant the text names, or null when it is not a valid ISO-8601 timestamp.
     */
    private Date parseIso(String text) {
        Matcher matcher = ISO_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        try {
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
            // Not lenient, so a month 13 or a 31 February is rejected instead of rolled over.
            calendar.setLenient(false);
            // clear() drops the current time the calendar starts with, so absent seconds or
            // fraction count as 0.
            calendar.clear();
            calendar.set(Calendar.YEAR, Integer.parseInt(matcher.group(1)));
            // Calendar months count from 0, so "12" becomes 11, December.
            calendar.set(Calendar.MONTH, Integer.parseInt(matcher.group(2)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(3)));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(matcher.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(matcher.group(5)));
            if (matcher.group(6) != null) {
                calendar.set(Calendar.SECOND, Integer.parseInt(matcher.group(6)));
            }
            if (matcher.group(7) != null) {
                // Only the first three digits of the fraction are milliseconds.
                String fraction = (matcher.group(7) + "00").substring(0, 3);
                calendar.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
            }
            // The strict calendar checks its fields here, so a day 31 in a 30-day month or an hour
            // of 24 throws and the catch returns null.
            long millis = calendar.getTimeInMillis();

            String zone = matcher.group(8);
            if (zone != null && !zone.equalsIgnoreCase("Z")) {
                // For example, "+05:30" gives sign 1, digits "0530", 5 h and 30 min, so 19,800,000
                // ms are subtracted; "-03" gives 3 h and 0 min, so three hours are added.
                int sign = zone.charAt(0) == '-' ? -1 : 1;
                String digits = zone.substring(1).replace(":", "");
                int hours = Integer.parseInt(digits.substring(0, 2));
                int minutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
                // Offsets past 23:59, such as "+24:00", are rejected.
                if (hours > 23 || minutes > 59) {
                    return null;
                }
                // Local time minus its offset gives UTC.
                millis -= sign * (hours * 3600000L + minutes * 60000L);
            }
            return new Date(millis);
        } catch (Exception e) {
            Log.i(TAG, "Invalid timestamp: " + text);
            // Parse errors end here as null, which the caller turns into the raw text.
            return null;
        }
    }
}
