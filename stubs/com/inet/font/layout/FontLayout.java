/*
 * Stand-in for the platform's font layout: measures text with a java.awt.Font.
 */
package com.inet.font.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.Serializable;

/**
 * Measures text of one font. All measures are in the unit of the font size.
 */
public class FontLayout implements Serializable {

    private final Font font;

    /**
     * Creates a layout of a font.
     *
     * @param name the font name
     * @param style the font style: 1 bold, 2 italic, other bits are ignored
     * @param sizeTwips the font size, also the unit of all measures
     */
    public FontLayout( String name, int style, int sizeTwips ) {
        font = new Font( name, style & ( Font.BOLD | Font.ITALIC ), 1 ).deriveFont( (float)sizeTwips );
    }

    /**
     * Returns the advance width of a text.
     *
     * @param s the text
     * @return the width
     */
    public int stringWidth( String s ) {
        return (int)Math.round( font.getStringBounds( s, context() ).getWidth() );
    }

    /**
     * Returns the ascent of the font.
     *
     * @return the ascent
     */
    public int getAscent() {
        return Math.round( font.getLineMetrics( "Ag", context() ).getAscent() );
    }

    private static FontRenderContext context() {
        return new FontRenderContext( null, true, true );
    }
}
