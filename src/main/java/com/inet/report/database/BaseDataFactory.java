package com.inet.report.database;

import com.inet.annotations.PublicApi;
import com.inet.report.DatabaseConfiguration;
import com.inet.report.DatabaseField;
import com.inet.report.Datasource;
import com.inet.report.Engine;
import com.inet.report.ReportException;
import com.inet.report.TableSource;
import com.inet.report.database.fetch.DataCollector;
import com.inet.report.database.fetch.FetchTables;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * This class implements the most basic functions of a {@link DataFactory}. It provides a configuration and a default configuration.
 * Use this class as base for implementations of own data factories.
 */
@PublicApi
public abstract class BaseDataFactory implements DataFactory {
	/**
	 * Starts as the default configuration; setConfiguration replaces it.
	 */
	private DatabaseConfiguration configuration;

	/**
	 * Creates a new {@link BaseDataFactory} with default {@link DatabaseConfiguration}. {@link #setConfiguration(DatabaseConfiguration) setConfiguration} can be used to set another {@link DatabaseConfiguration}
	 */
	protected BaseDataFactory() {
		configuration = DatabaseConfiguration.getDefault();
	}

	/**
	 * It is always <b>false</b>.
	 *
	 * @return false
	 */
	@Override
    public boolean getReportDataPerInstance() {
	    return false;
	}

	/**
	 * Returns the {@link DatabaseConfiguration} that was set by {@link #setConfiguration(DatabaseConfiguration) setConfiguration} or the default configuration
	 */
	@Override
    public DatabaseConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void setConfiguration(@Nonnull DatabaseConfiguration configuration ) {
		this.configuration = configuration;
	}

	/**
	 * This version uses the {@link #getTableSourceData(TableSource, List) getTableSourceData(TableSource, List<DatabaseField>)} method and selects all referenced columns.
	 * It creates the list of columns from the fields of the TableSource that have at least one reference holder.
	 */
	@Override
	public TableData getTableSourceData( @Nonnull TableSource ts ) throws ReportException {
		List<DatabaseField> columns = new ArrayList<DatabaseField>();
		for( DatabaseField df : ts.getDatabaseFields() ) {
			// Only fields referenced at least once are requested. With no referenced field, an
			// empty column list is passed.
			if( df.getReferenceHolderCount() > 0 ) {
				columns.add( df );
			}
		}
		return getTableSourceData( ts, columns );
	}

	/**
	 * Gets data from the database for a given {@link com.inet.report.TableSource TableSource}. The default implementation
	 * throws a ReportException and has to be overridden.
	 *
	 * @param ts the TableSource that is loaded
	 * @param columns all fields that are used in the report definition
	 * @return the data to display
	 * @throws ReportException if loading data failed
	 */
    protected TableData getTableSourceData( @Nonnull TableSource ts, @Nonnull List<DatabaseField> columns ) throws ReportException {
        // A subclass must override this method or getTableSourceData(TableSource); otherwise every
        // fetch fails here.
        throw new ReportException("You need to implement getTableSourceData", 0);
    }

	/**
	 * This version uses the {@link #getColumns(Datasource, String, String, String, int) getColumns(Datasource, String, String, String, int)} method
	 */
	@Override
	public @Nonnull List<ColumnInfo> getColumns( @Nonnull TableSource ts ) throws ReportException {
		// The parts are catalog, schema and name, in that order. Catalog and schema may be null.
		String[] parts = DatabaseUtils.parseSourceName( getConfiguration(), ts.getDatabaseIdentifier() );
		return getColumns( ts.getDatasource(), parts[0], parts[1], parts[2], ts.getType() );
	}

    /**
     * Returns information about all columns of the table. The catalog, schema and name are parsed from the database
     * identifier of the TableSource with {@link DatabaseUtils#parseSourceName}; catalog and schema are null if not set.
     * The default implementation throws a ReportException and has to be overridden.
     *
     * @param datasource the datasource holding the table
     * @param catalog the name of the catalog or null
     * @param schema the name of the schema or null
     * @param name the name of the table
     * @param type the type of the TableSource
     * @return a list with a ColumnInfo object for every column of the table
     * @throws ReportException if reading the ColumnInfo failed
     */
    protected @Nonnull List<ColumnInfo> getColumns( @Nonnull Datasource datasource, String catalog, String schema, String name,
            int type ) throws ReportException {
        throw new ReportException("You need to implement getColumns", 0);
    }

    @Override
    public void fetchData( Engine engine, FetchTables fetchTables, DataCollector collector ) throws ReportException {
        // Each table is fetched on its own and handed over unjoined, so no join happens here. The
        // first failing table stops the loop with its ReportException.
        for( TableSource ts : fetchTables.getTableSources() ) {
            TableData data = getTableSourceData( ts );
            collector.addUnjoinedData( ts, data );
        }
    }
}
