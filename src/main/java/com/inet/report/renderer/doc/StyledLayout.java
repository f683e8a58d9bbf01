package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;

/**
 * Layouts must implement this to support extended documents.
 */
@InternalApi
public interface StyledLayout extends FixedLayout, TableLayout {

    /**
     * Starts a multi column region at actual position.
     *
     * @param columnWidths the widths of the columns
     * @param blankboundaries if <tt>true</tt> then the column contents must be separated by blank boundaries
     */
    void startMulticolumnRegion(int[] columnWidths, boolean blankboundaries);

    /**
     * Ends the started multi column region
     */
    void endMulticolumnRegion();

    /**
     * Notifies the document from the pagination, that the last group header has to be repeated.
     */
    void repeatGroupHeaders();
}
