/*
 * Stand-in for the provider of the reporting configuration pages; the configuration pages are not rebuilt.
 */
package com.inet.report.plugins.structure;

import com.inet.config.structure.provider.AbstractStructureProvider;

/**
 * Provides the reporting configuration pages.
 */
public class ReportingStructureProvider extends AbstractStructureProvider {
}
