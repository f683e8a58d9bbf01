/*
 * Stand-in for the plugin server's interface of a plugin that can be the core of the server.
 */
package com.inet.plugin;

import com.inet.config.recovery.RecoveryConfiguration;

/**
 * A plugin that can be the core of the server.
 */
public interface CoreServerPlugin {

    /**
     * @return the configuration used in recovery mode
     */
    RecoveryConfiguration getRecoveryLauncher();

    /**
     * @return the description of the application
     */
    ApplicationDescription getApplicationDescription();
}
