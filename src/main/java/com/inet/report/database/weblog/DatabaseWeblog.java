/*
 * Exposes log and csv files in a local directory or a drive folder as tables that LogDataParser
 * parses. getTableSourceInfos builds the table list by mapping file names through
 * tableNameFunction. openSource reverses that mapping by adding ".log" to a table name without a
 * dot, then looks for the file in the configured directories. getColumns and getTableSourceData
 * both open the file through openSource: the first reads the column list and closes the stream,
 * while the second hands the open stream to the result set. A "path" property that is a URL skips
 * the superclass path handling, both when listing tables and when looking them up.
 */
package com.inet.report.database.weblog;

import com.inet.annotations.InternalApi;
import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.feature.Content;
import com.inet.drive.api.feature.Folder;
import com.inet.report.Datasource;
import com.inet.report.ReportException;
import com.inet.report.ReportExceptionFactory;
import com.inet.report.TableSource;
import com.inet.report.config.datasource.DataSourceConfiguration;
import com.inet.report.database.ColumnInfo;
import com.inet.report.database.DriveFolderLookup;
import com.inet.report.database.RelativePathDataFactory;
import com.inet.report.database.TableData;
import com.inet.report.database.TableSourceInfo;
import com.inet.report.database.csvdata.LogDataParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * DataFactory that treats each log file as a csv data.
 */
@InternalApi
public class DatabaseWeblog extends RelativePathDataFactory
{
    // Removes the ".log" suffix of log files without further dots, keeps csv files and ignores all other files.
    @Nonnull
    private static final Function<@Nonnull String, @Nullable String> tableNameFunction = name -> {
        // len is the index of the dot in a ".log" suffix, and searching backwards from len - 1
        // checks only the base name. So "access.log" becomes table "access", while "access.2.log"
        // has a second dot and falls through to null, which drops it from the list.
        int len = name.length() - 4;
        if( name.endsWith( ".log" ) && name.lastIndexOf( '.', len - 1 ) < 0 )
        {
            return name.substring( 0, len );
        }
        if( name.endsWith( ".csv" ) )
        {
            // keep the CSV files in the list
            return name;
        }
        return null;
    };

    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource ds, String driverDefault )
            throws ReportException
    {
        DataSourceConfiguration dsc = ds.getDataSourceConfiguration();
        if( dsc != null )
        {
            String url = dsc.getProperty( "path" );
            // A URL path is not scanned by the superclass. The table names come from the drive
            // folder the URL resolves to, but only if the drive feature is present and the folder
            // is found.
            if( isURL( url ) )
            {
                HashMap<String, TableSourceInfo> tables = new HashMap<>();
                if( DRIVE_FEATURE_AVAILABLE )
                {
                    DriveEntry folder = DriveFolderLookup.findDriveFolder( url );
                    if( folder != null )
                    {
                        Folder folderFeature = folder.getFeature( Folder.class );
                        for( DriveEntry entry : folderFeature.getChildren() )
                        {
                            // Only entries with the Content feature can be opened by openSource,
                            // so other entries, such as sub folders, are skipped.
                            if( !entry.hasFeature( Content.class ) )
                            {
                                continue;
                            }
                            String name = tableNameFunction.apply( entry.getDislayName() );
                            if( name != null )
                            {
                                tables.put( name, new TableSourceInfo( driverDefault, null, name, TableSourceInfo.TYPE_SPROC ) );
                            }
                        }
                    }
                }
                // When nothing was listed, for example because the URL is not a drive folder, a
                // single table "Table" is offered. openSource then looks for "Table.log" in the
                // drive folder and otherwise opens the URL itself.
                if( tables.isEmpty() )
                {
                    String name = "Table";
                    tables.put( name, new TableSourceInfo( driverDefault, null, name, TableSourceInfo.TYPE_SPROC ) );
                }
                return tables;
            }
        }

        // Local directories are listed by the superclass, using the same name mapping.
        return super.getTableSourceInfos( ds, driverDefault, tableNameFunction );
    }

    @Override
    public @Nonnull List<String> getPathNames( @Nonnull Datasource ds, @Nonnull String path )
    {
        if( isURL( path ) )
        {
            // The URL is returned as is instead of being resolved as a relative path, so
            // openSource sees exactly one URL directory.
            return Collections.singletonList( path );
        }
        return super.getPathNames( ds, path );
    }

    @SuppressFBWarnings( value = { "PATH_TRAVERSAL_IN",
                                   "URLCONNECTION_SSRF_FD" }, justification = "file name generated for the parsed log file" )
    private @Nonnull InputStream openSource( @Nonnull TableSource source ) throws Exception
    {
        Datasource ds = source.getDatasource();
        String fileName = source.getDatabaseIdentifier();
        // This is the inverse of tableNameFunction: a table listed from "access.log" arrives as
        // "access" and is looked up as "access.log", while "data.csv" keeps its name.
        if( fileName.indexOf( '.' ) < 0 )
        {
            fileName += ".log";
        }
        Exception error = null;
        List<String> dirs = getPathNames( ds );
        // Directories are tried in order and the first one that yields a stream wins. A failure in
        // a URL directory only records the exception, so later directories are still tried.
        for( int i = 0; i < dirs.size(); i++ )
        {
            String dir = dirs.get( i );
            if( isURL( dir ) )
            {
                String file = fileName;
                if( DRIVE_FEATURE_AVAILABLE )
                {
                    DriveEntry folder = DriveFolderLookup.findDriveFolder( dir );
                    if( folder != null )
                    {
                        Folder folderFeature = folder.getFeature( Folder.class );
                        // The display name must equal the full file name, including its suffix.
                        DriveEntry entry = folderFeature.getChildren()
                                                        .stream()
                                                        .filter( p -> p.getDislayName()
                                                                       .equals( file ) )
                                                        .findFirst()
                                                        .orElse( null );
                        if( entry != null && entry.hasFeature( Content.class ) )
                        {
                            Content content = entry.getFeature( Content.class );
                            return content.getInputStream();
                        }
                    }
                }
                // Without a matching drive entry, the directory URL itself is opened, not a file
                // inside it.
                try
                {
                    URL url = new URL( dir );
                    return openConnection( ds, url ).getInputStream();
                }
                catch( Exception e )
                {
                    // Only the last URL failure is kept, and it is rethrown after the loop if no
                    // directory succeeded.
                    error = e;
                }
            }
            else
            {
                File file = new File( dir, fileName );
                // A missing local file is not an error here; the loop simply moves on to the next
                // directory.
                if( file.exists() )
                {
                    return new FileInputStream( file );
                }
            }
        }
        // URL errors take precedence. If only local directories were tried, opening the file in
        // the first directory again produces the not-found exception.
        if( error != null )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( error );
        }
        //this should always throw a FnF
        return new FileInputStream( new File( dirs.get( 0 ), fileName ) );
    }

    @Override
    public @Nonnull List<ColumnInfo> getColumns( @Nonnull TableSource table ) throws ReportException
    {
        // The stream is closed as soon as getColumns returns, so the parser must read everything
        // it needs for the columns before then.
        try (InputStream in = openSource( table ))
        {
            return new LogDataParser( in ).getColumns();
        }
        catch( Exception e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    @Override
    public @Nonnull TableData getTableSourceData( @Nonnull TableSource table ) throws ReportException
    {
        try
        {
            InputStream in = openSource( table );
            try
            {
                return new TableData( new LogDataParser( in ).getResultSet() );
            }
            catch( Exception e )
            {
                // On success the result set keeps the stream open; on failure it is closed here.
                in.close();
                throw e;
            }
        }
        catch( Exception e )
        {
            // This wraps failures from openSource as well as the parser failure rethrown by the
            // inner catch.
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    @Override
    public boolean getReportDataPerInstance()
    {
        return true;
    }
}
