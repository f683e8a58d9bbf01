/*
 * Stand-in for the plugin server's log manager, on java.util.logging.
 */
package com.inet.logging;

import java.util.logging.Level;

/**
 * Gives the loggers of the server.
 */
public class LogManager {

    private static final Logger CONFIG = new Logger( "Config" );

    /**
     * @return the logger of the configuration
     */
    public static Logger getConfigLogger() {
        return CONFIG;
    }

    /**
     * A logger of the server.
     */
    public static class Logger {

        private final java.util.logging.Logger logger;

        Logger( String name ) {
            logger = java.util.logging.Logger.getLogger( name );
        }

        /**
         * Logs a warning.
         *
         * @param msg the message or throwable
         */
        public void warn( Object msg ) {
            if( msg instanceof Throwable ) {
                logger.log( Level.WARNING, msg.toString(), (Throwable)msg );
            } else {
                logger.warning( String.valueOf( msg ) );
            }
        }
    }
}
