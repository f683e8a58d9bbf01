/*
 * Presents a folder of report files, on disk or on a drive, as a database in which each `.rpt`
 * file is a table and each table is filled by running that report. Both `getColumns` and
 * `getTableSourceData` load the report through `createReportEngine`, copy matching prompt values
 * from the calling report, execute it and render page 1. Rendering makes the
 * `ColumnCollectingEngine` callbacks record the export columns and push rows into a
 * `WaitingResultSet`. That result set blocks in `next()` until a row is buffered or `onFinish`
 * marks it finished.
 */
package com.inet.report;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.feature.Content;
import com.inet.drive.api.feature.Folder;
import com.inet.lib.util.EncodingFunctions;
import com.inet.permissions.AccessDeniedException;
import com.inet.report.cache.Cache;
import com.inet.report.config.datasource.DataSourceConfiguration;
import com.inet.report.database.ColumnInfo;
import com.inet.report.database.DriveFolderLookup;
import com.inet.report.database.RelativePathDataFactory;
import com.inet.report.database.SimpleResultSet;
import com.inet.report.database.TableData;
import com.inet.report.database.TableSourceInfo;
import com.inet.report.prompt.Prompt;
import com.inet.report.renderer.csv.CsvColumn;
import com.inet.report.servlets.ServletSettings;
import com.inet.report.util.EngineUtils;
import com.inet.shared.utils.MemoryStream;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.SuppressFBWarnings;

/**
 * {@link DataFactory} that opens a report and delivers the data as a database. Each table is named after a report
 * file.
 */
public class DatabaseReportData extends RelativePathDataFactory {

    /**
     * The format name of this factory.
     */
    public static final String FORMAT = "database_report_data";

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource datasource, String catalog ) throws ReportException {
        // url on drive
        DataSourceConfiguration dataSourceConfiguration = datasource.getDataSourceConfiguration();
        // Without a configuration, or when the path is not a URL, listing falls through to the
        // file-system lookup at the end.
        if( dataSourceConfiguration != null ) {
            String path = dataSourceConfiguration.getProperty( "path" );
            // A URL path always returns from this branch, even with an empty map, so the
            // file-system listing is never tried for it.
            if( isURL( path ) ) {
                Map<String, TableSourceInfo> tables = new HashMap<>();
                // look for all rpt files on drive
                if( DRIVE_FEATURE_AVAILABLE ) {
                    DriveEntry driveFolder = DriveFolderLookup.findDriveFolder( path );
                    if( driveFolder != null ) {
                        Folder folderFeature = driveFolder.getFeature( Folder.class );
                        for( DriveEntry entry : folderFeature.getChildren() ) {
                            // Entries without content, such as subfolders, are skipped.
                            if( !entry.hasFeature( Content.class ) ) {
                                continue;
                            }
                            String name = entry.getDislayName();
                            // The match is case-sensitive, so a name ending in `.RPT` is not
                            // listed.
                            if( name.endsWith( ".rpt" ) ) {
                                // Strips the four-character extension, for example `Sales.rpt`
                                // becomes table `Sales`.
                                name = name.substring( 0, name.length() - 4 );
                                // Each table is registered with the caller's catalog, a null
                                // schema and the stored-procedure type.
                                tables.put( name, new TableSourceInfo( catalog, null, name, TableSourceInfo.TYPE_SPROC ) );
                            }
                        }
                    }
                }
                return tables;
            }
        }
        // file system
        return super.getTableSourceInfos( datasource, catalog, t -> t.endsWith( ".rpt" ) ? t.substring( 0, t.length() - 4 ) : null );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull List<ColumnInfo> getColumns( @Nonnull Datasource datasource, String catalog, String schema, String tableName, int type ) throws ReportException {
        // The table name is the report file name without extension; `createReportEngine` resolves
        // it against the configured paths.
        ColumnCollectingEngine dummyEngine = createReportEngine( datasource, tableName );
        Engine engine = dummyEngine.getEngine();
        Properties properties = new Properties();
        properties.setProperty( "promptonrefresh", "1" );
        Prompt[] prompts = null;
        try {
            // do the cheapest to get prompts
            PromptEvaluator.checkPrompts( dummyEngine, properties, true );
        } catch( PromptRequestWarning w ) {
            // When the check raises no warning, `prompts` stays null and only report columns are
            // returned.
            prompts = w.getPrompts();
        }
        engine.setSF( "false" );
        copyPromptValues( datasource, engine ); // take over prompt values from the calling report
        try {
            // Execution can still request prompts if the copied values do not satisfy the report's
            // prompts.
            engine.execute();
            engine.getPageData( 1 );// render the first bytes of the report to run the data source processing
        } catch( PromptRequestWarning w ) {
            // Prompts from the first check are preferred; those of the execution warning serve
            // only as a fallback.
            if( prompts == null ) {
                prompts = w.getPrompts();
            }
            int cnt = prompts.length;
            // No columns were collected here, so `columnCount` is 0 and every slot belongs to a
            // prompt. For example, 3 prompts give arrays of length 3 whose null names are never
            // read.
            return buildColumns( tableName, prompts, 0, new String[cnt], new int[cnt] );
        }
        ArrayList<CsvColumn> collectedColumns = dummyEngine.getCollectedColumns();
        int columnCount = collectedColumns.size();
        // Report columns come first and prompts follow. For example, 4 columns and 2 prompts give
        // size 6, and the last two slots stay empty for `buildColumns` to fill from `prompts`.
        int size = columnCount + (prompts == null ? 0 : prompts.length);
        String[] names = new String[size];
        int[] types = new int[size];
        for( int i = 0; i < columnCount; i++ ) {
            CsvColumn f = collectedColumns.get( i );
            names[i] = f.getColumnName();
            types[i] = f.getValueType();
        }
        return buildColumns( tableName, prompts, columnCount, names, types );
    }

    /**
     * Reads the first `columnCount` entries from `names` and `types`, then one prompt for each
     * remaining slot in array order. `prompts` must hold at least `names.length - columnCount`
     * entries; when it is null, the sizes are equal and the second loop never runs.
     */
    private List<ColumnInfo> buildColumns( String tableName, Prompt[] prompts, int columnCount, String[] names, int[] types ) {
        int size = names.length;
        ArrayList<ColumnInfo> columns = new ArrayList<>( size );
        for( int i = 0; i < columnCount; i++ ) {
            columns.add( new ColumnInfo( names[i], types[i] ) );
        }
        // The variable is reused as the number of prompt slots.
        columnCount = size - columnCount;
        for( int i = 0; i < columnCount; i++ ) {
            Prompt p = prompts[i];
            // Unused prompts are dropped, so the list can be shorter than `names.length`.
            if( p.isNotUsed() ) {
                continue;
            }
            int type = p.getValueType();
            // The SQL type is derived before the flag bits are toggled, so it reflects the base
            // value type only.
            int sqlType = toSqlType( type );
            if( p.isRange() ) {
                // For example, value type 6 becomes 134 here, and 390 if the multi bit below is
                // also toggled.
                type ^= 0x80; // set the range flag as non-prompt field
            }
            if( p.isMulti() ) {
                type ^= 0x100; // set the multi-value flag as non-prompt field
            }

            // Prompt columns carry both the flagged field type and the SQL type from `toSqlType`.
            columns.add( new ColumnInfo( p.getName(), type, 1, sqlType, 0 ) );
        }
        return columns;
    }

    /**
     * Maps a field value type to a JDBC SQL type.
     */
    private int toSqlType( int type ) {
        // Any type not listed, including -1, maps to `VARCHAR`.
        switch( type ) {
            case 6:
            case 7:
                return Types.NUMERIC;
            case 8:
                return Types.BOOLEAN;
            case 9:
                return Types.DATE;
            case 10:
                return Types.TIME;
            case 14:
                return Types.BINARY;
            case 15:
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }

    /**
     * Copies into each prompt field of the loaded report the value of every calling-report prompt
     * whose `parameterName` equals its name, ignoring case. When several match, the last one wins.
     * A null array is skipped, and a field with a null `parameterName` never matches.
     */
    private void copyPromptValues( Datasource datasource, Engine engine ) {
        PromptField[] thisFields = engine.controller.getPromptFields();
        PromptField[] fromFields = datasource.getEngine().controller.getPromptFields();
        for( int i = 0; thisFields != null && i < thisFields.length; i++ ) {
            PromptField thisF = thisFields[i];
            for( int j = 0; fromFields != null && j < fromFields.length; j++ ) {
                PromptField fromF = fromFields[j];
                if( fromF.parameterName != null && fromF.parameterName.equalsIgnoreCase( thisF.getName() ) ) {
                    thisF.value = fromF.value;
                    thisF.valueSet = true;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TableData getTableSourceData( @Nonnull TableSource tableSource ) throws ReportException {
        // Unlike `getColumns`, no prompt check is done first, so a missing prompt value surfaces
        // as an exception from `execute`.
        Datasource datasource = tableSource.getDatasource();
        ColumnCollectingEngine dummyEngine = createReportEngine( datasource, tableSource.getDatabaseIdentifier() );
        Engine engine = dummyEngine.getEngine();
        copyPromptValues( datasource, engine ); // take over prompt values from the calling report
        engine.execute();
        // Rendering drives `addRowForPage`, which fills the result set that is returned.
        engine.getPageData( 1 );// render the first bytes of the report to run the data source processing
        // The result set is created on demand, so a set with the collected column names is
        // returned even when no row was produced.
        return new TableData( dummyEngine.getResultSet() );
    }

    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "name of file is not user input")
    private ColumnCollectingEngine createReportEngine( Datasource datasource, String tableName ) throws ReportException {
        String path = null;
        // Paths are searched in configured order, and the first one that holds the report wins.
        List<String> pathNames = getPathNames( datasource );
        for( int i = 0; i < pathNames.size(); i++ ) {
            String pathName = pathNames.get( i );
            if( isURL( pathName ) ) {
                // look for the rpt file on drive
                if( DRIVE_FEATURE_AVAILABLE ) {
                    DriveEntry driveFolder = DriveFolderLookup.findDriveFolder( pathName );
                    if( driveFolder != null ) {
                        String name = tableName + ".rpt";
                        Folder folderFeature = driveFolder.getFeature( Folder.class );
                        for( DriveEntry entry : folderFeature.getChildren() ) {
                            // The display name must equal `tableName + ".rpt"` exactly, including
                            // case.
                            if( !entry.getDislayName().equals( name ) ) {
                                continue;
                            }
                            if( !entry.hasFeature( Content.class ) ) {
                                continue;
                            }
                            // A slash is appended only when missing, so the encoded file name is
                            // joined as a path segment.
                            if( !pathName.endsWith( "/" ) ) {
                                pathName += "/";
                            }
                            path = pathName + EncodingFunctions.encodeFileUrlPath( tableName ) + ".rpt";
                            break;
                        }
                        if( path != null ) {
                            // Leaves the outer path loop as soon as a drive entry matched.
                            break;
                        }
                    }
                }
            } else {
                // The report file is resolved relative to the configured directory.
                File file = new File( pathName, tableName + ".rpt" );
                if( file.exists() ) {
                    path = file.getPath();
                    break;
                }
            }
        }
        // When no path holds the report, the location is built from the first entry without
        // checking that it exists; an empty path list makes `get(0)` throw.
        if( path == null ) {
            String pathName = pathNames.get( 0 );
            if( isURL( pathName ) ) {
                path = pathName + "/" + EncodingFunctions.encodeFileUrlPath( tableName ) + ".rpt";
            } else {
                path = new File( pathName, tableName + ".rpt" ).getPath();
            }
        }
        Properties properties = new Properties();
        // The cast on the return line expects the engine created for this format to have a
        // `ColumnCollectingEngine` controller.
        properties.setProperty( "export_fmt", FORMAT );
        properties.setProperty( "report", path );
        properties.setProperty( "encoding", "UTF8" );
        return (ColumnCollectingEngine)EngineUtils.createEngine( properties, (PropertiesChecker)ServletSettings.PROPERTIES_CHECKER.get(), Cache.getEngineFactory(), null ).controller;
    }

    /**
     * `next()` is a `SimpleResultSet` read that waits for the producing engine. Rows and the
     * finished flag are written under this object's monitor by `addRowForPage` and `onFinish`.
     */
    private static class WaitingResultSet extends SimpleResultSet {

        /**
         * Written in `onFinish` and read in `next()`, both while holding this object's monitor.
         */
        private boolean finished;

        WaitingResultSet( String[] names ) {
            super( names );
        }

        /**
         * Mark this ResultSet to have finished it's content and no more rows will follow.
         */
        void markFinished() {
            finished = true;
        }

        @Override
        public boolean next() throws SQLException {
            synchronized( this ) {
                // The loop rechecks after every wakeup and leaves only when a row is available or
                // the set is finished. An interrupt keeps the thread's interrupt status and throws.
                while( getAllRows().size() == 0 ) {
                    if( finished ) {
                        // Finished with no buffered rows, so the call falls through to
                        // `super.next()` without waiting.
                        break;
                    }
                    // wait until at least one line is in the result set
                    try {
                        wait();
                    } catch( InterruptedException e ) {
                        BaseUtils.printStackTrace( e );
                        Thread.currentThread().interrupt();
                        throw new SQLException( e );
                    }
                }
            }
            return super.next();
        }

    }

    /**
     * Special engine that collects all the columns being created for the report.
     */
    public static class ColumnCollectingEngine extends CsvEngineController {

        /**
         * The collection order defines both the column order of the result set and the value order
         * of each row.
         */
        private final ArrayList<CsvColumn> collectedColumns = new ArrayList<>();

        private WaitingResultSet resultSet;

        /**
         * constructor
         * 
         * @param engine engine to collect columns.
         */
        public ColumnCollectingEngine( Engine engine ) {
            super( engine );
        }

        ArrayList<CsvColumn> getCollectedColumns() {
            return collectedColumns;
        }

        WaitingResultSet getResultSet() {
            // Built from the columns collected so far; columns collected after the first call are
            // not part of its names.
            if( resultSet == null ) {
                String[] columns = new String[collectedColumns.size()];
                for( int i = 0; i < columns.length; i++ ) {
                    columns[i] = collectedColumns.get( i ).getColumnName();
                }
                resultSet = new WaitingResultSet( columns );
            }
            return resultSet;
        }

        @Override
        protected void addRowForPage( int pageRowIdx ) throws AccessDeniedException {
            super.addRowForPage( pageRowIdx );
            // Ensures `resultSet` is non-null before its monitor is taken below.
            getResultSet();
            Object[] row = new Object[collectedColumns.size()];
            for( int i = 0; i < row.length; i++ ) {
                // Each column's current value is read at the moment the row is completed.
                row[i] = collectedColumns.get( i ).getCurrentValue();
            }
            synchronized( resultSet ) {
                resultSet.addRow( row );
                // Wakes any reader blocked in `WaitingResultSet.next()`.
                resultSet.notifyAll();
            }
        }

        @Override
        protected void ignoreStream( MemoryStream mem ) {
            // not supported
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void collectColumn( CsvColumn column, boolean firstTime, int selectOnPage ) {
            // Only the first occurrence is recorded, so repeated calls for later rows do not
            // duplicate columns.
            if( firstTime ) {
                collectedColumns.add( column );
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onFinish() throws ReportException {
            super.onFinish();
            // `getResultSet()` creates the set if no row was ever added, so a waiting or later
            // reader sees the finished flag instead of blocking forever.
            synchronized( getResultSet() ) {
                resultSet.markFinished();
                resultSet.notifyAll();
            }
        }

    }

}
