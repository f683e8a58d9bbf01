package com.inet.report.database.xml;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Count the row of elements for the child nodes in this branch.
 */
class RowIdNode extends TreeNode
{
    /**
     * Incremented once per parsed row, so the value is the number of rows seen so far.
     */
    private int count;

    /**
     *
     * @param parent the parent node
     * @param id the name of this node
     * @param locale the locale for parsing the values
     */
    RowIdNode( @Nullable TreeNode parent, @Nonnull String id, Locale locale )
    {
        super( parent, id, locale );
    }

    void increment()
    {
        count++;
    }

    @Override
    Object getValue()
    {
        return count;
    }

    @Override
    int getType()
    {
        // Same type code that TreeNode uses for numbers.
        return 6;
    }

}
