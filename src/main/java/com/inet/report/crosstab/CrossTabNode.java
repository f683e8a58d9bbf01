package com.inet.report.crosstab;

import com.inet.report.renderer.base.EmbeddedContext;
import com.inet.report.renderer.crosstab.CrossTabRenderCell;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Tree node for cross tabs.
 */
public interface CrossTabNode {

    /**
     * Count all leaf nodes in this tree.
     *
     * @return the leaf node count
     */
    public int getCellCount();

    /**
     * Collect all row indexes of the leaf nodes below this tree node.
     *
     * @return all row indexes
     */
    public List<Integer> collectRowIndexes();

    /**
     * Returns the first row index below this node.
     * 
     * @return the first row below this node, or -1 if there is none.
     */
    public int getFirstRowIndex();

    /**
     * layout the tree nodes
     *
     * @param settings the cross tab settings
     * @param level current level in the tree
     * @param axis the axis
     */
    public void layout( CrossTabSettings settings, int level, CrossTabGrid.Axis axis);

    /**
     * get the childrens.
     *
     * @return the children
     */
    public Map<CrossTabKey, CrossTabNode> getChildren();

    /**
     * Special method to reference leafs/end values.
     *
     * @return true, if leaf
     */
    public boolean isLast();

    /**
     * create the render cells
     *
     * @param parentCell the parent cell
     * @param embeddedContext the context
     * @return The render cells for this cross tab node.
     */
    @Nonnull
    public List<CrossTabRenderCell> createRenderCells( @Nullable CrossTabRenderCell parentCell,
                                               @Nonnull EmbeddedContext embeddedContext );

    /**
     * get all leaf entries
     *
     * @return the set with all {@link CrossTabKey}s and the {@link #isLast() last}
     * {@link CrossTabNode}s
     */
    public Set<Entry<CrossTabKey, CrossTabNode>> getLeafEntries();

    /**
     * Recursively assign sequential overall position indices to all keys.
     * 
     * @param position The starting position index.
     * @param depth The depth of this node in the tree.
     * @return The next available position index.
     */
    public int assignPositions( int position, int depth );

    /**
     * Sort the children recursively.
     */
    public void sort();

}
