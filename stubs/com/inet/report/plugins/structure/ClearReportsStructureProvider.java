/*
 * Stand-in for the provider of the configuration pages of the reporting server as core; the configuration pages are not rebuilt.
 */
package com.inet.report.plugins.structure;

import com.inet.config.structure.provider.AbstractStructureProvider;

/**
 * Provides the configuration pages of the reporting server as core.
 */
public class ClearReportsStructureProvider extends AbstractStructureProvider {
}
