/*
 * Stand-in for the plugin server's system settings structure: only whether the server runs in Docker.
 */
package com.inet.config.structure.core;

import java.io.File;

/**
 * Settings of the system.
 */
public class CoreSystemStructureProvider {

    private static volatile boolean docker = new File( "/.dockerenv" ).exists();

    /**
     * @return whether the server runs in a Docker container
     */
    public static boolean isDocker() {
        return docker;
    }

    /**
     * @param inDocker whether the server runs in a Docker container
     */
    public static void setDocker( boolean inDocker ) {
        docker = inDocker;
    }
}
