/*
 * Checks that getName joins catalog, schema and table with dots, trims each part, and leaves out
 * parts that are null or empty.
 */
package com.inet.report.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TableSourceInfoTest
{
    @Test
    void qualifiedName()
    {
        assertEquals( "db.dbo.T", new TableSourceInfo( " db ", "dbo", " T", TableSourceInfo.TYPE_TABLE ).getName() );
        assertEquals( "db.T", new TableSourceInfo( "db", "", "T", TableSourceInfo.TYPE_VIEW ).getName() );
        assertEquals( "dbo.T", new TableSourceInfo( null, "dbo", "T", TableSourceInfo.TYPE_TABLE ).getName() );
        assertEquals( "T", new TableSourceInfo( null, null, "T", TableSourceInfo.TYPE_TABLE ).getName() );
    }
}
