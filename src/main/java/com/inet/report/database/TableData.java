package com.inet.report.database;

import com.inet.annotations.PublicApi;

import java.io.Closeable;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Result object for a TableSource.
 * 
 */
@PublicApi
public class TableData implements Closeable
{

    /**
     * Never null; close() closes it along with the statement found for it.
     */
    @Nonnull
    private final ResultSet resultSet;

    private Statement statement;

    /**
     * Create data with a simple data object could be created.
     * 
     * @param columnNames all column names for this table source. The order is used by each row of <code>data</code>
     * @param data zero or more rows of this table source. If it is empty, a table with no rows will show.
     */
    public TableData( String[] columnNames, Object[][] data )
    {
        // Rows are added in array order, and each must follow the order of columnNames.
        SimpleResultSet srs = new SimpleResultSet( columnNames );

        for( int i = 0; i < data.length; i++ )
        {
            srs.addRow( data[i] );
        }
        resultSet = srs;
    }

    public TableData( String[] fields, List<Object[]> values )
    {
        resultSet = new SimpleResultSet( fields, values );
    }

    public TableData( List<String> fields, List<Object[]> values )
    {
        resultSet = new SimpleResultSet( fields, values );
    }

    /**
     * Create table access with a {@link ResultSet}.
     * 
     * @param rs the {@link ResultSet} to use.
     */
    public TableData( @Nonnull ResultSet rs )
    {
        resultSet = rs;
        try
        {
            // Taken now because some drivers cannot report the statement later; the other
            // constructors leave it null.
            statement = rs.getStatement();
        }
        catch( Throwable t )
        {
            // not every driver supports ResultSet.getStatement, here we ignore the error.
        }
    }

    /**
     * @return the data of the table
     */
    public @Nonnull
    ResultSet getData()
    {
        return resultSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        try
        {
            // The statement is closed first, then the result set. Both steps swallow every error,
            // so close() never throws.
            Statement stmt = statement;
            if( stmt == null )
            {
                stmt = resultSet.getStatement();
            }
            if( stmt != null )
            {
                stmt.close();
            }
        }
        catch( Throwable e )
        {
            // do not notice missing support of getting the ResultSet from getStatement()
        }
        try
        {
            resultSet.close();
        }
        catch( Throwable t )
        {
            // ignore
        }
    }

}
