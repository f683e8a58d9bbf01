/*
 * Supplies default answers to the capability questions a document writer is asked, so a concrete
 * writer subclass overrides only the answers that differ. Most methods return a fixed flag, border
 * thickness is delegated to BorderUtils, and font layouts come from a font cache looked up once
 * per instance.
 */
package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.font.cache.FontCache;
import com.inet.font.cache.FontCacheLocator;
import com.inet.font.layout.FontContext;
import com.inet.report.BorderUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Paint;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Default implementation of the writer capabilities.
 */
@InternalApi
public abstract class AbstractWriterCapabilities implements WriterCapabilities {

    /**
     * Fetched once when the instance is created and reused by every getFontLayout call.
     */
    private final FontCache fontCache = FontCacheLocator.get().getFontCache();


    @Override
    public boolean supportsGraphics2D() {
        return true;
    }

    @Override
    public boolean ignoreCrosstabGridLineWidth() {
        return false;
    }

    @Override
    public boolean usesFractionalMetricsForHTML() {
        return true;
    }

    @Override
    public boolean supportMSO() {
        return true;
    }

    @Override
    public int getBorderThickness( int style, boolean shadow ) {
        // Thickness depends only on the style and the shadow flag; no writer-specific adjustment
        // is applied here.
        return BorderUtils.computeBorderThickness(style, shadow);
    }

    @Override
    public boolean isSinglePage() {
        // override to return true, if you only want to support single page documents
        return false;
    }

    @Override
    public SerializableFontLayout getFontLayout( String fontName, int ccFontStyle, int sizeTwips, String text) {
        // The text argument is ignored, so the layout depends only on font name, style and size in
        // twips; the cache result is wrapped as a SerializableFontLayout, and both boolean flags
        // passed to the cache are fixed.
        return SerializableFontLayout.get(fontCache.getFontLayout( fontName, ccFontStyle, sizeTwips, false, true ));
    }

    @Override
    public boolean needsColumnWidths() {
        // override to return true, if you want to calculate column widths
        return false;
    }

    @Override
    public boolean needRowHeights() {
        return false;
    }

    @Override
    public boolean writeLicenseWaterMarkBeforePage() {
        return false;
    }

    @Override
    public boolean gridWithImages() {
        return false;
    }

    @Override
    public boolean isSupportsGroupTree() {
        return true;
    }

    @Override
    public boolean needAbsoluteHyperlink() {
        return true;
    }

    @Override
    public @Nonnull NormalizeType getReportNormalizeType() {
        return NormalizeType.None;
    }

    @Override
    public boolean processRightAlignedFromRight() {
        return true;
    }

    @Override
    public boolean isSupportsSignature() {
        return false;
    }

    @Override
    public boolean isSupportsFormField() {
        return false;
    }

    @Override
    public int getHeight( int minHeight, int type, String[] values, FontContext fontContext ) {
        // The default reports a height of 0 whatever minHeight, type, values or font context are
        // passed.
        return 0;
    }

    @Override
    public @Nonnull TextChunkSplitter createTextChunkSplitter() {
        // Built with false and a null second argument; writers that need other splitting override
        // this.
        return new TextChunkSplitter( false, null );
    }

    @Override
    public boolean useGlyphIdAsCharCode() {
        return false;
    }

    public FontMetrics getFontMetrics( Font f ) {
        // No metrics are supplied by default, so callers receive null.
        return null;
    }

    @Override
    public boolean rotateImageChunks() {
        return true;
    }

    @Override
    public @Nullable Set<Class<? extends Paint>> supportedPaints() {
        // The default answer is null rather than a set of Paint classes.
        return null;
    }

    @Override
    public boolean supportsAttachments() {
        // Paired with addAttchment, which does nothing in AbstractDocumentWriter.
        return false;
    }
}
