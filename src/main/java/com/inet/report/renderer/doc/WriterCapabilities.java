package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;
import com.inet.graphics.buffered.FontMetricsProvider;

import java.awt.Paint;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Document Renderer classes should implement this for detailed renderer information.
 */
@InternalApi
public interface WriterCapabilities extends FontMetricsProvider {

    /**
     * @return <code>true</code> if the line width of the crosstab grid should be ignored
     */
    public boolean ignoreCrosstabGridLineWidth();

    /**
     * Get the support information of Microsoft Office
     *
     * @return true if the renderer supports Microsoft Office
     */
    public boolean supportMSO();

    /**
     * Gets the border thickness for standard document borders normalized to the renderer.
     *
     * @param style the border style
     * @param vertical <code>true</code> if this is for vertical lines and <code>false</code> if it for horizontal
     * @return the scaled thickness in 1/20 pt
     */
    public int getBorderThickness(int style, boolean vertical);

    /**
     * Is a single page to create or multiple.
     *
     * @return <code>true</code>, if a single page to create
     */
    public boolean isSinglePage();

    /**
     * Gets the font layout to use for the given font and text.
     *
     * @param fontName name of standard font in Java notation, for example &quot;Helvetica&quot;
     * @param fontStyle style of font as in java.awt.Font
     * @param sizeTwips font size in twips (Java font size * 20)
     * @param text the text to display with the font
     * @return the font layout instance
     */
    public SerializableFontLayout getFontLayout(String fontName, int fontStyle, int sizeTwips, String text);

    /**
     * @return <tt>true</tt>, if row heights are needed.
     */
    public boolean needRowHeights();

    /**
     * Tells if column width has to be determined by renderer as in a fixed layout.
     *
     * @return <code>true</code> if renderer needs the column widths
     */
    public boolean needsColumnWidths();

    /**
     * @return <code>true</code> if grid images are allowed
     */
    public boolean gridWithImages();

    /**
     * @return <code>true</code> if the document can handle tree objects
     */
    public boolean isSupportsGroupTree();

    /**
     * Tells the page renderer to write the license watermark before the page is written and not afterwards.
     *
     * @return <code>true</code> if the license watermark should be written before the page
     */
    public boolean writeLicenseWaterMarkBeforePage();

    /**
     * Tells the rendering engine, that this implementation needs for every browser element (e.g. chunk) an absolute hyperlink. Otherwise
     * only every hyperlink change needs an absolute link.
     *
     * @return <code>true</code>, if every browser element needs an absolute hyperlink
     */
    public boolean needAbsoluteHyperlink();

    /**
     * Obtains the normalization type to use for the report page.
     *
     * @return one of {@link NormalizeType}
     */
    @Nonnull
    public NormalizeType getReportNormalizeType();

    /**
     * Tells if writing to HTML must use fractional metrics for better text positions.
     *
     * @return <code>true</code> if fractional metrics are used
     */
    public boolean usesFractionalMetricsForHTML();

    /**
     * Tells if right aligned content is processed starting from the right edge.
     *
     * @return <code>true</code>, if right aligned content is processed from the right
     */
    public boolean processRightAlignedFromRight();

    /**
     * @return <code>true</code>, if Document supports signature
     */
    public boolean isSupportsSignature();

    /**
     * @return <code>true</code>, if Document supports form fields
     */
    public boolean isSupportsFormField();

    /**
     * Returns the height of the given text for the given width.
     *
     * @param width max width for the text or 0
     * @param lineWidth the line width
     * @param text the text for which text height should be calculated
     * @param fontContext the context font
     * @return the text height in twips
     */
    public int getHeight(int width, int lineWidth, String[] text, FontContext fontContext);

    /**
     * Creates a new document specific implementation for {@link TextChunkSplitter}
     *
     * @return the spliter instance
     */
    @Nonnull
    public TextChunkSplitter createTextChunkSplitter();

    /**
     * Tell if the renderer does support CID notation for glyphs.
     *
     * @return <tt>true</tt> if characters should be transformed to glyphId.
     */
    boolean useGlyphIdAsCharCode();

    /**
     * @return <tt>true</tt> if drawing with a Graphics2D is supported
     */
    boolean supportsGraphics2D();

    /**
     * Lists the supported types of Paint.
     *
     * @return Set of Paint classes, null = all supported;
     */
    @Nullable
    Set<Class<? extends Paint>> supportedPaints();

    /**
     * @return <tt>true</tt> or <tt>false</tt> if attachment are supported
     */
    boolean supportsAttachments();

    /**
     * Checks if the positions of imagechunks should be rotated.
     *
     * @return <tt>true</tt> if chunk images should be rotated
     */
    boolean rotateImageChunks();

    /**
     * How to normalize report page
     */
    @InternalApi
    public enum NormalizeType {
        /**
         * The page should be not normalized by renderer.
         */
        None,
        /**
         * The page is a pixel based renderer.
         */
        Pixel,
        /**
         * Use {@link #Pixel}, but also reduce group indentation.
         */
        ResetGroupIndentation,
        /**
         * Normalize for text output.
         */
        Text,
        /**
         * Normalize images only.
         */
        Image
    }
}
