/*
 * Runs the SQL query that a subclass supplies against the subclass's datasource and turns each row
 * into a DefaultValue, passing distinct rows one by one to a consumer that can stop the fetch. The
 * array variant collects at most MAX_RECORDS values and caches the result in a static map shared
 * by all instances, keyed by the query text plus the connection key. The streaming variant skips
 * that cache entirely. The parser callbacks declared here do nothing.
 */
package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.cache.MemoryStoreMap;
import com.inet.lib.list.PairList;
import com.inet.report.database.DatabaseUtils;
import com.inet.report.parser.FatalParserException;
import com.inet.report.rowsource.ValueReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A {@link DynamicValueProvider} that retrieves its values from the database via a SQL query.
 */
@PublicApi
public abstract class SQLValueProvider implements DynamicValueProvider, com.inet.report.parser.NodeParser {

    /**
     * The maximum number of records this provider returns.
     */
    public static final int MAX_RECORDS = 1000;

    /**
     * Shared by every provider instance; only the array variant reads or fills it, with keys built
     * as sql + connection key.
     */
    private static final MemoryStoreMap<String, List<DefaultValue>> defaultValueCache = new MemoryStoreMap<>( 30,  false );

    SQLValueProvider() {
        // no instances except subclasses of this class from this package
    }

    @Override
    public DefaultValue[] getDefaultValues() {
        List<DefaultValue> defaultsList = new ArrayList<>();
        // The consumer adds first and then answers false once the list holds MAX_RECORDS entries,
        // so fetching stops right after the 1000th distinct value.
        fetchDefaultValues( defaultValue -> {
            defaultsList.add( defaultValue );
            return defaultsList.size() < MAX_RECORDS;
        }, defaultsList );
        // A list of exactly MAX_RECORDS entries is reported as truncated, because the size alone
        // cannot show whether more rows followed.
        if( defaultsList.size() >= MAX_RECORDS ) {
            BaseUtils.error( "truncating results because the number of default values exceeded " + MAX_RECORDS + "!" );
        } else {
            if( BaseUtils.isDebug() ) {
                BaseUtils.debug( "got " + defaultsList.size() + " default values from this query." );
            }
        }

        return defaultsList.toArray( new DefaultValue[defaultsList.size()] );
    }

    @Override
    public void getDefaultValues( @Nonnull Function<DefaultValue, Boolean> defaultValueConsumer ) {
        // Passing null as the list disables the cache and the MAX_RECORDS limit; only the
        // consumer's return value ends the fetch.
        fetchDefaultValues( defaultValueConsumer, null );
    }

    private void fetchDefaultValues( @Nonnull Function<DefaultValue, Boolean> defaultValueConsumer,
                                     @Nullable List<DefaultValue> returnList ) {
        Datasource ds = getDatasource();
        // Every Throwable raised in this block, including the IllegalStateExceptions below, is
        // caught at the end and only printed. Callers therefore get an empty or partial result
        // instead of an exception.
        try (Connection con = ds.getConnection()) {
            if( con == null ) {
                throw new IllegalStateException( "Connection for datasource " + ds.getDataSourceConfigurationName()
                        + " could not be established" );
            }

            String sql = getSQL();
            if( BaseUtils.isDebug() ) {
                BaseUtils.debug( "[DynamicPrompt] " + this.getClass().getName()
                        + " is fetching the default values with the query: " + sql );
            }

            String cacheKey = null;
            // On a cache hit the stored values are copied into the list and the consumer is never
            // called.
            if( returnList != null ) {
                cacheKey = sql + ds.getConnectionKey();
                List<DefaultValue> defaults = defaultValueCache.get( cacheKey );
                if( defaults != null ) {
                    returnList.addAll( defaults );
                    return;
                }
            }

            int count = 0;
            try (Statement stmt = con.createStatement()) {
                try (ResultSet rs = DatabaseUtils.executeQuery( stmt, sql, null )) {
                    ResultSetMetaData metaData = rs.getMetaData();
                    int columnCount = metaData.getColumnCount();

                    // Column 1 holds the value and column 2 holds the optional description, so
                    // only 1 or 2 columns are accepted.
                    if( columnCount == 0 || columnCount > 2 ) {
                        // its not 'allowed' to return more than two columns as we need column 1 to be the 'value' and column 2 to be the (optional) description
                        throw new IllegalStateException( "Query for default values returned either 0 columns or more than 2" );
                    }

                    // the columns may be switched if they are named accordingly
                    int valueColumn = 1;
                    int descriptionColumn = 2;
                    // For example, SELECT name AS description, id AS value swaps the roles:
                    // valueColumn becomes 2 and descriptionColumn becomes 1.
                    if( columnCount == 2 ) {
                        String name1 = metaData.getColumnName( 1 );
                        String name2 = metaData.getColumnName( 2 );
                        // heuristics: columns are allowed to have a fixed names (value, description), but only if there are two columns.
                        if( "description".equalsIgnoreCase( name1 ) && "value".equalsIgnoreCase( name2 ) ) {
                            valueColumn = 2;
                            descriptionColumn = 1;
                        }
                    }
                    int valueColumnType = metaData.getColumnType( valueColumn );
                    PairList<Object, String> addedValues = new PairList<>();
                    // Declared outside the loop; with a single column it stays null for every row.
                    String description = null;
                    while( rs.next() ) {
                        count++;
                        Object value = ValueReader.readValue( valueColumnType, rs, valueColumn );
                        // A value or description longer than 10000 characters aborts the whole
                        // fetch through the outer catch. Values already handed to the consumer are
                        // kept, and nothing is cached.
                        if( value != null && value.toString().length() > 10000 ) {
                            throw new IllegalStateException( "Query for default values returned a value which was longer than 10000 characters" );
                        }
                        if( columnCount == 2 ) {
                            description = rs.getString( descriptionColumn );
                            if( description != null && description.length() > 10000 ) {
                                throw new IllegalStateException( "Query for default values returned a description which was longer than 10000 characters" );
                            }
                        }
                        // Rows are de-duplicated on the pair, so the same value with a different
                        // description is still delivered.
                        if( addedValues.contains( value, description ) ) {
                            continue;
                        }
                        addedValues.add( value, description );
                        if( !defaultValueConsumer.apply( new DefaultValue( value, description ) ).booleanValue() ) {
                            break;
                        }
                    }

                    if( returnList != null ) {
                        // The caller's own list is stored here, not a copy, and only when the loop
                        // finished without an exception.
                        defaultValueCache.put( cacheKey, returnList );
                    }
                }
            }
            if( BaseUtils.isDebug() ) {
                BaseUtils.debug( "number of records from query: " + count );
            }
        } catch( Throwable t ) {
            BaseUtils.printStackTrace( t );
        }
    }

    /**
     * Returns the sql query used to retrieve default values.
     *
     * @return the query.
     * @throws ReportException in case the query cannot be built.
     * @throws SQLException if the report could not be parsed
     */
    public abstract String getSQL() throws ReportException, SQLException;

    /**
     * Returns the source data base.
     *
     * @return the data base.
     */
    public abstract Datasource getDatasource();

    @Override
    public boolean isDOMParser() {
        // Callbacks are SAX style, not DOM; the parse methods below ignore their input.
        return false;
    }

    @Override
    public void parseEndElement( com.inet.report.parser.XMLTag pop, String elementKind, Map<String, Object> additionalData ) throws FatalParserException {
        // do nothing
    }

    @Override
    public void parseText( String data, Map<String, Object> additionalData ) {
        // do nothing
    }

    @Override
    public void parseDOM( org.w3c.dom.Node element, Map<String, Object> additionalData ) throws FatalParserException {
        // do nothing
    }

}
