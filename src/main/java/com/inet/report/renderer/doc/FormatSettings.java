package com.inet.report.renderer.doc;

/**
 * Marker interface for format settings.
 */
public interface FormatSettings {

}
