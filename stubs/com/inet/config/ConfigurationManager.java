/*
 * Stand-in for the plugin server's configuration manager: holds the current configuration and
 * the registered migrators, which the host runs on it at start, and tells the server's addresses.
 */
package com.inet.config;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the configuration of the server.
 */
public class ConfigurationManager {

    private static volatile ConfigurationManager instance;

    private static volatile boolean recoveryMode;

    private final Configuration current;

    private final List<ConfigurationMigrator> migrators = new ArrayList<>();

    /**
     * Creates the manager of a host run; it becomes the one that {@link #getInstance()} returns.
     *
     * @param current the current configuration
     */
    public ConfigurationManager( Configuration current ) {
        this.current = current;
        instance = this;
    }

    /**
     * Returns the manager of the current host run, or one with an empty configuration in memory if none was created.
     *
     * @return the manager
     */
    public static synchronized ConfigurationManager getInstance() {
        if( instance == null ) {
            new ConfigurationManager( new Configuration() );
        }
        return instance;
    }

    /**
     * @return whether the server runs in recovery mode
     */
    public static boolean isRecoveryMode() {
        return recoveryMode;
    }

    /**
     * @param recovery whether the server runs in recovery mode
     */
    public static void setRecoveryMode( boolean recovery ) {
        recoveryMode = recovery;
    }

    /**
     * @return the current configuration
     */
    public Configuration getCurrent() {
        return current;
    }

    /**
     * Registers a migrator.
     *
     * @param migrator the migrator
     */
    public void addConfigurationMigrator( ConfigurationMigrator migrator ) {
        migrators.add( migrator );
    }

    /**
     * Runs the registered migrators on the current configuration.
     */
    public void migrate() {
        for( ConfigurationMigrator migrator : migrators ) {
            migrator.migrate( current );
        }
    }

    /**
     * @return the addresses of this machine's network interfaces that are up, without loopback addresses
     */
    public InetAddress[] getAvailableIPAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        try {
            for( NetworkInterface ni : Collections.list( NetworkInterface.getNetworkInterfaces() ) ) {
                if( ni.isUp() ) {
                    for( InetAddress address : Collections.list( ni.getInetAddresses() ) ) {
                        if( !address.isLoopbackAddress() ) {
                            addresses.add( address );
                        }
                    }
                }
            }
        } catch( SocketException e ) {
            // no address is known
        }
        return addresses.toArray( new InetAddress[0] );
    }
}
