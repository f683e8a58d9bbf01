/*
 * Stand-in for the plugin server's interface of a migrator of old configurations.
 */
package com.inet.config;

/**
 * Converts old values of a configuration.
 */
public interface ConfigurationMigrator {

    /**
     * Migrates the configuration.
     *
     * @param configuration the configuration
     */
    void migrate( Configuration configuration );
}
