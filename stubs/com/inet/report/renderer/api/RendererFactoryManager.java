/*
 * Stand-in for the registry of renderer factories, which is not rebuilt: it describes a few formats.
 */
package com.inet.report.renderer.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds the renderer factory of a format.
 */
public class RendererFactoryManager {

    private static final RendererFactoryManager INSTANCE = new RendererFactoryManager();

    private final Map<String, RendererFactory> renderers = new LinkedHashMap<>();

    private RendererFactoryManager() {
        register( new RendererFactory( "document", RendererFormatCategory.DOCUMENT )
                        .add( "rtf", "rtf", "Rich Text Format", "application/rtf", false, "pages" )
                        .add( "pdf", "pdf", "PDF", "application/pdf", false, "pages" )
                        .add( "ps", "ps", "PostScript", "application/postscript", false, "pages" )
                        .add( "prn", null, "Printer", null, false, "pages" ) );
        register( new RendererFactory( "web", RendererFormatCategory.WEB )
                        .add( "htm", "html", "HTML", "text/html", false, "pages" )
                        .add( "html", "html", "HTML", "text/html", false, "pages" )
                        .add( "java", "java", "Java viewer", null, true, (String[])null ) );
        register( new RendererFactory( "data", RendererFormatCategory.DATA )
                        .add( "csv", "csv", "CSV", "text/csv", false, "delimiter" )
                        .add( "xml", "xml", null, "application/xml", false ) );
        register( new RendererFactory( "text", RendererFormatCategory.TEXT )
                        .add( "txt", "txt", "Plain text", "text/plain", false, (String[])null ) );
    }

    private void register( RendererFactory factory ) {
        for( String format : factory.getFormats() ) {
            renderers.put( format, factory );
        }
    }

    /**
     * @return the manager
     */
    public static RendererFactoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the formats with their factories
     */
    public Set<Map.Entry<String, RendererFactory>> getDocumentRenderer() {
        return Collections.unmodifiableMap( renderers ).entrySet();
    }

    /**
     * @param format the format
     * @return the factory of the format, or null if no renderer has it
     */
    public RendererFactory getDocumentRenderer( String format ) {
        return renderers.get( format );
    }
}
