package com.inet.report.database;

import com.inet.annotations.PublicApi;
import com.inet.report.BaseUtils;
import com.inet.report.DatabaseAccess;
import com.inet.report.DatabaseTables;
import com.inet.report.Datasource;
import com.inet.report.EngineSupport;
import com.inet.report.ReportException;
import com.inet.report.ReportExceptionFactory;
import com.inet.report.TableSource;
import com.inet.report.database.sql.SqlSyntax;
import com.inet.report.i18n.ReportErrorCode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A base class for RDBMS-specific DataFactories that utilize JDBC To overwrite the following method may be required:
 * <ul>
 * <li>{@link #getSqlSyntax()}
 * <li>{@link #getProcedures(Datasource, String)}
 * <li>{@link #getProcedureColumns(Datasource, String, String, String)}
 * <li>{@link #getColumnName(String, String, int, TableSource, int)}
 * </ul>
 * or if the result of more than one of the methodes listed above is influenced by {@code stringPrefix} and
 * {@code stringPostfix} of the {@link TableSource}
 * <ul>
 * <li>{@link #getTables(Datasource, String)}
 * <li>{@link #getColumnName(String, String, int, TableSource, int)}
 * </ul>
 * 
 */
@PublicApi
public abstract class JdbcData extends BaseDataFactory
{

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull TableData getTableSourceData( TableSource ts ) throws ReportException
    {
        // The returned TableData takes over the result set; closing it also closes the statement
        // behind it.
        try
        {
            return new TableData( ts.getResultSet() );
        }
        catch( SQLException e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    @Override
    public boolean getReportDataPerInstance()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( Datasource datasource, String stringPrefix )
            throws ReportException
    {
        // Keyed by the qualified name from TableSourceInfo.getName, so a later entry with the same
        // name replaces the earlier one.
        Map<String, TableSourceInfo> tables = new HashMap<>();
        try
        {
            ResultSet rs = getTables( datasource, stringPrefix );
            boolean hasRow = rs.next();
            // With a prefix, an empty first result triggers one more query with a null prefix; the
            // first result set is closed before the second is opened.
            if( !hasRow )
            {
                rs.close();
                // no tables found with the prefix, try again without a prefix
                rs = getTables( datasource, null );
                hasRow = rs.next();
            }
            // The first row is already positioned by the next() above, so a do-while reads it
            // before advancing.
            if( hasRow )
            {
                // Columns 1 to 4 follow the layout of DatabaseMetaData.getTables: catalog, schema,
                // table name and table type.
                do
                {
                    // get the table infos
                    String catalog = rs.getString( 1 );
                    String schema = rs.getString( 2 );
                    String table = rs.getString( 3 );
                    String tableType = rs.getString( 4 );
                    // map the tableType to a local representation
                    int type;
                    if( "VIEW".equals( tableType ) )
                    {
                        type = TableSourceInfo.TYPE_VIEW;
                    }
                    else if( "TABLE".equals( tableType ) )
                    {
                        type = TableSourceInfo.TYPE_TABLE;
                    }
                    else if( "SYSTEM TABLE".equals( tableType ) )
                    {
                        type = TableSourceInfo.TYPE_SYSTEM_TABLE;
                    }
                    else
                    {
                        // Any other table type, for example a synonym or an alias, is skipped;
                        // continue jumps straight to the rs.next() condition.
                        continue;
                    }
                    TableSourceInfo info = new TableSourceInfo( catalog, schema, table, type );
                    tables.put( info.getName(), info );
                }
                while( rs.next() );
            }
            rs.close();

            // Failures while listing procedures are only logged, so the tables and views found
            // above are still returned.
            // try to get all stored procedures
            try (ResultSet procedures = getProcedures( datasource, stringPrefix ))
            {
                // Only an instance of exactly DatabaseAccess, not a subclass, lets a procedure
                // replace a table or view of the same name; otherwise the existing entry wins.
                boolean oldLicense = getClass() == DatabaseAccess.class;
                while( procedures.next() )
                {
                    // Columns 1 to 3 follow DatabaseMetaData.getProcedures: catalog, schema and
                    // procedure name. Procedures are queried with stringPrefix only, without the
                    // retry used for tables.
                    String catalog = procedures.getString( 1 );
                    String schema = procedures.getString( 2 );
                    String proc = procedures.getString( 3 );
                    TableSourceInfo info = new TableSourceInfo( catalog, schema, proc, TableSourceInfo.TYPE_SPROC );
                    if( oldLicense || tables.get( info.getName() ) == null )
                    {
                        tables.put( info.getName(), info );
                    }
                }
            }
            catch( Exception e )
            {
                // the datasource may not support stored procedures
                BaseUtils.info( "procedures not supported by this datasource: " + e );
            }
            return tables;
        }
        catch( SQLException e )
        {
            // Only an SQLException from the table part ends the call; the procedure part handles
            // its own errors.
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ColumnInfo> getColumns( TableSource tableSource ) throws ReportException
    {
        // The connection is closed when this method returns, in every branch.
        try (Connection con = tableSource.getDatasource().getConnection())
        {
            // Passed on to getColumnName so a subclass can adjust names per driver version.
            int version = con.getMetaData().getDriverMajorVersion();
            int type = tableSource.getType();
            List<ColumnInfo> fields;
            switch( type )
            {
                case 1: // table
                case 3: // query designer
                    fields = new ArrayList<ColumnInfo>();
                    String sql;
                    // Both queries are built to return no rows: the query designer SQL gets its
                    // WHERE clause replaced, a table gets WHERE 1=0. Only the result set metadata
                    // is used.
                    if( type == 3 )
                    {
                        // get full sql
                        sql = tableSource.getSqlWithPromptFieldValues();
                        // change the WHERE clause to avoid complex queries (performance)
                        sql = DatabaseTables.changeWhereToNoRows( sql );
                    }
                    else
                    {
                        // only get the metadata, don't get the meta data from a complete query
                        sql = "SELECT * FROM "
                                + getSourceNameWithChange( tableSource,
                                                           getConfiguration().isUseEscapeEverything() )
                                + " WHERE 1=0";
                    }
                    try (Statement st = con.createStatement())
                    {
                        try
                        {
                            // This limit is only a hint. A driver that rejects it is tolerated,
                            // and the error is logged in debug mode only.
                            st.setMaxRows( 1 );
                        }
                        catch( SQLException e )
                        {
                            if( BaseUtils.isDebug() )
                            {
                                BaseUtils.debug( e );
                            }
                        }
                        try (ResultSet rs = DatabaseUtils.executeQuery( st, sql, null ))
                        {
                            addColumnInfos( rs, fields, version, tableSource );
                        }
                    }
                    break;
                case 2: // stored procedure
                    // ColumnQuery is closed by the try block, after its result set has been read.
                    try (ColumnQuery cq = new ColumnQuery( this, con, tableSource ))
                    {
                        cq.setSql( EngineSupport.prepareSql( EngineSupport.getSqlSource( tableSource ) ) );
                        cq.setMaxRows( 1 );
                        fields = cq.getColumns();
                        // add also the parameter
                        try
                        {
                            // If this throws UnknownPrompt, the list from cq.getColumns() is
                            // returned unchanged, since nothing has been removed yet.
                            ResultSet rs = cq.getResultSet();
                            // remove all Parameter in list
                            Iterator<ColumnInfo> it = fields.iterator();
                            while( it.hasNext() )
                            {
                                // Entries with column type 3 are dropped here; the remaining ones
                                // keep their order ahead of the columns appended below.
                                if( it.next().getColumnType() == 3 )
                                {
                                    it.remove();
                                }
                            }
                            addColumnInfos( rs, fields, version, tableSource );
                        }
                        catch( ReportException e )
                        {
                            // ignore UnknownPrompt Exception
                            if( e.getErrorCode() != ReportErrorCode.UnknownPrompt.getErrorCodeNumber() )
                            {
                                throw e;
                            }
                        }
                    }
                    break;
                // An unknown type ends with an IllegalStateException, which the SQLException
                // handler below does not wrap.
                default:
                    throw new IllegalStateException( "Not supported source type: " + type );
            }
            return fields;
        }
        catch( SQLException e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsCommands()
    {
        return true;
    }

    /**
     * Appends one ColumnInfo per result column, in result set order, without checking for names
     * already in fields.
     */
    private void addColumnInfos( ResultSet rs, List<ColumnInfo> fields, int version, TableSource tableSource )
        throws SQLException
    {
        ResultSetMetaData rsMetaData = rs.getMetaData();
        int count = rsMetaData.getColumnCount();
        for( int i = 1; i <= count; i++ )
        {
            // JDBC columns count from 1 while pos counts from 0: the third column has i = 3 and
            // pos = 2.
            String columnName = getColumnName( rsMetaData.getColumnName( i ), rsMetaData.getColumnLabel( i ), version,
                                               tableSource, i - 1 );
            int columnType = DatabaseTables.mapSqlTypeToCCType( rsMetaData.getColumnType( i ) );
            fields.add( new ColumnInfo( columnName, columnType ) );
        }
    }

    /**
     * Get a {@link ResultSet} with all tables. Like the {@link ResultSet} by {@code DatabaseMetaData.getTables(...)}.
     * 
     * @param datasource the {@link Datasource} for this query
     * @param stringPrefix It is possible that, due to the license, some access restrictions exist.
     *            The value is always {@code null} when no restriction is present.
     * @return result
     * @throws SQLException if some error is occurred
     * @throws ReportException if some error is occurred
     */
    protected abstract ResultSet getTables( Datasource datasource, String stringPrefix )
        throws SQLException, ReportException;

    /**
     * @param datasource the {@link Datasource} for this query
     * @param stringPrefix It is possible that, due to the license, some access restrictions exist.
     *            The value is always {@code null} when no restriction is present.
     * @return result
     * @throws SQLException if some error is occurred
     * @throws ReportException if some error is occurred
     */
    protected abstract ResultSet getProcedures( Datasource datasource, String stringPrefix )
        throws SQLException, ReportException;

    /**
     * @param datasource the {@link Datasource} for this query
     * @param stringPrefix It is possible that, due to the license, some access restrictions exist.
     *            The value is always {@code null} when no restriction is present.
     * @param name the name of the procedure
     * @param overload NULL or the overload name if exists
     * @return result
     * @throws SQLException if some error is occurred
     * @throws ReportException if some error is occurred
     */
    protected abstract ResultSet getProcedureColumns( Datasource datasource, String stringPrefix, String name,
                                                      String overload ) throws SQLException, ReportException;

    /**
     * Allow getting the name from the {@link ResultSetMetaData}.
     * 
     * @param columnName the column name
     * @param columnlabel the column label name
     * @param driverMajor The major version of the driver (so result of DatabaseMetaData.getDriverMajorVersion() method)
     * @param source the original source
     * @param pos the position in the result set, in from 0 to number of columns -1
     * @return the name of the column, by default the name from metadata is returned.
     */
    protected String getColumnName( String columnName, String columnlabel, int driverMajor, TableSource source,
                                    int pos )
    {
        // The label is ignored here, so a subclass that wants column aliases has to override this.
        return columnName;
    }

    /**
     * used for some jdbc drivers and the TableSource.getSqlWithPromptFieldValues for adding dynamic fields to the WHERE
     * statement
     * 
     * @param tableSource the table source which name will be changed
     * @param isUseEscapeEverything true for user must escape the table name by data source settings if fully qualified
     *            name is used
     * @return the name of the source with prefix, postfix and maybe database
     */
    protected abstract String getSourceNameWithChange( TableSource tableSource, boolean isUseEscapeEverything );

    /**
     * @return the SqlSyntax for this database access
     */
    @Override
    public abstract SqlSyntax getSqlSyntax();

    /**
     * There are RDBMSs that require a modification of a complete SQL query before executing. This method is given the
     * opportunity to modify the SQL query before executing it.
     * 
     * @param sql the SQL to modify
     * @return the resulting SQL. The default implementation returns the given SQL without modification.
     */
    protected @Nonnull String patchSQL( @Nonnull String sql )
    {
        return sql;
    }

}
