/*
 * Stand-in for the platform's colour helpers of the report colour form: 0xTTBBGGRR with the
 * transparency (255 - alpha) in the top byte, so opaque colours are plain BGR values and -1 is
 * no colour (transparent).
 */
package com.inet.lib.util;

import java.awt.Color;

/**
 * Converts colours to and from the report colour form.
 */
public class ColorUtils {

    /**
     * Returns the alpha of a colour in report form.
     *
     * @param ccColor the colour, -1 for no colour
     * @return the alpha from 0 (transparent, as for -1) to 255 (opaque)
     */
    public static int getAlpha( int ccColor ) {
        return 255 - ( ccColor >>> 24 );
    }

    /**
     * Converts a Java colour to the report form.
     *
     * @param color the colour
     * @return the colour in report form
     */
    public static int toCcColor( Color color ) {
        return ( 255 - color.getAlpha() ) << 24 | color.getBlue() << 16 | color.getGreen() << 8 | color.getRed();
    }
}
