/*
 * Exposes an LDAP directory as a report data source. Each public method opens a new context
 * through createContext and may step into a named sub-context. It then searches or lists, and
 * closes the enumeration and every context it created in a finally block. createContext also
 * stores the resolved provider URL in the url field, and getTableSourceInfos reads the base DN
 * from that field. Tables are the child entries of the naming contexts or of the base DN. Columns
 * are the attribute IDs of the first matching entry. Data rows hold the single-valued attributes
 * of each search result.
 */
package com.inet.report.database;

import com.inet.report.BaseUtils;
import com.inet.report.DatabaseField;
import com.inet.report.Datasource;
import com.inet.report.ReportException;
import com.inet.report.ReportExceptionFactory;
import com.inet.report.TableSource;
import com.inet.report.config.datasource.DataSourceConfiguration;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.SuppressFBWarnings;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * DataFactory for LDAP access
 */
public class LdapDataFactory extends BaseDataFactory
{

    /**
     * Provider URL set by the most recent createContext call on this instance; it is only
     * meaningful after a context has been created.
     */
    private String url;

    /**
     * Root DSE attribute requested when the URL carries no base DN; its values name the
     * directory's top-level naming contexts.
     */
    private static final String[] namingContextAttrs = new String[]{ "namingContexts" };

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressFBWarnings(value = "LDAP_INJECTION", justification = "schema is internally created and not used from user input")
    public @Nonnull TableData getTableSourceData( @Nonnull TableSource ts, List<DatabaseField> fields )
        throws ReportException
    {
        // Attribute IDs are the fields' short names in the same order, so cell i of every row
        // belongs to field i.
        int nfields = fields.size();
        String[] attrIDs = new String[nfields];
        for( int i = 0; i < nfields; i++ )
        {
            attrIDs[i] = fields.get( i ).getShortName();
        }

        // Only index 1 of the parsed identifier is used here, as the sub-context to enter or null,
        // and index 2 as the search filter.
        @Nonnull
        String[] parts = DatabaseUtils.parseSourceName( getConfiguration(), ts.getDatabaseIdentifier() );
        DirContext context = createContext( ts.getDatasource() );
        // Kept apart because the lookup below may replace context with a child, and both the child
        // and the created context have to be closed.
        DirContext createdContext = context;
        NamingEnumeration<SearchResult> results = null;
        try
        {
            // find the specified domain
            if( parts[1] != null )
            {
                context = (DirContext)context.lookup( parts[1] );
            }

            // perform search
            results = context.search( parts[2], null, attrIDs );
            List<Object[]> data = new ArrayList<>();
            // iterate over all search results and create a row for each
            while( results.hasMoreElements() )
            {
                SearchResult r = results.next();
                Attributes attrs = r.getAttributes();
                // One cell per requested field; a cell whose attribute is absent from the entry
                // stays null.
                Object[] row = new Object[nfields];
                for( int i = 0; i < nfields; i++ )
                {
                    Attribute attr = attrs.get( attrIDs[i] );
                    // only create value if we have a one value element. Report only supports single values but there is
                    // the attribute multi value LDAP option, so multi value attributes are left empty.
                    if( attr != null && attr.size() == 1 )
                    {
                        row[i] = attr.get( 0 );
                    }
                }
                data.add( row );
            }
            // An empty search still yields a table with the requested column names and no rows.
            return new TableData( attrIDs, data );
        }
        catch( Exception e )
        {
            // Any failure, including a failed sub-context lookup or cast, is wrapped into a
            // ReportException; the finally block still runs.
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
        finally
        {
            // results is still null if the lookup or the search failed, and close skips it then.
            close( results, context, createdContext );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressFBWarnings(value = "LDAP_INJECTION", justification = "schema is internally created and not used from user input")
    public @Nonnull List<ColumnInfo> getColumns( @Nonnull Datasource datasource, String catalog,
                                                 String schema, String name, int tableType )
        throws ReportException
    {
        List<ColumnInfo> fields = new ArrayList<>();
        DirContext context = createContext( datasource );
        DirContext createdContext = context;
        NamingEnumeration<SearchResult> results = null;
        try
        {
            // find the specified domain
            if( schema != null )
            {
                // schema names the sub-context to search in, as parts[1] does when reading data.
                context = (DirContext)context.lookup( schema );
            }
            // Only the first matching entry is inspected, so attributes that appear only on other
            // entries are not listed as columns.
            results = context.search( name, null );
            if( results.hasMoreElements() )
            {
                SearchResult r = results.next();
                Attributes attrs = r.getAttributes();
                NamingEnumeration<? extends Attribute> all = attrs.getAll();

                // the result may exceed the size limit; this error is caught so that at least the
                // fields read so far are listed.
                try
                {
                    while( all.hasMoreElements() )
                    {
                        Attribute attr = all.next();
                        // the values are not read, every attribute is listed as a string column
                        fields.add( new ColumnInfo( attr.getID(), 11 ) );
                    }
                }
                catch( SizeLimitExceededException e )
                {
                    if( BaseUtils.isDebug() )
                    {
                        BaseUtils.printStackTrace( e );
                    }
                }
            }
            // An empty list is returned when the search matches no entry.
            return fields;
        }
        catch( Exception e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
        finally
        {
            close( results, context, createdContext );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource datasource,
                                                                      String stringPrefix )
        throws ReportException
    {
        Map<String, TableSourceInfo> tables = new HashMap<>();

        // This call also sets url, which the next statement parses, so it must come first.
        InitialLdapContext context = createContext( datasource );
        try
        {
            String baseDN = new URI( url ).getPath();
            List<String> searchFor = new ArrayList<>();

            if( baseDN == null || baseDN.isEmpty() || baseDN.equals( "/" ) )
            {
                // The empty name addresses the server's root DSE.
                Attributes attributes = context.getAttributes( "", namingContextAttrs );
                Attribute attribute = attributes.get( namingContextAttrs[0] );
                // Null values are skipped, so searchFor can end up empty and then no table is
                // listed.
                int size = attribute.size();
                for( int i = 0; i < size; i++ )
                {
                    Object n = attribute.get( i );
                    if( n != null )
                    {
                        searchFor.add( n.toString() );
                    }
                }
            }
            else
            {
                // The empty name lists the children of the context the provider URL already points
                // to, which is the base DN.
                searchFor.add( "" );
            }
            Exception exception = null;
            for( int j = 0; j < searchFor.size(); j++ )
            {
                String name = searchFor.get( j );
                // A failure from list itself is not caught by the inner try and aborts the whole
                // method through the outer catch.
                NamingEnumeration<NameClassPair> answer = context.list( name );
                try
                {
                    while( answer.hasMoreElements() )
                    {
                        NameClassPair next = answer.next();
                        // The qualified name joins the listed name and the child with a dot, so
                        // equal child names under different naming contexts stay separate; under
                        // the base DN, where name is empty, it is just the child name.
                        TableSourceInfo info = new TableSourceInfo( null, name, next.getName(), TableSourceInfo.TYPE_TABLE );
                        tables.put( info.getName(), info );
                    }
                }
                catch( NamingException | ClassCastException ex )
                {
                    // A failure while iterating ends only this context; the loop continues with
                    // the next one and the latest failure is remembered.
                    exception = ex;
                    if( BaseUtils.isDebug() )
                    {
                        BaseUtils.printStackTrace( exception );
                    }
                }
                finally
                {
                    close( answer );
                }
            }
            // The remembered failure is raised only when nothing was found, so partial results
            // take precedence over errors.
            if( tables.size() == 0 && exception != null )
            {
                throw exception;
            }
            return tables;
        }
        catch( Exception e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
        finally
        {
            // No enumeration is left open at this point, only the context.
            close( null, context );
        }
    }

    private @Nonnull InitialLdapContext createContext( @Nonnull Datasource datasource ) throws ReportException
    {
        DataSourceConfiguration config = datasource.getDataSourceConfiguration();
        if( config == null )
        {
            // A datasource without configuration fails with an unchecked exception here, not with
            // a ReportException.
            throw new IllegalArgumentException();
        }
        url = config.getProperty( "ldapurl" );
        if( url.isEmpty() )
        {
            String logonserver = System.getenv( "LOGONSERVER" );
            if( logonserver != null )
            {
                // use the logon server
                url = "ldap:" + logonserver.replace( '\\', '/' );
            }
            else
            {
                // use the local default
                url = "ldap://localhost:389";
            }
        }

        Hashtable<String, String> env = new Hashtable<>();
        // The JNDI provider is the LDAP context factory that ships with the JDK.
        env.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory" );
        env.put( Context.PROVIDER_URL, url );
        env.put( Context.SECURITY_AUTHENTICATION, "simple" );
        env.put( Context.SECURITY_PRINCIPAL, config.getUser() );
        env.put( Context.SECURITY_CREDENTIALS, config.getPassword() );
        try
        {
            // No request controls are passed; a NamingException from creating the context is
            // rethrown as a ReportException.
            return new InitialLdapContext( env, null );
        }
        catch( NamingException e )
        {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
    }

    /**
     * Closes an enumeration and the contexts, which releases the LDAP connection. A null
     * enumeration is skipped, and a context given twice is closed again without effect. A failing
     * close does not stop the others.
     *
     * @param enumeration the search or list enumeration, or null
     * @param contexts the contexts to close
     */
    private static void close( NamingEnumeration<?> enumeration, Context... contexts )
    {
        try
        {
            if( enumeration != null )
            {
                enumeration.close();
            }
        }
        catch( NamingException e )
        {
            // the data is already read or an error is already thrown
        }
        for( Context context : contexts )
        {
            try
            {
                context.close();
            }
            catch( NamingException e )
            {
                // the data is already read or an error is already thrown
            }
        }
    }

}
