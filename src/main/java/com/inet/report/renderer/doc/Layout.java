package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.report.ReportException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Document should implement this. For image, box and graphics drawing
 */
@InternalApi
public interface Layout {

    /**
     * Renders an image to the specified rectangle.
     *
     * @param image
     *            an {@link java.awt.Image}.
     * @param data
     *            the encoded image data, may be null
     * @param contentTypeHint
     *            content type or null
     * @param sourceRect
     *            the bounding rectangle of the visible image part
     * @param finalRect
     *            the bounding rectangle that the image should have in the final document
     * @param border
     *            the box border to draw after the image
     * @param hyperlink
     *            an (optional) hyperlink URL
     * @param drillString
     *            an (optional) drill down URL
     * @return null or a byte[] representation of the image if needed.
     * @throws ReportException
     *             if a renderer error occurs
     */
    public byte[] drawImage(@Nullable Image image, byte @Nullable [] data, @Nullable String contentTypeHint,
                            @Nonnull Rectangle sourceRect, @Nonnull Rectangle finalRect, @Nonnull Adornment border,
                            String hyperlink, String drillString)
                                    throws ReportException;

    /**
     * Creates a new graphics object for the given formatting properties.
     * <p>
     * Each call of this method <b>MUST</b> be followed by a call to {@link #removeGraphics(Graphics2D, Exception)},
     * regardless of whether an exception caused drawing.
     *
     * @return a graphics.
     * @param x
     *            the left coordinate
     * @param y
     *            the top coordinate
     * @param width
     *            the width
     * @param height
     *            the height
     * @param border
     *            the adorment for drawing the background and border.
     * @param drillString
     *            the drill down string (if any).
     * @param toolTip
     *            the tool tip (if any).
     * @throws ReportException
     *             if a renderer error occurs
     */
    public Graphics2D createGraphics(int x, int y, int width, int height, @Nonnull Adornment border, String drillString,
            String toolTip) throws ReportException;

    /**
     * Removes a graphics that was created using {@link #createGraphics(int, int, int, int, Adornment, String, String)}.
     * After this, the graphics instance must not be used anymore.
     *
     * @param graphics
     *            The {@link Graphics2D} to remove.
     * @param exceptionOccured
     *            the occurred exception, if any.
     */
    public void removeGraphics(Graphics2D graphics, Exception exceptionOccured);
}
