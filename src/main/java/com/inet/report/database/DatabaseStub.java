/*
 * Gives a Database that returns JDBC Connection objects made as dynamic proxies, with no driver
 * behind them. Each connection carries one DatabaseMetaData proxy. That metadata reports a double
 * quote as the identifier quote and answers getTables by matching the requested name against the
 * database identifiers of the Datasource's table sources. Methods are told apart by name only, so
 * overloads behave the same.
 */
package com.inet.report.database;

import com.inet.report.Database;
import com.inet.report.Datasource;
import com.inet.report.ReportException;
import com.inet.report.TableSource;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Subclasses Database and also acts as a JdbcConnectionFactory, so code that asks it for a
 * connection gets one of these proxies.
 */
public class DatabaseStub extends Database implements JdbcConnectionFactory {

    /**
     * Each call creates a new connection proxy with its own metadata proxy. Both proxy classes are
     * defined in the system class loader, and the method never throws.
     */
    @Override
    public @Nonnull Connection getConnection( Datasource ds ) throws SQLException, ReportException {
        // Every Connection method other than getMetaData, toString and equals prints its name to
        // System.err and returns null, or zero or false for a primitive result.
        return (Connection)Proxy.newProxyInstance( ClassLoader.getSystemClassLoader(),
                                                   new Class[] {Connection.class}, new InvocationHandler() {

                                                       // Created once with the connection's handler, so
                                                       // repeated getMetaData calls on one connection
                                                       // return the same object; it uses the datasource
                                                       // passed to getConnection.
                                                       private DatabaseMetaData metaData = (DatabaseMetaData)Proxy
                                                               .newProxyInstance( ClassLoader.getSystemClassLoader(),
                                                                                  new Class[] {DatabaseMetaData.class},
                                                                                  new InvocationHandler() {

                                                                                      @Override
                                                                                      public @Nullable Object invoke(
                                                                                              @Nonnull Object proxy,
                                                                                              @Nonnull Method method,
                                                                                              Object @Nullable [] args )
                                                                                                      throws Throwable {
                                                                                          switch( method.getName() ) {
                                                                                              case "getIdentifierQuoteString":
                                                                                                  return "\"";
                                                                                              // Following the JDBC getTables(catalog,
                                                                                              // schemaPattern, tableNamePattern, types) order,
                                                                                              // args[2] is the table name. It is compared by exact
                                                                                              // equality rather than as a pattern, and catalog,
                                                                                              // schema and types are ignored. One row is added for
                                                                                              // each matching table source, so a name no table
                                                                                              // source has gives an empty result, and a null name
                                                                                              // matches nothing.
                                                                                              case "getTables":
                                                                                                  ArrayList<Object[]> data = new ArrayList<Object[]>();
                                                                                                  int tableCount = ds
                                                                                                          .getTableSourceCount();
                                                                                                  for( int i = 0; i < tableCount; i++ ) {
                                                                                                      TableSource tableSource = ds
                                                                                                              .getTableSource( i );
                                                                                                      if( tableSource
                                                                                                              .getDatabaseIdentifier()
                                                                                                              .equals( args[2] ) ) {
                                                                                                          // Only the fourth value, the table type, is filled;
                                                                                                          // catalog, schema and table name are left null.
                                                                                                          data.add( new Object[] {
                                                                                                                  null,
                                                                                                                  null,
                                                                                                                  null,
                                                                                                                  "TABLE"} );
                                                                                                      }
                                                                                                  }
                                                                                                  // Four names so the columns line up with the four
                                                                                                  // values of each row; only the fourth column is
                                                                                                  // named.
                                                                                                  String[] colNames = new String[] {
                                                                                                          "",
                                                                                                          "",
                                                                                                          "",
                                                                                                          "TABLE_TYPE"};
                                                                                                  return new SimpleResultSet( colNames, data );
                                                                                          }
                                                                                          // Every other metadata method logs its name and
                                                                                          // returns null, or zero or false for a primitive result.
                                                                                          System.err
                                                                                                  .println( method.getName() );
                                                                                          // MethodHandles.zero gives a handle that returns the
                                                                                          // default value of the method's return type, such as
                                                                                          // null, 0 or false; for void it returns nothing, so
                                                                                          // invoke yields null.
                                                                                          return MethodHandles.zero( method.getReturnType() ).invoke();
                                                                                      }
                                                                                  } );

                                                       @Override
                                                       public @Nullable Object invoke( @Nonnull Object proxy,
                                                               @Nonnull Method method, Object @Nullable [] args )
                                                                       throws Throwable {
                                                           switch( method.getName() ) {
                                                               case "getMetaData":
                                                                   return metaData;
                                                               case "toString":
                                                                   // The text names the datasource's catalog, so stubs
                                                                   // of different datasources can be told apart in
                                                                   // output.
                                                                   return "Connection Stub for " + ds.getCatalog();
                                                               case "equals":
                                                                   // Identity comparison, so a connection equals only
                                                                   // itself; without this case the default path would
                                                                   // return false even for itself. hashCode is not
                                                                   // listed and so logs its name and returns 0.
                                                                   return proxy == args[0];
                                                           }
                                                           System.err.println( method.getName() );
                                                           return MethodHandles.zero( method.getReturnType() ).invoke();
                                                       }
                                                   } );
    }

}
