/*
 * Builds, reshapes and renders one inner level of a cross tab header tree, where each key in an
 * insertion-ordered map leads to a child group node or a leaf that holds row indexes. The intended
 * order is sort(), then layout(), then assignPositions() and createRenderCells(). layout folds
 * levels whose label placement is SuppressGroupLabel into this node, lays out the children, and
 * then adds a total leaf before or after them. Because sort and layout replace the children map, a
 * map taken earlier from getChildren no longer reflects the node.
 */
package com.inet.report.crosstab;

import com.inet.report.chart.jfree.ChartSeriesValue;
import com.inet.report.crosstab.CrossTabSettings.LabelPlacement;
import com.inet.report.renderer.BackColorEvaluator;
import com.inet.report.renderer.base.EmbeddedContext;
import com.inet.report.renderer.base.RenderSession;
import com.inet.report.renderer.crosstab.CrossTabRenderCell;
import com.inet.report.rowsource.DisplayGroupValue;
import com.inet.report.rowsource.GroupValue;
import com.inet.report.rowsource.NestedGroupValue;
import com.inet.report.rowsource.OtherGroupValue;
import com.inet.report.rowsource.RowSource;
import com.inet.report.rowsource.RowSourceComparator;
import com.inet.report.rowsource.TextGroupValue;
import com.inet.report.rowsource.WrappedGroupValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A Node containing children in form of {@link CrossTabKey} to {@link CrossTabNode}
 */
public class CrossTabGroupNode implements CrossTabNode {

    /**
     * Its insertion order is the display order of the header cells, so it is rebuilt instead of
     * changed in place whenever entries must be reordered or put in front.
     */
    private LinkedHashMap<CrossTabKey,CrossTabNode> children = new LinkedHashMap<CrossTabKey,CrossTabNode>();

    /**
     * Creates a new instance of {@link CrossTabGroupNode}, a node of a
     * {@link CrossTabNode}
     */
    public CrossTabGroupNode() {
        super();
    }

    /**
     * Entries with total keys are skipped because a total leaf already holds the rows of its
     * siblings, and counting them would list those rows twice.
     */
    @Override
    public List<Integer> collectRowIndexes() {
        List<Integer> rowIndexes = new ArrayList<Integer>();

        for( Entry<CrossTabKey, CrossTabNode> entry : children.entrySet() ) {
            if( !entry.getKey().isTotal() ) {
                rowIndexes.addAll( entry.getValue().collectRowIndexes() );
            }
        }

        return rowIndexes;
    }

    /**
     * A total leaf stored under several per-summary keys is counted once for each key, so three
     * summary keys sharing one leaf add 3.
     */
    @Override
    public int getCellCount() {
        int cnt = 0;

        for( CrossTabNode child : getChildren().values() ) {
            cnt += child.getCellCount();
        }

        return cnt;
    }

    /**
     * Uses the first child in map order, so after an AsFirst layout this is the total leaf's first
     * row.
     */
    @Override
    public int getFirstRowIndex() {
        if( children.size() > 0 ) {
            return children.values().iterator().next().getFirstRowIndex();
        }
        return -1;
    }

    @Override
    public void layout( CrossTabSettings settings, int level, CrossTabGrid.Axis axis ) {
        // Children sit one level below this node; the value grows when suppressed levels are
        // merged in, so the recursive call gets the level of the nodes that are actually there.
        int childLevel = level + 1;

        if( !children.isEmpty() ) {
            {
                LabelPlacement placement = settings.getHeader( axis ).getLabelPlacement( childLevel );

                // merge the children of suppressed group levels into this node
                while( placement == LabelPlacement.SuppressGroupLabel ) {
                    // Each grandchild is keyed by its parent key combined with its own key;
                    // children A→{x,y} and B→{z} become (A,x), (A,y) and (B,z). A leaf returns an
                    // empty map from getChildren, so merging a level of leaves leaves this node
                    // with no children.
                    LinkedHashMap<CrossTabKey, CrossTabNode> uniteChildMap = new LinkedHashMap<CrossTabKey,CrossTabNode>();

                    for( Entry<CrossTabKey, CrossTabNode> entry : children.entrySet() ) {
                        for( Entry<CrossTabKey, CrossTabNode> entry2 : entry.getValue().getChildren().entrySet() ) {
                            uniteChildMap.put( new MergedCrossTabKey( entry.getKey(), entry2.getKey() ), entry2.getValue() );
                        }
                    }

                    children = uniteChildMap;

                    childLevel++;
                    placement = settings.getHeader( axis ).getLabelPlacement( childLevel );
                }
            }
        }

        // Children are laid out before this level's total is added, so their own totals already
        // exist; collectRowIndexes skips total keys, so those rows are not counted again here.
        for( CrossTabNode child : children.values() ) {
            if( !child.isLast() ) {
                child.layout( settings, childLevel, axis );
            }
        }

        // This level's own placement, not the child level's, decides where the total goes;
        // Suppress and SuppressGroupLabel add no total.
        switch( settings.getHeader( axis ).getLabelPlacement( level ) ) {
            case AsFirst:
                // A LinkedHashMap cannot insert at its front, so the total goes into a new map
                // first and the existing children are copied after it.
                LinkedHashMap<CrossTabKey, CrossTabNode> newChildren = new LinkedHashMap<CrossTabKey,CrossTabNode>();

                // The children field still holds the old children here, which collectRowIndexes
                // inside addTotalNode reads before the field is replaced.
                addTotalNode( newChildren, settings, level, axis );
                newChildren.putAll( children );

                children = newChildren;
                break;
            case AsLast:
                addTotalNode( children, settings, level, axis );
                break;
            default:
        }
    }

    private void addTotalNode( Map<CrossTabKey, CrossTabNode> map, CrossTabSettings settings, int level, CrossTabGrid.Axis axis ) {
        String name = "Total_Key";

        // One leaf object serves every total key added in this call.
        LeafCrossTabNode totalChild = new LeafCrossTabNode();

        // A node with no children has no rows to gather, so its total covers every row of the
        // cross tab data.
        if( children.isEmpty() ) {
            totalChild.setRowIndexes( createRowIndexRange( settings.getCrossTabData().getRowCount() ) );
        } else {
            totalChild.setRowIndexes( collectRowIndexes() );
        }

        int fields = settings.getSummaryFieldsCount();
        // Per-summary total keys are only made when there is more than one summary field and the
        // setting is on; the check below also needs the axis to match the summary orientation,
        // Column when horizontal and Row when vertical. With 3 fields, horizontal summaries and
        // the column axis, keys with indexes 0, 1 and 2 all point to the same leaf.
        boolean addKeyForSummary = fields > 1 && settings.getSeparateLabelPerSummaryValue();
        if( addKeyForSummary ) {
            boolean summaryAsRow = settings.getSummaryHorizontal();
            addKeyForSummary = axis == CrossTabGrid.Axis.Column && summaryAsRow || axis == CrossTabGrid.Axis.Row && !summaryAsRow;
        }

        if( addKeyForSummary ) {
            for( int i = 0; i < fields; i++ ) {
                map.put( new CrossTabKey( name, true, settings.getHeader( axis ).getCrossTabHeader( level ), level,
                        i ), totalChild );
            }
        } else {
            map.put( new CrossTabKey( name, true, settings.getHeader( axis ).getCrossTabHeader( level ), level ), totalChild );
        }

    }

    /**
     * For size 4 this returns [0, 1, 2, 3]; for 0 or less it returns an empty list.
     */
    private List<Integer> createRowIndexRange( int size ) {
        List<Integer> ret = new ArrayList<Integer>();

        for( int i = 0; i < size; i++ ) {
            ret.add( i );
        }

        return ret;
    }

    @Override
    public Map<CrossTabKey, CrossTabNode> getChildren() {
        return children;
    }

    @Override
    public boolean isLast() {
        return false;
    }

    @Override
    public @Nonnull List<CrossTabRenderCell> createRenderCells( @Nullable CrossTabRenderCell parentCell, @Nonnull EmbeddedContext embeddedContext ) {
        // The row position is moved per cell below, so the header background color is computed
        // against the first row of that cell's node.
        RowSource rowSource = RenderSession.getCurrent().getDataProvider( null ).getRowSource();
        List<CrossTabRenderCell> renderCells = new ArrayList<CrossTabRenderCell>();
        for( Entry<CrossTabKey,CrossTabNode> entry : children.entrySet() ) {
            CrossTabKey group = entry.getKey();
            CrossTabNode val = entry.getValue();

            int firstRowIndex = val.getFirstRowIndex();
            CrossTabRenderCell rCell = new CrossTabRenderCell( unwrapValue(group.getValue()), group.getLevel(),
                    firstRowIndex, embeddedContext );
            rCell.setTotal( group.isTotal() );

            // evaluate background color
            int backColor;
            // A total cell takes its parent's color; a total with no parent cell, and every group
            // cell, has its color evaluated from its header at its first row.
            if( group.isTotal() && parentCell != null ) {
                backColor = parentCell.getBackColor();
            } else {
                rowSource.setRowPosition( val.getFirstRowIndex() );
                backColor = BackColorEvaluator.evaluateBackColor( group.getHeader() );
            }
            rCell.setBackColor( backColor );
            rCell.setOriginalBackColor( backColor );

            // recursive
            rCell.getChildren().addAll( val.createRenderCells( rCell, embeddedContext ) );

            renderCells.add( rCell );
        }

        return renderCells;
    }

    /**
     * Strips group value wrappers until a plain value is left: an "others" bucket yields its other
     * name, other and nested values are unwrapped again, and anything that is not a GroupValue is
     * returned unchanged.
     */
    private Object unwrapValue( Object value ) {
        if (value instanceof GroupValue) {
            if (value instanceof DisplayGroupValue) {
                return ((DisplayGroupValue) (value)).getDisplayValue();
            } else if (value instanceof WrappedGroupValue) {
                return ((WrappedGroupValue) (value)).getValue();
            } else if (value instanceof TextGroupValue) {
                return value.toString();
            } else if (value instanceof ChartSeriesValue) {
                return value.toString();
            } else if (value instanceof OtherGroupValue) {
                final OtherGroupValue otherValue = (OtherGroupValue) value;
                if( otherValue.isOthers() ) {
                    return otherValue.getOtherName();
                }
                return unwrapValue(otherValue.getValue());
            } else if (value instanceof NestedGroupValue) {
                return unwrapValue(((NestedGroupValue) (value)).getValue());
            }
        }
        return value;
    }

    @Override
    public Set<Entry<CrossTabKey, CrossTabNode>> getLeafEntries() {
        Set<Entry<CrossTabKey, CrossTabNode>> leafEntries = new LinkedHashSet<Entry<CrossTabKey,CrossTabNode>>();

        for( Entry<CrossTabKey, CrossTabNode> entry : children.entrySet() ) {
            // Leaf entries are added directly, since a leaf's own getLeafEntries returns null and
            // is only reached through this branch.
            if( entry.getValue().isLast() ) {
                leafEntries.add( entry );
            } else {
                leafEntries.addAll( entry.getValue().getLeafEntries() );
            }
        }

        return leafEntries;
    }

    /**
     * Positions are given depth first: each key gets the position where its subtree starts, and
     * each leaf moves the counter on by one. For A→{x,y} followed by leaf B, the result is A=0,
     * x=0, y=1, B=2, and 3 is returned.
     */
    @Override
    public int assignPositions( int position, int depth ) {
        for( Entry<CrossTabKey, CrossTabNode> entry : children.entrySet() ) {
            // assign position to key
            entry.getKey().setPosition( position );
            position = entry.getValue().assignPositions( position, depth + 1 );
        }
        return position;
    }

    @Override
    public void sort() {
        LinkedHashMap<CrossTabKey, CrossTabNode> newChildren = new LinkedHashMap<CrossTabKey, CrossTabNode>();

        CrossTabKey[] keys = children.keySet().toArray( new CrossTabKey[0] );
        // A node with no children is left unchanged.
        if( keys.length == 0 ) {
            return;
        }

        // The sort mode comes from the first key's header group and is used for all sibling keys.
        // Arrays.sort on objects is stable, so keys with equal values keep their previous order.
        int sort = keys[0].getHeader().getGroup().getSort();
        Arrays.sort( keys, new Comparator<CrossTabKey>(){
            @Override
            public int compare( CrossTabKey o1, CrossTabKey o2 ) {
                return RowSourceComparator.compareValues( o1.getValue(), o2.getValue(), sort );
            }
        } );

        for( CrossTabKey key : keys ) {
            CrossTabNode val = children.get( key );

            // Each child is sorted recursively before it is put back in the new order.
            val.sort();
            newChildren.put( key, val );
        }

        children = newChildren;
    }

}
