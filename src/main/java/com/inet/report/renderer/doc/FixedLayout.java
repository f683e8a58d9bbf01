package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;
import com.inet.report.ReportException;
import com.inet.report.certificate.CertificateInfo;
import com.inet.report.layout.Chunk;

import javax.annotation.Nonnull;

/**
 * Documents should implement this. This is the simple version using absolute positions on page.
 */
@InternalApi
public interface FixedLayout extends Layout {

    /**
     * Called to start a section band
     *
     * @throws ReportException if a renderer error occurs
     */
    public void startBand(int position, int[] type) throws ReportException;

    /**
     * Start a section container
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param backColor
     * @param wholeReportRule
     * @throws ReportException
     */
    public void startContainer(int x, int y, int width, int height, int backColor, boolean wholeReportRule)
                    throws ReportException;

    /**
     * Ends a section container
     *
     * @throws ReportException
     */
    public void endContainer() throws ReportException;

    /**
     * Ends a section band
     *
     * @throws ReportException if a renderer error occurs
     */
    public void endBand() throws ReportException;

    /**
     * Starts a subreport
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param border
     * @param name
     * @throws ReportException
     */
    public void startSubreport(int x, int y, int width, int height, @Nonnull Adornment border, String name)
            throws ReportException;

    /**
     * Ends a subreport
     *
     * @throws ReportException if a renderer error occurs
     */
    public void endSubreport() throws ReportException;

    /**
     * @param group the group number (counting from 1)
     * @param condition the group condition
     * @param name the group name for identifying the drillDown (if any). If <code>null</code>, no drillDown is generated
     * @throws ReportException if a renderer exception occurs
     */
    public void startGroup(int group, String name, String condition) throws ReportException;

    /**
     * Ends the current group.
     */
    public void endGroup();

    /**
     * @param x
     * @param y
     * @param width
     * @param height
     * @param rightToLeft
     * @param border
     * @param backColor
     * @param foreColor
     * @param drillString
     * @throws ReportException
     */
    void startTextBox(int x, int y, int width, int height, boolean rightToLeft, @Nonnull Adornment border, int backColor,
            int foreColor, int verticalAlignment, String drillString, String name, boolean canGrow) throws ReportException;

    /**
     * @param chunk
     * @param leftMargin
     * @param rightMargin
     * @param offset
     * @throws ReportException
     */
    void drawChunk(@Nonnull Chunk chunk, int leftMargin, int rightMargin, int offset) throws ReportException;

    /**
     * Ends a text box
     *
     * @throws ReportException if a renderer error occurs
     */
    public void endTextBox() throws ReportException;

    /**
     * @param x
     * @param y
     * @param width
     * @param height
     * @param border
     * @param precision
     * @throws ReportException
     */
    public void drawBox(int x, int y, int width, int height, @Nonnull Adornment border, String link, String name,
            boolean precision) throws ReportException;

    /**
     * Draws a horizontal or vertical line
     *
     * @param position1
     * @param position2
     * @param size1
     * @param size2
     * @param pen
     * @param horizontal
     * @throws ReportException
     */
    public void drawLine(int position1, int position2, int size1, int size2, @Nonnull Adornment pen,
            boolean horizontal) throws ReportException;

    /**
     * Starts a signature area.
     *
     * @param x the left position
     * @param y the top position
     * @param width the width
     * @param height the height
     * @param signatureInfo the certificate to show in signature
     * @throws ReportException
     */
    public void startSignature(int x, int y, int width, int height, Adornment adorment, CertificateInfo signatureInfo)
            throws ReportException;

    /**
     * Ends a {@link #startSignature(int, int, int, int, Adornment, CertificateInfo)} block.
     *
     * @throws ReportException
     */
    public void endSignature() throws ReportException;

    /**
     * Draws a form field
     *
     * @param x the left position
     * @param y the top position
     * @param width the width
     * @param height the height
     */
    public void drawFormField(int x, int y, int width, int height, Adornment format, int method, String[] drillString,
            FontContext context, String value) throws ReportException;

    /**
     * Interactive option for sorting of groups and / or the details table.
     *
     * @param x the left position
     * @param y the top position
     * @param width the width
     * @param height the height
     */
    void drawSorting(int x, int y, int width, int height, Adornment format, String canGroupByDrillValue,
            String canBeSortedDrillValue, boolean enableSWFandFlash, boolean interactiveCanSort) throws ReportException;

}
