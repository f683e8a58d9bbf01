package com.inet.report.crosstab;

import com.inet.report.renderer.base.EmbeddedContext;
import com.inet.report.renderer.crosstab.CrossTabRenderCell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A leaf of the {@link CrossTabNode} tree.
 */
public class LeafCrossTabNode implements CrossTabNode {

    /**
     * Starts empty, so getFirstRowIndex returns -1 until setRowIndexes is called.
     */
    private List<Integer> rowIndexes = new ArrayList<Integer>();

    /**
     * Creates a new instance of {@link LeafCrossTabNode}, a leaf of a
     * {@link CrossTabNode}
     */
    public LeafCrossTabNode() {
        super();
    }

    @Override
    public void layout( CrossTabSettings settings, int level, CrossTabGrid.Axis axis ) {
        // Nothing to do.
    }

    @Override
    public Map<CrossTabKey,CrossTabNode> getChildren() {
        // A new empty map is returned on every call, so entries put into it are lost. When a
        // suppressed level is merged, a leaf adds no children.
        return new LinkedHashMap<CrossTabKey,CrossTabNode>();
    }

    @Override
    public boolean isLast() {
        return true;
    }

    @Override
    public List<Integer> collectRowIndexes() {
        return getRowIndexes();
    }

    @Override
    public int getCellCount() {
        // A leaf is always one cell.
        return 1;
    }

    /**
     * @param rowIndexes the rowIndexes to set
     */
    public void setRowIndexes( List<Integer> rowIndexes ) {
        if( rowIndexes == null ) {
            // Null is rejected here, so rowIndexes is never null.
            throw new IllegalArgumentException( "Parameter 'rowIndexes' is null." );
        }
        // The list is kept as given, not copied. A total leaf registered under several keys shares
        // this one list.
        this.rowIndexes = rowIndexes;
    }

    /**
     * @return the rowIndexes
     */
    public List<Integer> getRowIndexes() {
        return rowIndexes;
    }

    @Override
    public @Nonnull List<CrossTabRenderCell> createRenderCells( @Nullable CrossTabRenderCell parentCell, @Nonnull EmbeddedContext embeddedContext ) {
        // Nothing to do.
        return new ArrayList<CrossTabRenderCell>();
    }

    /**
     * CrossTabGroupNode only calls getLeafEntries on nodes that are not last, so this result is
     * not read there.
     */
    @Override
    public Set<Entry<CrossTabKey, CrossTabNode>> getLeafEntries() {
        // Nothing to do.
        return null;
    }

    @Override
    public int getFirstRowIndex() {
        if( rowIndexes.size() > 0 ) {
            return rowIndexes.get( 0 );
        }
        return -1;
    }

    /**
     * A leaf takes exactly one position: a start of 4 returns 5.
     */
    @Override
    public int assignPositions( int position, int depth ) {
        // nothing to add here
        return position + 1;
    }

    @Override
    public void sort() {
        // nothing to sort here
    }
}
