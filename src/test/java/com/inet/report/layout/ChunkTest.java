/*
 * Tests chunks of laid-out rich text against one shared font layout. It covers list numbering in
 * numeric, Roman and alphabetic styles, width measuring and appending of text chunks, conversion
 * to hyperlink style, and bullet offsets. Widths are compared with what the font layout measures
 * for the same string rather than with fixed numbers, so the test does not depend on exact font
 * metrics.
 */
package com.inet.report.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.font.layout.FontContext;
import com.inet.font.layout.FontLayout;

import org.junit.jupiter.api.Test;

class ChunkTest {

    private static final FontLayout LAYOUT = new FontLayout( "Dialog", 1, 240 );

    @Test
    void convertNumber() {
        // The numeric style keeps the sign, so -3 stays "-3".
        assertEquals( "-3", ListChunk.convertNumber( -3, ListChunk.NUMERIC ) );
        assertEquals( "MCMXCIV", ListChunk.convertNumber( 1994, ListChunk.U_ROMAN ) );
        assertEquals( "mmmmd", ListChunk.convertNumber( 4500, ListChunk.L_ROMAN ) );
        // Roman numerals stop below 5000: 4500 still renders in lower case as mmmmd, but 5000
        // falls back to "0".
        assertEquals( "0", ListChunk.convertNumber( 5000, ListChunk.U_ROMAN ) );
        assertEquals( "z", ListChunk.convertNumber( 26, ListChunk.L_ALPHA ) );
        // Alphabetic numbering counts without a zero digit: 28 is 1*26+2, giving a then b, and 702
        // is 26*26+26, giving ZZ.
        assertEquals( "ab", ListChunk.convertNumber( 28, ListChunk.L_ALPHA ) );
        assertEquals( "AA", ListChunk.convertNumber( 27, ListChunk.U_ALPHA ) );
        assertEquals( "ZZ", ListChunk.convertNumber( 702, ListChunk.U_ALPHA ) );
        // Zero has no alphabetic form and yields an empty string.
        assertEquals( "", ListChunk.convertNumber( 0, ListChunk.U_ALPHA ) );
        // A bullet style such as DISK produces no number text.
        assertEquals( "", ListChunk.convertNumber( 2, ListChunk.DISK ) );
    }

    @Test
    void textChunkMeasuresAppendsAndStylesLinks() {
        FontContext bold = new FontContext( LAYOUT, 0, 1 );
        TextChunk chunk = new TextChunk( "", bold );
        chunk.setText( "Hello" );
        // The expected width is the layout's own string width, so the chunk measures its text when
        // it is set.
        int hello = LAYOUT.stringWidth( "Hello" );
        assertTrue( hello > 0 );
        assertEquals( hello, chunk.getWidth() );
        TextChunk world = new TextChunk( "", bold );
        world.setText( " World" );
        chunk.append( world );
        assertEquals( "Hello World", chunk.getText() );
        // Appending adds the width of the appended chunk to the existing width.
        assertEquals( hello + world.getWidth(), chunk.getWidth() );

        TextChunk link = chunk.convertToTextChunkWithHyperlinkStyle( HyperlinkChunk.DEFAULT_FONT_COLOR );
        assertEquals( "Hello World", link.getText() );
        assertEquals( 0xFF0000, link.getColor() ); // blue in the report's BGR form
        assertEquals( 5, link.getFontContext().getCcStyle() );
        // The width is measured again for the whole joined text.
        assertEquals( LAYOUT.stringWidth( "Hello World" ), link.getWidth() );
        // A chunk that already has hyperlink style is returned as the same object, not a copy.
        assertSame( link, link.convertToTextChunkWithHyperlinkStyle( HyperlinkChunk.DEFAULT_FONT_COLOR ) );
        // Color 0 still gives the same style value 5, so the style does not depend on the color
        // passed.
        assertEquals( 5, link.convertToTextChunkWithHyperlinkStyle( 0 ).getFontContext().getCcStyle() );
    }

    @Test
    void bulletOffsets() {
        BulletChunk bullet = new BulletChunk( 2, ListChunk.U_ROMAN, 0, new FontContext( LAYOUT, 0, 0 ) );
        assertEquals( BulletChunk.DEFAULT_SYMBOL_WIDTH, bullet.getWidth() );
        // The height offset is five ninths of the ascent, cut down to an int.
        assertEquals( (int)( LAYOUT.getAscent() * 5f / 9 ), bullet.getHeightOffset() );
        assertTrue( bullet.getHeightOffset() > 75 );
        // With no font context the offset falls back to 75.
        assertEquals( 75, new BulletChunk( 1, ListChunk.DISK, 0, null ).getHeightOffset() );
    }
}
