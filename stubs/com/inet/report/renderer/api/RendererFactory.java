/*
 * Stand-in for a renderer factory, which is not rebuilt: it describes the formats of one renderer.
 */
package com.inet.report.renderer.api;

import com.inet.lib.ui.UIBuilder;
import com.inet.report.Engine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Describes the formats of one renderer.
 */
public class RendererFactory {

    private final String                 extensionName;

    private final RendererFormatCategory category;

    private final Map<String, Format>    formats = new LinkedHashMap<>();

    /**
     * One format: init format (also the engine's format), display name, MIME type, whether it is a viewer format and
     * the names of its export settings (null for none).
     */
    private record Format( String initFormat, String displayName, String mimeType, boolean viewer, String[] settings ) {
    }

    /**
     * Creates a factory.
     *
     * @param extensionName the name of the renderer
     * @param category the category of its formats
     */
    RendererFactory( String extensionName, RendererFormatCategory category ) {
        this.extensionName = extensionName;
        this.category = category;
    }

    /**
     * Adds a format of this renderer.
     */
    RendererFactory add( String format, String initFormat, String displayName, String mimeType, boolean viewer, String... settings ) {
        formats.put( format, new Format( initFormat, displayName, mimeType, viewer, settings ) );
        return this;
    }

    /**
     * @return the formats of this renderer
     */
    Set<String> getFormats() {
        return formats.keySet();
    }

    /**
     * @return the name of the renderer
     */
    public String getExtensionName() {
        return extensionName;
    }

    /**
     * @return the category of the formats
     */
    public RendererFormatCategory getCategoryName() {
        return category;
    }

    /**
     * @param format the format
     * @return the format the client starts an export with, or null
     */
    public String getInitFormat( String format ) {
        return formats.get( format ).initFormat();
    }

    /**
     * @param format the format
     * @return the format the engine exports with
     */
    public String getEngineExportFormat( String format ) {
        String init = formats.get( format ).initFormat();
        return init != null ? init : format;
    }

    /**
     * @param format the format
     * @return the name to show, or null
     */
    public String getDisplayName( String format ) {
        return formats.get( format ).displayName();
    }

    /**
     * @param format the format
     * @return the MIME type of an exported file
     */
    public String getMimeType( String format ) {
        return formats.get( format ).mimeType();
    }

    /**
     * @param format the format
     * @return true if the format is shown in a viewer rather than exported
     */
    public boolean isViewer( String format ) {
        return formats.get( format ).viewer();
    }

    /**
     * @param format the format
     * @param engine the engine with the report, or null; not used by this stand-in
     * @return the settings form of the format, or null if it has no settings
     */
    public UIBuilder getExportSettings( String format, Engine engine ) {
        String[] settings = formats.get( format ).settings();
        return settings == null ? null : new UIBuilder( settings );
    }
}
