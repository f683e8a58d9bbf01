package com.inet.report.database.xml;

import com.inet.report.DatabaseField;
import com.inet.report.Datasource;
import com.inet.report.EngineUtils;
import com.inet.report.ReportException;
import com.inet.report.ReportExceptionFactory;
import com.inet.report.TableSource;
import com.inet.report.config.datasource.DataSourceConfiguration;
import com.inet.report.database.ColumnInfo;
import com.inet.report.database.DatabaseUtils;
import com.inet.report.database.RelativePathDataFactory;
import com.inet.report.database.TableData;
import com.inet.report.database.TableSourceInfo;
import com.inet.report.i18n.ReportErrorCode;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * DataFactory that parses tree structured data into a tree of nodes.
 */
public abstract class TreeDataFactory extends RelativePathDataFactory
{

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource ds, String driverDefault ) throws ReportException
    {
        HashMap<String, TableSourceInfo> tables = new HashMap<>();
        // BoundedTreeBuilder stops after 1000 rows, so listing tables does not read whole files.
        TreeNode root = loadTree( ds, new BoundedTreeBuilder() );
        // The root name is passed as the schema of every table; getColumns checks it again.
        collectTables( root.getName(), root, tables );
        return tables;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull List<ColumnInfo> getColumns( @Nonnull Datasource ds, String catalog, String schema, String table, int tableType ) throws ReportException
    {
        TreeNode root = loadTree( ds, new BoundedTreeBuilder() );
        // The schema is compared with the root name ignoring case; any other schema cannot be in
        // this file.
        if( schema != null && !schema.equalsIgnoreCase( root.getName() ) )
        {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.TableNotFound, schema + "." + table );
        }
        // null means no branch has this name; an empty list means the branch exists but has no
        // leaf children.
        ArrayList<ColumnInfo> columns = findColumns( root, table );
        if( columns == null )
        {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.TableNotFound, table );
        }
        return columns;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull TableData getTableSourceData( @Nonnull TableSource table, @Nonnull List<DatabaseField> fields ) throws ReportException
    {
        int count = fields.size();
        String[] fieldNames = new String[count];
        for( int i = 0; i < count; i++ )
        {
            fieldNames[i] = fields.get( i ).getShortName();
        }
        @Nonnull
        String[] identifier = DatabaseUtils.parseSourceName( getConfiguration(), table.getDatabaseIdentifier() );
        @Nonnull
        Datasource ds = table.getDatasource();
        XmlTableParser builder = new XmlTableParser( identifier, fieldNames );
        // The builder collects the rows of the requested branch while parsing, so the returned
        // root is not needed.
        loadTree( ds, builder );
        try
        {
            return new TableData( builder.getResultSet() );
        }
        catch( Exception e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    /**
     * load the file and parse it with the given builder
     * 
     * @param ds the datasource
     * @param builder the builder
     * @return the root node of the parsed tree
     * @throws ReportException if no file could be read
     */
    @SuppressFBWarnings( value = "URLCONNECTION_SSRF_FD", justification = "URL created internally and not from user input" )
    private TreeNode loadTree( @Nonnull Datasource ds, @Nonnull AbstractXmlParser builder ) throws ReportException
    {
        List<String> list = getDataFiles( ds );
        // The engine locale is used to parse numbers and dates in the values.
        builder.setLocale( EngineUtils.getEngine( ds ).getLocale() );
        Exception lastError = null;
        // The first file that opens and parses wins; later files are only tried after a failure.
        for( String urlStr : list )
        {
            try
            {
                URL url;
                try
                {
                    url = new URL( urlStr );
                }
                catch( MalformedURLException e )
                {
                    // For example "/data/a.json" becomes "file:/data/a.json".
                    url = new URL( "file:" + urlStr ); // a plain file path without protocol
                }
                URLConnection connection = openConnection( ds, url );
                builder.setReader( createDataReader( connection ) );
                return builder.parse();
            }
            catch( Exception e )
            {
                lastError = e;
            }
        }
        // Only the last failure is reported; earlier errors are dropped.
        if( lastError != null )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( lastError );
        }
        // Reached only when the path list is empty.
        throw new IllegalStateException( "No data file found." );
    }

    /**
     * Gets a reader for the parser.
     * 
     * @param connection the connection to read
     * @return a reader for the parser.
     * @throws Exception if fail
     */
    abstract @Nonnull
    XmlPullReader createDataReader( URLConnection connection ) throws Exception;

    /**
     * Gets all files that contain data.
     * 
     * @param ds the datasource
     * @return the list
     * @throws ReportException if no file is configured.
     */
    private @Nonnull List<String> getDataFiles( Datasource ds ) throws ReportException
    {
        DataSourceConfiguration config = ds.getDataSourceConfiguration();
        if( config == null )
        {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.NoDataFile, ds.getDataSourceConfigurationName() );
        }
        String fileStr = config.getProperty( "file" );
        if( fileStr == null || fileStr.isEmpty() )
        {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.NoDataFile, config.getConfigurationName() );
        }
        return super.getPathNames( ds, fileStr );
    }

    /**
     * Determine all leafes and fill them into the tableSourceInfos map.
     * 
     * @param forTable the table name to collect.
     * @param branch the most upper node
     * @param map the map
     */
    private void collectTables( String forTable, TreeNode branch, @Nonnull HashMap<String, TableSourceInfo> map )
    {
        // The entry is created lazily, so a branch with several leaves is added once; branches
        // with equal names share one map key, and the last one added wins.
        TableSourceInfo entry = null;
        for( TreeNode node : branch.getChildren() )
        {
            // Leaves become columns; a child with children of its own is a nested table and is
            // searched recursively.
            if( node.getChildCount() == 0 )
            {
                if( entry == null )
                {
                    entry = new TableSourceInfo( null, forTable, branch.getName(), TableSourceInfo.TYPE_TABLE );
                    map.put( entry.getName(), entry );
                }
            }
            else
            {
                collectTables( forTable, node, map );
            }
        }
    }

    /**
     * Find the branch that have the leaves and fill the ColumnInfo entries.
     * 
     * @param branch the branch
     * @param forTable the name of the table or node
     * @return the created list when the table was found, else null. Can be empty.
     */
    private @Nullable ArrayList<ColumnInfo> findColumns( TreeNode branch, String forTable )
    {
        // The search is depth-first and returns the first branch with this name.
        if( forTable.equals( branch.getName() ) )
        {
            ArrayList<ColumnInfo> result = new ArrayList<>();
            for( TreeNode node : branch.getChildren() )
            {
                if( node.getChildCount() == 0 )
                {
                    // getType fixes the type on the first call and drops the collected sample
                    // values.
                    int type = node.getType();
                    result.add( new ColumnInfo( node.getName(), type ) );
                }
            }
            return result;
        }
        for( TreeNode node : branch.getChildren() )
        {
            if( node.getChildCount() > 0 )
            {
                ArrayList<ColumnInfo> result = findColumns( node, forTable );
                if( result != null )
                {
                    return result;
                }
            }
        }
        return null;
    }

}
