/*
 * Stand-in for the renderer's categories of export formats, which are not rebuilt.
 */
package com.inet.report.renderer.api;

/**
 * A category of export formats; categories are shown in the order declared here.
 */
public enum RendererFormatCategory {

    DOCUMENT( "Documents" ), WEB( "Web pages" ), DATA( "Data" ), TEXT( "Text" );

    private final String displayName;

    RendererFormatCategory( String displayName ) {
        this.displayName = displayName;
    }

    /**
     * @return the name to show
     */
    public String getDisplayName() {
        return displayName;
    }
}
