package com.inet.report.layout;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;
import com.inet.font.layout.FontLayout;

import javax.annotation.Nonnull;

/**
 * This chunk is used to hold a visible text string
 *
 *
 */
@InternalApi
public class TextChunk extends Chunk {

    /**
     * text of this chunk (value)
     */
    @Nonnull
    private String text;

    @Nonnull
    private FontContext fontContext;

    /**
     * Constructor
     *
     * @param text String
     * @param fontContext the font details
     */
    public TextChunk( @Nonnull String text, @Nonnull FontContext fontContext ) {
        chunkType = TEXT_CHUNK;
        this.text = text;
        this.fontContext = fontContext;
    }

    @Override
    public @Nonnull String toString() {
        return text + "(" + getWidth() + ")";
    }

    public @Nonnull String getText() {
        return text;
    }

    /**
     * The appended chunk's font context is dropped, and the merged text renders with this chunk's
     * font. The width is the sum of both widths, not a fresh measurement.
     */
    public void append( TextChunk chunk ) {
        text = text.concat( chunk.text );
        width += chunk.getWidth();
    }

    /**
     * The width is not updated, so it no longer matches the text until setText is called.
     */
    public void appendTextIgnoreFont( String textToAppend ) {
        text = text.concat( textToAppend );
    }

    public FontLayout getFontLayout() {
        return fontContext.getFontLayout();
    }

    public int getColor() {
        return fontContext.getColor();
    }

    /**
     * This is the only method that measures the text again, using this chunk's font layout.
     */
    public void setText( String text ) {
        this.text = text;
        width = fontContext.getFontLayout().stringWidth( text );
    }

    /**
     * @return Font Context
     */
    public @Nonnull FontContext getFontContext() {
        return fontContext;
    }

    /**
     * Moves a leading space of the text to its end, so that the visible text is not shifted by the
     * space.
     */
    void shiftLeadingSpace() {
        // The text keeps the same characters. For example, " ab" becomes "ab ", and the stored
        // width is unchanged.
        if( text.length() > 0 && text.charAt( 0 ) == ' ' ) {
            text = text.substring( 1 ) + " ";
        }
    }

    /**
     * Create or update the Text Chunk according to the Hyperlink Style. If {@link FontContext} of
     * this {@link TextChunk} is underlined and has the given color, the same instance of object
     * is returned. Otherwise a new {@link TextChunk} is returned with the same text and a {@link FontContext} based on
     * the existing but underlined and with the given color.
     *
     * @param fontColor The color of the hyperlink content
     * @return this chunk or a new chunk with the hyperlink style
     */
    public @Nonnull TextChunk convertToTextChunkWithHyperlinkStyle( int fontColor ) {
        // The same instance is returned only when the chunk is already underlined and the color
        // matches. A new chunk starts with the first and last flags false and its width measured
        // by setText.
        if( !fontContext.isUnderline() || fontContext.getColor() != fontColor ) {
            int style = fontContext.getCcStyle();
            if( !fontContext.isUnderline() ) {
                // add the underline style flag
                style += 4;
            }
            FontContext linkContext = new FontContext( fontContext.getFontLayout(), fontColor, style );
            TextChunk linkTextChunk = new TextChunk( "", linkContext );
            linkTextChunk.setText( text );
            return linkTextChunk;
        } else {
            return this;
        }
    }

}
