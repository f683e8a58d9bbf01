package com.inet.report.database.xml;

/**
 * Implementation that parse a limited number of rows for building the table metadata.
 */
public class BoundedTreeBuilder extends AbstractXmlParser
{

    private int count;

    /**
     * {@inheritDoc}
     */
    @Override
    void onEndElement()
    {
        // Only elements with children count as rows; plain leaf values do not.
        if( currentElement().getChildCount() > 0 )
        {
            count++; // count rows
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean hasMore()
    {
        // limit to 1000 rows
        return count < 1000;
    }

}
