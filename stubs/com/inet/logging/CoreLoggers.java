/*
 * Stand-in for the plugin server's list of the core loggers, on java.util.logging.
 */
package com.inet.logging;

import java.util.logging.Logger;

/**
 * The loggers of the core plugin.
 */
public class CoreLoggers {

    /**
     * Creates the named loggers.
     *
     * @param names the logger names
     */
    public static void addLoggers( String[] names ) {
        for( String name : names ) {
            Logger.getLogger( name );
        }
    }
}
