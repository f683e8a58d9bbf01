package com.inet.report.database;

import com.inet.annotations.InternalApi;
import com.inet.report.Datasource;
import com.inet.report.ReportException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.annotation.Nonnull;

/**
 * Interface defining the factory to create jdbc connections.
 */
@InternalApi
public interface JdbcConnectionFactory {

    /**
     * Creating a Connection to a report datasource.
     *
     * @param ds the report datasource.
     * @throws SQLException Any errors that occur while connecting.
     * @return a Connection for the {@link Datasource}.
     * @throws ReportException If the connection could not be created.
     */
    public @Nonnull Connection getConnection( Datasource ds ) throws SQLException, ReportException;
}
