package com.melnevel.connect.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat messages (milliseconds since 1970) as the chat list shows them, in the device's
 * time zone.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** e.g. "09:05" */
    public static String getTime(long milliseconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(milliseconds));
    }

    /** the day, for the list's date headers, e.g. "March 07, 2024" */
    public static String getDate(long milliseconds) {
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(new Date(milliseconds));
    }

    /** the same number for every time of one day (yyyyMMdd), so messages of a day share a header */
    public static long getDateAsHeaderId(long milliseconds) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(milliseconds)));
    }
}
