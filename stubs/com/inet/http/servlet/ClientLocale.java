/*
 * Stand-in for the platform's holder of the client's locale, bound to the thread that serves the client.
 */
package com.inet.http.servlet;

import java.util.Locale;

/**
 * The locale of the client served by the current thread.
 */
public class ClientLocale {

    private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<>();

    /**
     * Binds the client's locale to the current thread.
     *
     * @param locale the locale, null to unbind
     */
    public static void setThreadLocale( Locale locale ) {
        LOCALE.set( locale );
    }

    /**
     * Returns the client's locale.
     *
     * @return the locale bound to the current thread, else the default locale
     */
    public static Locale getThreadLocale() {
        Locale locale = LOCALE.get();
        return locale != null ? locale : Locale.getDefault();
    }
}
