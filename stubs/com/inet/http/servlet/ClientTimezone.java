/*
 * Stand-in for the platform's holder of the client's time zone, bound to the thread that serves the client.
 */
package com.inet.http.servlet;

import java.util.TimeZone;

/**
 * The time zone of the client served by the current thread.
 */
public class ClientTimezone {

    private static final ThreadLocal<TimeZone> TIMEZONE = new ThreadLocal<>();

    /**
     * Binds the client's time zone to the current thread.
     *
     * @param timeZone the time zone, null to unbind
     */
    public static void setTimeZone( TimeZone timeZone ) {
        TIMEZONE.set( timeZone );
    }

    /**
     * Returns the client's time zone.
     *
     * @return the time zone bound to the current thread, else the default time zone
     */
    public static TimeZone getTimeZone() {
        TimeZone timeZone = TIMEZONE.get();
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }
}
