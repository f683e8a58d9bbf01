/*
 * Stand-in for the reporting server's recovery configuration of a standalone server; the
 * recovery launcher is not rebuilt.
 */
package com.inet.report;

import com.inet.config.recovery.RecoveryConfiguration;

/**
 * The recovery configuration of a standalone reporting server.
 */
public class StandaloneConfiguration implements RecoveryConfiguration {
}
