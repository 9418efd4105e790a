/*
 * Formats the current moment as an ISO 8601 timestamp in UTC, so the zone suffix is always +0000;
 * Locale.US keeps the digits ASCII whatever the device locale.
 */
package me.welretor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ISO8601 {

    public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /** The current time, for example 2026-12-16T21:42:16+0000. */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
