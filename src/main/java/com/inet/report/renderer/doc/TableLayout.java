package com.inet.report.renderer.doc;

import com.inet.report.ReportException;

import java.awt.Insets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This table interface may be implemented by a {@link Layout} to support table-like layouts.
 */
public interface TableLayout {

    /**
     * Starts a table at the given point.
     *
     * @param tempXpos x coordinate of the table.
     * @param tempYpos y coordinate of the table.
     * @param colWidth cell widths.
     * @param rowHeight cell heights.
     * @param outerPen the border paint adornment of the table.
     * @param drillURL the optional drill down link of the table.
     * @param hyperLink the optional hyperlink of the table.
     * @param insets internal Border (padding) of the table cells.
     * @throws ReportException in case a render error occurs
     */
    void startTable(int tempXpos, int tempYpos, int @Nonnull [] colWidth, int @Nonnull [] rowHeight,
            @Nonnull Adornment outerPen, String drillURL, String hyperLink, @Nonnull Insets insets)
            throws ReportException;

    /**
     * Starts a row.
     *
     * @throws ReportException in case a render error occurs
     */
    void startRow() throws ReportException;

    /**
     * Starts a cell.
     *
     * @param x the cell origin (top left)
     * @param y the cell origin (top left)
     * @param width the cell width
     * @param height the cell height
     * @param tableCell the adornment of the table cell
     * @throws ReportException in case a render error occurs
     */
    void startCell(int x, int y, int width, int height, @Nonnull CellAdornment tableCell, @Nullable Adornment cellZoom,
            Insets insets, int rowGrowth, int columnGrowth, int zIndex, String drillURL, String hyperLink)
            throws ReportException;

    /**
     * Ends composing a cell.
     *
     * @throws ReportException in case a render error occurs
     */
    void endCell() throws ReportException;

    /**
     * Ends the current row.
     *
     * @throws ReportException in case a render error occurs
     */
    void endRow() throws ReportException;

    /**
     * Ends the current table.
     *
     * @throws ReportException in case a render error occurs
     */
    void endTable() throws ReportException;

}
