package com.inet.report.database;

import com.inet.annotations.PublicApi;
import com.inet.report.Database;
import com.inet.report.DatabaseConfiguration;
import com.inet.report.Datasource;
import com.inet.report.Engine;
import com.inet.report.ReportException;
import com.inet.report.TableSource;
import com.inet.report.database.fetch.DataCollector;
import com.inet.report.database.fetch.FetchTables;
import com.inet.report.database.sql.SqlSyntax;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This interface defines the methods to provide data for a report.
 */
@PublicApi
public interface DataFactory extends Serializable {
    /**
     * Return whether the data of a report should be loaded for each instance of the report.
     *
     * @return <code>true</code> if data for each report instance should be loaded
     */
    boolean getReportDataPerInstance();

    /**
     * Gets data from the database for a given {@link com.inet.report.TableSource}.
     *
     * @param ts the TableSource that is loaded
     * @return the data to display
     * @throws ReportException if loading data failed
     */
    @Nonnull
    TableData getTableSourceData( @Nonnull TableSource ts ) throws ReportException;

    /**
     * Gets information about the datasource content. Returns information about all TableSources in a datasource.
     *
     * @param ds the datasource to read from
     * @param userName the name of the information requesting user
     * @return a map of all the tables in the datasource where key is the datasource identifier and the value the
     *         TableSourceInfo for this table
     * @throws ReportException if reading of the tableSources in the datasource failed
     * @see TableSourceInfo
     */
    @Nonnull
    Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource ds,
                                                              String userName ) throws ReportException;

    /**
     * Gets information about the datasource content. Returns information about a given TableSource in a datasource.
     *
     * @param ts a TableSource
     * @return a list with a ColumnInfo object for every column of the table
     * @throws ReportException if reading the ColumnInfo failed
     */
    @Nonnull
    List<ColumnInfo> getColumns( @Nonnull TableSource ts ) throws ReportException;

    /**
     * Sets the database connection configuration like escaping strings.
     *
     * @param configuration the configuration data
     */
    void setConfiguration( @Nonnull DatabaseConfiguration configuration );

    /**
     * Get the DatabaseConfiguration from a datasource.
     *
     * @return the DatabaseConfiguration for a datasource
     */
    DatabaseConfiguration getConfiguration();

    /**
     * The method to fetch data from the DataStore. A simple, but not optimized implementation could call
     * {@link #getTableSourceData(TableSource)} for all {@link TableSource}s.
     *
     * @param engine the {@link Engine}
     * @param fetchTables the FetchTables holds the information what to fetch from the DataSource
     * @param dataHandler the DataCollector that receives the fetched data
     * @throws ReportException if fetching data failed
     */
    void fetchData( @Nonnull Engine engine, @Nonnull FetchTables fetchTables,
            @Nonnull DataCollector dataHandler ) throws ReportException;

    /**
     * Gets the version of the used database engine.
     * @return the version
     */
    default @Nonnull String getVersion() {
        // The default version is the empty string, never null.
        return "";
    }

    /**
     * @return true, if the commands are supported.
     */
    default boolean supportsCommands() {
        // By default commands are not supported; implementations that support them must override
        // this.
        return false;
    }

    /**
     * Get the syntax of the SQL dialect implemented by this database server.
     * <p>
     * Default implementation: <code>return new Database()</code>.
     *
     * @return the syntax of the SQL dialect
     */
    default SqlSyntax getSqlSyntax() {
        // A new Database is created on each call. A factory not based on Database gets this syntax
        // unless it overrides the method.
        return new Database();
    }
}
