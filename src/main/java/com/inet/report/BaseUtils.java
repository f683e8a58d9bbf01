package com.inet.report;

import com.inet.annotations.InternalApi;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Logging and version helpers of the reporting engine.
 */
@InternalApi
public class BaseUtils {

    /**
     * The version of the reporting engine, the same as the plugin's version.
     */
    private static final String VERSION = "20.4";

    private static final Logger LOGGER = Logger.getLogger( "Reporting" );

    /**
     * Returns the version of the reporting engine.
     *
     * @return the version, for example "20.4"
     */
    @Nonnull
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Logs an error with its stack trace.
     *
     * @param th the error to log
     */
    public static void error( Throwable th ) {
        LOGGER.log( Level.SEVERE, String.valueOf( th ), th );
    }

    /**
     * Logs a warning.
     *
     * @param msg the message to log
     */
    public static void warning( String msg ) {
        LOGGER.warning( msg );
    }

    /**
     * Logs an information.
     *
     * @param msg the message to log
     */
    public static void info( String msg ) {
        LOGGER.info( msg );
    }

    /**
     * Returns the UTF-8 bytes of a string.
     *
     * @param str the string
     * @return the bytes
     */
    @Nonnull
    public static byte[] getBytes( @Nonnull String str ) {
        return str.getBytes( StandardCharsets.UTF_8 );
    }
}
