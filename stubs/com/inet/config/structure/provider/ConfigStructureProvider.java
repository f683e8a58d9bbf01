/*
 * Stand-in for the plugin server's interface of a provider of configuration pages.
 */
package com.inet.config.structure.provider;

/**
 * Provides pages of the configuration.
 */
public interface ConfigStructureProvider {
}
