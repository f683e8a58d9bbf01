package com.inet.report.database;

import com.inet.lib.json.Json;
import com.inet.lib.util.IOFunctions;
import com.inet.lib.util.PreferencesUtils;
import com.inet.lib.util.StringFunctions;
import com.inet.oauth.connection.api.token.OauthAccessTokenManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.BaseUtils;
import com.inet.report.Datasource;
import com.inet.report.EngineSupport;
import com.inet.report.ReportException;
import com.inet.report.config.datasource.DataSourceConfiguration;
import com.inet.report.util.EngineUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * Base implementation for all data factories that can user relative paths
 *
 */
public abstract class RelativePathDataFactory extends BaseDataFactory
{
    /**
     * Checked once when the class is loaded; a plugin loaded later is not seen by this flag.
     */
    private static final boolean oauthPluginLoaded = ServerPluginManager.getInstance().isPluginLoaded( "oauth.connection" );

    public static final String PATH = "path";

    protected static final boolean DRIVE_FEATURE_AVAILABLE = ServerPluginManager.getInstance().isPluginLoaded( "drive" );

    /**
     * Cached per instance from the first report URL with a non-empty path and never reset
     * afterwards.
     */
    private URL reportFileUrl;

    /**
     * Return the table source of all files from the configured paths.
     * 
     * @param datasource the {@link Datasource} for this query
     * @param path the catalog of the returned table source infos
     * @param filenamePattern a pattern to filter the values.
     * @return the result
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "the file is a directory to search for specific files")
    protected @Nonnull
    Map<String, TableSourceInfo> getTableSourceInfos( @Nonnull Datasource datasource, String path,
                                                      @Nonnull Function<String, String> filenamePattern )
    {
        // Keyed by the name returned from filenamePattern. A match found in several folders yields
        // one entry, and files mapped to null are skipped.
        Map<String, TableSourceInfo> hashMap = new HashMap<>();
        List<String> resolvedFolders = getPathNames( datasource );
        for( int i = 0; i < resolvedFolders.size(); i++ )
        {
            String resolvedFolder = resolvedFolders.get( i );
            File folder = new File( resolvedFolder );
            // File.list returns null for anything that is not a readable directory, including URL
            // strings from getPathNames, so such paths add nothing.
            String[] names = folder.list();
            if( names != null )
            {
                for( String name : names )
                {
                    String matching = filenamePattern.apply( name );
                    if( matching != null )
                    {
                        // Files are listed with type TYPE_SPROC and the given path as catalog.
                        hashMap.put( matching, new TableSourceInfo( path, null, matching, TableSourceInfo.TYPE_SPROC ) );
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Get all paths
     * 
     * @param datasource the {@link Datasource} for this query
     * @return the path that are used
     */
    protected List<String> getPathNames( Datasource datasource )
    {
        DataSourceConfiguration config = datasource.getDataSourceConfiguration();
        // Without a configuration the working directory is ".", resolved against the report
        // location.
        return getPathNames( datasource, config == null ? "." : config.getProperty( PATH ) );
    }

    /**
     * Get all paths
     * 
     * @param datasource the {@link Datasource} for this query
     * @param workdir the path or file, absolute or relative to the report
     * @return the path that are used
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "file used for checks")
    public @Nonnull
    List<String> getPathNames( @Nonnull Datasource datasource, @Nonnull String workdir )
    {
        List<String> paths = new ArrayList<>();
        File dir = new File( workdir );
        // An absolute path that does not exist is not taken as is; it goes through the same
        // resolution as a relative one.
        if( dir.isAbsolute() && dir.exists() )
        {
            paths.add( workdir );
        }
        else
        {
            // if we don't have a working dir check if we have a report to calculate it
            if( reportFileUrl == null )
            {
                try
                {
                    URL file = EngineSupport.getEngine( datasource ).getReportFile();
                    // A report URL with an empty path is not cached, so later calls ask the engine
                    // again.
                    if( !file.getPath().isEmpty() )
                    {
                        reportFileUrl = file;
                    }
                }
                catch( ReportException e1 )
                {
                    BaseUtils.printStackTrace( e1 );
                }
            }
            if( reportFileUrl != null )
            {
                try
                {
                    // Resolved against the report location: with file:/reports/a.rpt and "data"
                    // the result is file:/reports/data. File URLs become local file names; others
                    // stay URL strings.
                    URL file = new URL( reportFileUrl, workdir );
                    if( "file".equals( file.getProtocol() ) )
                    {
                        paths.add( IOFunctions.getFileName( file ) );
                    }
                    else
                    {
                        paths.add( file.toString() );
                    }
                }
                catch( MalformedURLException ex )
                {
                    // ignore second chance is to set it as absolute URL
                }
            }
            else
            {
                // Without a report location, the value is only used here if it parses as an
                // absolute URL.
                try
                {
                    URL file = new URL( workdir );
                    paths.add( file.toString() );
                }
                catch( MalformedURLException ex )
                {
                    // ignore, the path is used as it is
                }
            }
            // Fallback when nothing was resolved: the value itself comes first. In the designer,
            // the value relative to the folder of each recently opened report follows.
            if( paths.size() == 0 )
            {
                // try the same workdir for every last MRU relative to the last few last saved report
                paths.add( workdir );
                if( EngineUtils.isDesigner() )
                {
                    final String DesignerLocation = "/com/inet/designer";
                    final String Prefs = "prefs";
                    final String LastOpened = "lastOpened";
                    final String MruSize = "mruSize";
                    Preferences rootNode = PreferencesUtils.userRoot();
                    Preferences designerNode = rootNode.node( DesignerLocation );
                    Preferences lastOpenedNode = designerNode.node( LastOpened );
                    Preferences choicesNode = designerNode.node( Prefs );
                    int size = choicesNode.getInt( MruSize, 10 /* DefaultMruSize */ );
                    // Entries are read from key size-1 down to "0", with 10 as the default size,
                    // and a folder already in the list is not added twice.
                    for( int i = size - 1; i >= 0; i-- )
                    {
                        String entry = lastOpenedNode.get( String.valueOf( i ), null );
                        if( entry != null )
                        {
                            File elementAtI = new File( entry );
                            File elementsParent = elementAtI.getParentFile();
                            String absWorkdir = new File( elementsParent, workdir ).getAbsolutePath();
                            if( !paths.contains( absWorkdir ) )
                            {
                                paths.add( absWorkdir );
                            }
                        }
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Check for URL
     * 
     * @param workdir the absolute path or file
     * @return TRUE when the path contains a protocol separator after the second character
     */
    protected static boolean isURL( String workdir )
    {
        return workdir.indexOf( ':' ) > 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nonnull String getVersion()
    {
        return "26.10.216";
    }

    /**
     * Get the parameter to use at {@link #openConnection(Datasource, URL)}
     *
     * @return The Type of the content format to set as Accept HTTP header in a request. May be NULL.
     */
    protected @Nullable String getContentType()
    {
        return null;
    }

    /**
     * Creates a {@link URLConnection} using the DataSource as configuration for authentication.
     * 
     * @param datasource the {@link Datasource} config to use for the authentication.
     * @param url the URL to create the connection to
     * @return A {@link URLConnection} for the given URL
     * @throws IOException thrown by {@link URL#openConnection()}
     */
    @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "URL are set from administrator and come not from user input")
    protected @Nonnull
    URLConnection openConnection( @Nonnull Datasource datasource, @Nonnull URL url ) throws IOException
    {
        // Request headers are set before the connection is used, and only for protocols starting
        // with "http", which covers https.
        URLConnection hrc = url.openConnection();
        if( url.getProtocol().startsWith( "http" ) )
        {
            // Set the Auth header
            DataSourceConfiguration config = datasource.getDataSourceConfiguration();
            if( config != null )
            {
                String authJson = config.getProperty( "auth" );
                if( !StringFunctions.isEmpty( authJson ) )
                {
                    applyAuth( authJson, hrc, config );
                }
            }

            String contentType = getContentType();
            if( contentType != null )
            {
                hrc.setRequestProperty( "Accept", contentType );
            }
        }
        return hrc;
    }

    /**
     * Applies the authentication to be used for reading from the {@link URLConnection}
     *
     * @param authJson the {@link UrlAuthConfig config} for the authentication
     * @param connection the {@link URLConnection} to be used
     * @param config the {@link DataSourceConfiguration} to be used
     * @throws IOException thrown if an error occurs while applying the authentication
     */
    private static void applyAuth( @Nonnull String authJson, @Nonnull URLConnection connection, @Nonnull DataSourceConfiguration config )
        throws IOException
    {
        // A type not handled below sets no Authorization header.
        UrlAuthConfig authConfig = new Json().fromJson( authJson, UrlAuthConfig.class, Json.NULL_MAP );
        switch( authConfig.getType() )
        {
            case basic:
                // Example: user "a" and password "b" give "Basic YTpi".
                String plain = authConfig.getUsername() + ':' + authConfig.getPassword();
                connection.setRequestProperty( "Authorization",
                                               "Basic "
                                               + Base64.getEncoder()
                                                   .encodeToString( plain.getBytes( StandardCharsets.UTF_8 ) ) );
                break;
            case bearer:
                connection.setRequestProperty( "Authorization", "Bearer " + authConfig.getBearerToken() );
                break;
            case oauth:
                // Without the plugin, or without provider or refresh token, the request is sent
                // without an Authorization header.
                if( oauthPluginLoaded )
                {
                    String provider = authConfig.getOauthProvider();
                    String refresh = authConfig.getRefreshToken();
                    if( provider != null && refresh != null )
                        connection.setRequestProperty(
                                                      "Authorization",
                                                      "Bearer "
                                                      + OauthAccessTokenManager.getAccessToken( provider, refresh, s -> {
                                                          // store the renewed refresh token
                                                          authConfig.setRefreshToken( s );
                                                          // A renewed refresh token is written back into the
                                                          // "auth" property and saved, so the next request
                                                          // uses it.
                                                          config.addProperty( "auth", new Json().toJson( authConfig ) );
                                                          config.save();
                                                      } ) );
                }
                break;
            default:
                break;
        }
    }
}
