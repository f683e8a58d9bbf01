/*
 * Stand-in for the plugin server's configuration that a core plugin offers for recovery mode.
 */
package com.inet.config.recovery;

/**
 * The configuration used in recovery mode.
 */
public interface RecoveryConfiguration {
}
