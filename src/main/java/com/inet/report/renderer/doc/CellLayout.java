package com.inet.report.renderer.doc;

import javax.annotation.Nonnull;

/**
 * Cell Layout classes implements this. <code>CellLayout</code> objects represent one table cell with a fixed size
 * and coordinates.
 */
public interface CellLayout extends FixedLayout {

    /**
     * Gets the cell distribution type to use for this cell.
     *
     * @return the cell distribution, never null.
     */
    @Nonnull
    public CellDistribution getCellDistribution();

    /**
     * Tell the rendering engine if this object is distributed over the cell boundaries.
     *
     * @return <tt>true</tt>, if the implementing class itself distributes the cell content, else false.
     */
    public boolean isCellDistributed();
}
