/*
 * Stand-in for the platform's font context: a font layout with a colour and a style.
 */
package com.inet.font.layout;

import java.io.Serializable;

/**
 * The font details of a text: its layout, colour and style flags.
 */
public class FontContext implements Serializable {

    /** The style flag for underlined text. */
    private static final int UNDERLINE = 4;

    private final FontLayout fontLayout;

    private final int color;

    private final int ccStyle;

    /**
     * Creates a font context.
     *
     * @param fontLayout the font layout
     * @param color the colour in the form of com.inet.lib.util.ColorUtils
     * @param ccStyle the style flags: 1 bold, 2 italic, 4 underline, 8 strikeout
     */
    public FontContext( FontLayout fontLayout, int color, int ccStyle ) {
        this.fontLayout = fontLayout;
        this.color = color;
        this.ccStyle = ccStyle;
    }

    /**
     * @return the font layout
     */
    public FontLayout getFontLayout() {
        return fontLayout;
    }

    /**
     * @return the colour
     */
    public int getColor() {
        return color;
    }

    /**
     * @return the style flags
     */
    public int getCcStyle() {
        return ccStyle;
    }

    /**
     * @return true if the style has the underline flag
     */
    public boolean isUnderline() {
        return ( ccStyle & UNDERLINE ) != 0;
    }
}
