package com.inet.report.database;

import com.inet.annotations.InternalApi;
import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.report.AbstractValueElement;
import com.inet.report.BaseUtils;
import com.inet.report.Database;
import com.inet.report.DatabaseConfiguration;
import com.inet.report.Datasource;
import com.inet.report.DatasourceHelper;
import com.inet.report.Engine;
import com.inet.report.PropertyLoader;
import com.inet.report.ReportDataHandler;
import com.inet.report.ReportException;
import com.inet.report.TableSource;
import com.inet.report.ValueFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * This class gives access to methods of the database engine that are needed to implement {@link DataFactory} methods.
 * This methods make it more easier to implement {@link DataFactory}s by using existing source code, or to reflect the
 * runtime behavior.
 */
@InternalApi
public class DatabaseUtils {

    /**
     * Read on each executeQuery call.
     */
    private final static ConfigValue<Integer> queryTimeout = new ConfigValue<Integer>( ConfigKey.QUERY_TIMEOUT );

    /**
     * true if the factory is a subtype of {@link Database}.
     *
     * @param factory the factory
     * @return true if factory is created from a subtype of {@link Database}.
     */
    public static boolean useJdbcDriver( DataFactory factory ) {
        // Only factories that are a Database subclass count as using a JDBC driver.
        return factory instanceof Database;
    }

    /**
     * Execute the query
     *
     * @param st the statement to execute
     * @param sql the sql
     * @param parameter if set the statement should be a {@link PreparedStatement}
     * @return the result set
     * @throws SQLException if {@link Statement} or {@link PreparedStatement} throws a SQLException
     */
    @SuppressFBWarnings(value = "SQL_INJECTION_JDBC", justification = "sql is internally created and not used from user input")
    public static final @Nonnull ResultSet executeQuery( Statement st, String sql, Object parameter ) throws SQLException {
        // The statement is logged only when info logging is on and sql is not null.
        if( sql != null && BaseUtils.isInfo() ) {
            BaseUtils.info( "Execute query:\n" + sql );
        }
        int timeout = queryTimeout.get();
        // A negative configured timeout leaves the driver's setting untouched. In JDBC, 0 means no
        // limit.
        if( timeout >= 0 ) {
            try {
                // Throwable is caught so that a driver lacking timeout support does not stop the
                // query.
                st.setQueryTimeout( timeout );
            } catch( Throwable t ) {
                // ignore if some driver doesn't support a timeout
            }
        }
        // With a parameter, st must be a PreparedStatement already prepared with its values. sql
        // is then not executed and only logged.
        if( parameter != null ) {
            return ((PreparedStatement)st).executeQuery();
        }
        return st.executeQuery( sql );
    }

    /**
     * Fills the report data of the given {@link Engine}.
     *
     * @param engine The associated Engine
     * @throws ReportException if fill ReportData fails
     */
    public static void getReportData( Engine engine ) throws ReportException {
        // The data is filled into the engine's report model; nothing is returned.
        PropertyLoader.getReportModel( engine ).getDataHandler().fillReportData();
    }

    /**
     * Returns the ReportDataHandler associated with the {@link Engine}
     *
     * @param engine The associated Engine
     * @return the {@link ReportDataHandler}
     * @throws ReportException if prepare AdHoc Data fails
     */
    public static @Nonnull ReportDataHandler getAdHocData( @Nonnull Engine engine ) throws ReportException {
        return PropertyLoader.getAdHocData( engine );
    }

    /**
     * Returns the formated value from an element with the value from a {@link ReportDataHandler}.
     *
     * @param dataHandler the {@link ReportDataHandler}
     * @param el the {@link AbstractValueElement}
     * @return the formated value
     * @throws ReportException if formatting fails
     */
    public static @Nonnull String getFormattedValue( @Nonnull ReportDataHandler dataHandler,
            @Nonnull AbstractValueElement el ) throws ReportException {
        return getFormattedValue( el, dataHandler.getFieldValueByField( true, el.getField() ) );
    }

    /**
     * Returns the formated value from an element with a value
     *
     * @param el the {@link AbstractValueElement}
     * @param value the value
     * @return the formated value
     * @throws ReportException if formatting fails
     */
    public static @Nonnull String getFormattedValue( @Nonnull AbstractValueElement el, @Nullable Object value ) throws ReportException {
        return ValueFormatter.format( el, PropertyLoader.getFormatSettings( el ), value );
    }

    /**
     * Parse a name of a table source in format <code>[catalog.][schema.]name</code>. If everything is escaped, the
     * whole source is used as name.
     *
     * @param config the database configuration
     * @param sqlSource the source, or the name of a field with the format <code>table.columnName</code>
     * @return the catalog, schema and name of the tableSource
     */
    public static String[] parseSourceName( DatabaseConfiguration config, String sqlSource ) {
        // With escape-everything on, the whole string is the name: "a.b.c" gives catalog null,
        // schema null, name "a.b.c".
        int index = config.isUseEscapeEverything() ? -1 : sqlSource.lastIndexOf( '.' );
        String schema;
        String name;
        String catalog;
        // The string is split from the right. "cat.sch.tab" gives [cat, sch, tab], "sch.tab" gives
        // [null, sch, tab] and "tab" gives [null, null, tab]. In "a.b.c.d" the catalog is "a.b".
        // An empty part becomes null, so ".tab" gives [null, null, tab].
        if( index >= 0 ) {
            name = sqlSource.substring( index + 1 );
            sqlSource = sqlSource.substring( 0, index );
        } else {
            name = sqlSource;
            sqlSource = "";
        }
        index = sqlSource.lastIndexOf( '.' );
        if( index >= 0 ) {
            schema = sqlSource.substring( index + 1 );
            sqlSource = sqlSource.substring( 0, index );
        } else {
            if( sqlSource.length() > 0 ) {
                schema = sqlSource;
            } else {
                schema = null;
            }
            sqlSource = "";
        }
        if( sqlSource.length() > 0 ) {
            catalog = sqlSource;
        } else {
            catalog = null;
        }
        return new String[] { catalog, schema, name };
    }

    /**
     * Return the alias for a table that is used in the SQL statement.
     *
     * @param datasource the selected database source
     * @param tableName the name of the table as used in the data provider
     * @return the alias name
     * @throws ReportException if reading of the tables failed
     */
    public static String getTableAlias( Datasource datasource, String tableName ) throws ReportException {
        return DatasourceHelper.getTableAlias( datasource, tableName );
    }

    /**
     * Gets the type of a TableSource in the data source.
     *
     * @param ts A TableSource of the DataSource.
     * @return the type of a TableSource.
     */
    public static int getTypeIntern( TableSource ts ) {
        return DatasourceHelper.getTypeIntern( ts );
    }
}
