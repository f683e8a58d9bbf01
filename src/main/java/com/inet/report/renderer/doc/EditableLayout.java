package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.report.ReportException;
import com.inet.report.layout.Chunk;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Only layouts that allow all implemented render methods should implement this interface. For example writers that save
 * a document as text should not implement this interface.
 */
@InternalApi
public interface EditableLayout extends Layout {

    /**
     * Draws a Chunk.
     * 
     * @param chunk the Chunk to draw
     * @param col zero based column in the table
     * @param row zero based row in the table
     * @throws ReportException if something was wrong with the data in the cell.
     */
    void drawChunk( @Nonnull Chunk chunk, int col, int row ) throws ReportException;

    /**
     * Sets the tabstop positions.
     *
     * @param positions list with tabstop positions
     */
    void tabs( @Nonnull List<? extends @Nonnull TabInfo> positions );

    /**
     * Tab procedure.
     * 
     * @param column zero based current column
     * @param row zero based current row
     * @throws ReportException if something went wrong with the rendering
     */
    void tab( int column, int row ) throws ReportException;

    /**
     * New Line procedure
     * 
     * @throws ReportException if something went wrong with the rendering
     */
    void newline() throws ReportException;
}
