/*
 * Builds and caches, per language, the list of driver stylesheets that describe a database
 * driver's connection properties. Construction reads every StyleSheetIndex.txt on the classpath,
 * loads each listed driver XML file into a DriverStyleSheetImpl, adds the shared
 * inetproperties.xml group and the driver's own parameter groups, and then appends stylesheets
 * supplied by server plugins. Localized texts are chosen by the factory's language code. The
 * lookup methods search the loaded array by display name, or by how well a sheet fits a data
 * source configuration.
 */
package com.inet.report.config.datasource.widget;

import com.inet.annotations.InternalApi;
import com.inet.classloader.LoaderUtils;
import com.inet.lib.util.IOFunctions;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.BaseUtils;
import com.inet.report.config.datasource.DataSourceConfiguration;
import com.inet.report.config.datasource.XmlElement;
import com.inet.report.config.datasource.XmlElementList;
import com.inet.report.config.datasource.XmlParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.SuppressFBWarnings;

/**
 * This class is a factory to create driver style sheets
 * 
 */
@InternalApi
public class DriverStyleSheetFactory
{
    /** property is a String */
    public final static int PROPERTY_TYPE_STRING = 1;

    /** property is a Integer */
    public final static int PROPERTY_TYPE_INTEGER = 2;

    /** property is a Boolean */
    public final static int PROPERTY_TYPE_BOOLEAN = 3;

    /** property is a String and a file */
    public final static int PROPERTY_TYPE_FILE = 4;

    /** property is a String and a folder on the driver server side */
    public final static int PROPERTY_TYPE_SEARCH_CATALOG = 6;

    /** property is a String */
    public final static int PROPERTY_TYPE_PASSWORD = 7;

    /** property is a String */
    public final static int PROPERTY_TYPE_FOLDER = 8;

    /** property is a String but not shown in gui */
    public final static int PROPERTY_TYPE_HIDDEN = 9;

    /** property is a String for a URL and it includes an authentication info */
    public final static int PROPERTY_TYPE_URL_AUTH = 10;

    /**
     * Set by loadStyleSheets in its finally block, so it holds whatever was loaded before any
     * error, possibly an empty array.
     */
    private DriverStyleSheet[] styleSheets = null;

    /**
     * Language part used by localizedText to choose localized child elements.
     */
    private final String languageCode;

    /**
     * One factory per Locale.getLanguage() value; access goes through getInstance, which locks on
     * this map.
     */
    private static Map<String, DriverStyleSheetFactory> instances = new HashMap<String, DriverStyleSheetFactory>();

    private DriverStyleSheetFactory( Locale l )
    {
        String lang = l.getLanguage();
        // Cuts the language at its first underscore, so "de_AT" would become "de".
        if( lang.contains( "_" ) )
        {
            lang = lang.substring( 0, lang.indexOf( '_' ) );
        }
        languageCode = lang;
        // Loading is eager, so constructing a factory reads all stylesheet resources and plugins.
        loadStyleSheets();
    }

    /**
     * Retieve a instance of a DriverStyleSheetFactory
     * 
     * @return the instance of DriverStyleSheetFactory
     */
    public static DriverStyleSheetFactory getInstance( Locale locale )
    {
        // Holding the lock while constructing keeps one factory per language even when threads
        // race; the loading cost is paid inside the lock.
        synchronized( instances )
        {
            // The map is keyed by the raw language, while the instance itself uses the
            // underscore-stripped code.
            DriverStyleSheetFactory instance = instances.get( locale.getLanguage() );
            if( instance == null )
            {
                instance = new DriverStyleSheetFactory( locale );
                instances.put( locale.getLanguage(), instance );
            }
            return instance;
        }
    }

    public DriverStyleSheet[] getDriverStyleSheets()
    {
        // Reloads only if the array is null; since loading assigns an array in its finally block,
        // this normally returns the array filled at construction.
        if( styleSheets == null )
        {
            loadStyleSheets();
        }
        return styleSheets;
    }

    /**
     * Picks the sheet whose driver class name and URL both exactly equal the configuration's and
     * whose matchScore is highest. The strict comparison keeps the first sheet on ties, and a
     * score of -1 never beats the start value, so sheets rejected by matchScore are never chosen.
     * Example: two candidates scoring 50 and 75 yield the second; no candidate yields null.
     */
    public DriverStyleSheet getDriverStylesheetByDataSourceConfiguration( DataSourceConfiguration dsc )
    {
        if( styleSheets == null )
        {
            loadStyleSheets();
        }
        DriverStyleSheet ret = null;
        int maxScore = -1;
        for( int i = 0; i < styleSheets.length; i++ )
        {
            DriverStyleSheet ss = styleSheets[i];
            if( ss.getDriverClassName().equals( dsc.getDriverClassname() ) && ss.getUrl().equals( dsc.getUrl() ) )
            {
                int score = matchScore( ss, dsc );
                if( score > maxScore )
                {
                    maxScore = score;
                    ret = ss;
                }
            }
        }
        return ret;
    }

    /**
     * Calculate Match score
     * 
     * @param ss the DriverStyleSheet to match
     * @param dsc the configuration
     * @return score
     */
    private int matchScore( DriverStyleSheet ss, DataSourceConfiguration dsc )
    {
        // First pass: the default value of the first property named databaseClassName, searching
        // regular properties before the inetproperties group.
        String ssDatabasename = null;
        for( int j = 0; j < ss.getPropertyCount(); j++ )
        {
            DriverProperty dp = ss.getDriverProperty( j );
            if( dp.getName().equals( "databaseClassName" ) )
            {
                ssDatabasename = dp.getDefaultValue();
                break;
            }
        }
        // A non-blank default acts as a required database class, and a mismatch returns -1 so the
        // sheet is excluded. An absent or empty default, which getDefaultValue reports as "",
        // places no restriction.
        if( ssDatabasename != null && ssDatabasename.trim().length() != 0
                && !ssDatabasename.equals( dsc.getDatabaseClassname() ) )
        {
            return -1;
        }
        int matchCount = 0;
        String[] dsSpecificPropertyKeys = dsc.getDriverSpecificProperties();
        // Collects the sheet's property names once so the nested loop below compares strings only.
        String[] sheetPropertyKeys = new String[ss.getPropertyCount()];
        for( int j = 0; j < ss.getPropertyCount(); j++ )
        {
            sheetPropertyKeys[j] = ss.getDriverProperty( j ).getName();
        }
        for( int j = 0; j < dsSpecificPropertyKeys.length; j++ )
        {
            String k = dsSpecificPropertyKeys[j];
            for( int t = 0; t < sheetPropertyKeys.length; t++ )
            {
                // The break counts each configuration key at most once, even if the sheet has two
                // properties with that name in different groups.
                if( k.equals( sheetPropertyKeys[t] ) )
                {
                    matchCount++;
                    break;
                }
            }
        }
        // Percentage of the configuration's driver-specific keys that the sheet knows, rounded
        // down: 3 of 4 keys gives 75. A configuration without such keys gives 0.
        return dsSpecificPropertyKeys.length == 0 ? 0 : matchCount * 100 / dsSpecificPropertyKeys.length;
    }

    /**
     * Returns the style sheet with the passed display name
     * 
     * @return the style sheet or null if not found
     */
    public DriverStyleSheet getDriverStylesheet( String driverStyleSheetName )
    {
        if( styleSheets == null )
        {
            loadStyleSheets();
        }
        // Exact, case-sensitive display-name match; the first sheet in load order wins.
        for( int i = 0; i < styleSheets.length; i++ )
        {
            if( styleSheets[i].getDisplayName().equals( driverStyleSheetName ) )
            {
                return styleSheets[i];
            }
        }
        return null;
    }

    /**
     * Reads one paramgroup element into the stylesheet. The group's localized displayname is found
     * first and shared by every new property of the group. A param whose group and name already
     * exist is updated instead of duplicated: its default is replaced and its type changes only
     * when the new type is Hidden, while any displayname, help and value children overwrite or add
     * to it.
     */
    private void loadParameters( XmlElement root, DriverStyleSheet styleSheet )
    {
        String group = root.getAttribute( "name" );
        XmlElementList elements = root.getChildren();
        // Stays null when the group has no displayname child, and new properties then get a null
        // group display name.
        String groupName = null;
        for( Iterator<XmlElement> it = elements.iterator(); it.hasNext(); )
        {
            XmlElement prop = it.next();
            if( prop.getName().equals( "displayname" ) )
            {
                groupName = localizedText( prop );
                break;
            }
        }

        for( int i = 0; i < elements.getCount(); i++ )
        {
            XmlElement prop = (XmlElement)elements.getElement( i );
            if( prop.getName().equals( "param" ) )
            {
                String name = prop.getAttribute( "name" );
                String type = prop.getAttribute( "type" );
                String value = prop.getAttribute( "default" );

                // The cast relies on properties reaching findProperty having been created here as
                // DriverPropertyImpl; plugin sheets are not filled by this method.
                DriverPropertyImpl driverProperty = (DriverPropertyImpl)styleSheet.findProperty( group, name );

                if( driverProperty == null )
                {
                    // create parameter
                    driverProperty = new DriverPropertyImpl( name, group, groupName, type, value );
                    // enter drvProperty on driver style sheet
                    styleSheet.addProperty( driverProperty );
                }
                else
                {
                    driverProperty.setDefaultValue( value );
                    // Set the hidden flag
                    if( "Hidden".equals( type ) )
                    {
                        driverProperty.setType( PROPERTY_TYPE_HIDDEN );
                    }
                }

                XmlElementList parameterElement = prop.getChildren();
                for( int j = 0; j < parameterElement.getCount(); j++ )
                {
                    XmlElement element = (XmlElement)parameterElement.getElement( j );
                    if( element.getName().equals( "displayname" ) )
                    {
                        driverProperty.setDisplayName( localizedText( element ) );
                    }
                    else if( element.getName().equals( "value" ) )
                    {
                        // Every displayname child of a value adds the same key, so with several
                        // such children the last localized text wins in the insertion-ordered
                        // choice map.
                        String key = element.getAttribute( "key" );
                        XmlElementList displayNameElement = element.getChildren();
                        for( int k = 0; k < displayNameElement.getCount(); k++ )
                        {
                            XmlElement nameElement = (XmlElement)displayNameElement.getElement( k );
                            if( nameElement.getName().equals( "displayname" ) )
                            {
                                driverProperty.addValueChoice( key, localizedText( nameElement ) );
                            }
                        }
                    }
                    else if( element.getName().equals( "help" ) )
                    {
                        driverProperty.setHelp( localizedText( element ) );
                    }
                }
            }
        }
    }

    /**
     * Extracts the localized text, pick up they value of the right language.
     * 
     * @param element the element contains the localized string nodes.
     * @return the localized text or the text without specific language or "" if not found.
     */
    private String localizedText( XmlElement element )
    {
        // Scans all children, so if several match the language code the last one wins; with no
        // match it falls back to the element's own value, and finally to an empty string.
        String text = null;
        XmlElementList displayNameElement = element.getChildren();
        for( int k = 0; k < displayNameElement.getCount(); k++ )
        {
            XmlElement nameElement = (XmlElement)displayNameElement.getElement( k );
            if( nameElement.getName().equals( languageCode ) )
            {
                text = nameElement.getValue();
            }
        }
        if( text == null )
        {
            text = element.getValue();
        }

        return text != null ? text : "";
    }

    /**
     * finds the StyleSheetIndex.txt from the server's classpath and parses the containing stylesheets. To make the
     * parsing easier certain rules must be followed when creating the xml. <br/>
     * The stylesheets have a list the display name, display name must only be defined on param-group level, not on
     * specific param level,
     */
    @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "only resource files are read" )
    private void loadStyleSheets()
    {
        // Collects sheets across all index files; earlier entries take priority because
        // loadStyleSheetFile skips later files whose display name is already present.
        List<DriverStyleSheet> v = new ArrayList<DriverStyleSheet>();
        try
        {
            // StyleSheetIndex.txt contains the resources to N driver.xml
            // the list of this xml files
            String fileBase = "com/inet/report/config/datasource/widget/";

            // All resources with this path on the classpath are read, so several jars can each
            // contribute an index.
            Enumeration<URL> i = LoaderUtils.getResources( fileBase + "StyleSheetIndex.txt", this );
            if( !i.hasMoreElements() )
            {
                if( BaseUtils.isWarning() )
                {
                    BaseUtils.warning( "Can't find 'StyleSheetIndex.txt'" );
                }
                // Returning here skips plugin stylesheets too; the finally block still leaves an
                // empty array.
                return;
            }

            // A failure in one index file is logged and the loop moves on to the next; only the
            // last exception is kept and logged once more afterwards.
            Exception ux = null;
            while( i.hasMoreElements() )
            {
                URL u = i.nextElement();

                try (BufferedReader r = new BufferedReader( new InputStreamReader( u.openStream() ) ))
                {
                    String s;
                    while( ( s = r.readLine() ) != null )
                    {
                        // Each line is taken as a file name; lines not ending in .xml are ignored
                        // by loadStyleSheetFile.
                        loadStyleSheetFile( s, v );
                    }
                }
                catch( Exception e )
                {
                    ux = e;
                    BaseUtils.error( u + " - " + e );
                }
            }
            if( ux != null )
            {
                BaseUtils.error( ux );
            }

            // plugin style sheets
            List<DriverStyleSheet> plugins = ServerPluginManager.getInstance().get(
                    DriverStyleSheet.class );
            // Plugin sheets are appended after all XML sheets and are not checked for duplicate
            // display names.
            v.addAll( plugins );
        }
        catch( Exception ex )
        {
            BaseUtils.error( ex );
        }
        finally
        {
            // Runs even after an error, so the factory keeps whatever was collected up to that
            // point.
            styleSheets = new DriverStyleSheet[v.size()];
            v.toArray( styleSheets );
        }
    }

    /**
     * Parses one driver XML file and appends its stylesheet to v. Any exception is logged with the
     * file name; because the sheet is added to v before its help and parameters are read, a later
     * failure leaves a partly filled sheet in the list.
     */
    @SuppressFBWarnings(value = { "URLCONNECTION_SSRF_FD", "URLCONNECTION_SSRF_FD" }, justification = "only resource files are read" )
    private void loadStyleSheetFile( String styleFileName, List<DriverStyleSheet> v )
    {
        try
        {
            // filter no xml file
            if( !styleFileName.endsWith( ".xml" ) )
            {
                return;
            }
            URL u = LoaderUtils.getResource(
                    "com/inet/report/config/datasource/stylesheets/" + styleFileName, this );
            if( u == null )
            {
                if( BaseUtils.isWarning() )
                {
                    BaseUtils.warning( "Can't find " + styleFileName );
                }
                return;
            }
            XmlParser x = new XmlParser();

            XmlElement root = x.parse( u.openStream() );

            // only process stylesheets, which begins with "<Driver"
            if( !root.toString().startsWith( "<Driver " ) )
            {
                return;
            }

            String name = root.getAttribute( "name" );
            String drvClass = root.getAttribute( "class" );
            String url = root.getAttribute( "url" );
            String company = root.getAttribute( "company" );

            // Duplicate display names are skipped, so a file listed in an earlier index keeps its
            // place.
            for( int i = 0; i < v.size(); i++ )
            {
                DriverStyleSheet ss = v.get( i );
                if( ss.getDisplayName().equals( name ) )
                {
                    return;
                }
            }

            DriverStyleSheetImpl styleSheet = new DriverStyleSheetImpl( name, drvClass, company, url );
            v.add( styleSheet );
            
            //load optional help
            String helpPath = root.getAttribute( "help" );
            if( helpPath != null && helpPath.length() > 0 )
            {
                // try to load the localized help text 
                String lang = Locale.getDefault().getLanguage();
                String dlc = Locale.getDefault().getCountry();
                // The help path is varied by the default JVM locale, not the factory's language:
                // for "help/driver.html" with de and DE it tries "help/driver_de_DE.html", then
                // "help/driver_de.html", then the path itself.
                String localizedHelpFile = replaceLast( helpPath, ".", "_" + lang + "_" + dlc + "." );
                String textHelpFile = replaceLast( helpPath, ".", "_" + lang + "." );
                InputStream inputStream = null;
                if( ( inputStream = openResource( localizedHelpFile ) ) == null 
                        && ( inputStream = openResource( textHelpFile ) ) == null )
                {
                    // try to load the resource path 
                    inputStream = openResource( helpPath );
                }
                
                if( inputStream != null )
                {
                    styleSheet.setHelp( IOFunctions.readAsciiString( inputStream ) );
                }
            }
           
            // Load the inetproperties group:
            u = LoaderUtils.getResource( "com/inet/report/config/datasource/stylesheets/inetproperties.xml",
                    this );
            if( u == null )
            {
                if( BaseUtils.isWarning() )
                {
                    BaseUtils.warning( "Can't find inetproperties.xml" );
                }
            }
            else
            {
                // inetproperties.xml is parsed again for every driver file so each sheet gets its
                // own property objects; it is loaded before the driver's own groups, so a driver
                // group with the same group and param names updates these properties.
                XmlElement group = x.parse( u.openStream() );
                if( group.getName().equals( "paramgroup" ) )
                {
                    loadParameters( group, styleSheet );
                }
            }

            // look for other property groups
            XmlElementList elements = root.getChildren();
            for( int i = 0; i < elements.getCount(); i++ )
            {
                XmlElement el = (XmlElement)elements.getElement( i );

                // Both checks run for every child; a repeated description element overwrites the
                // earlier one.
                if( el.getName().equals( "description" ) )
                {
                    // set description of this stylesheet 
                    styleSheet.setDescription( localizedText( el ) );
                }

                if( el.getName().equals( "paramgroup" ) )
                {
                    loadParameters( el, styleSheet );
                }
            }

        }
        catch( Exception e )
        {
            BaseUtils.error( "Error Loading Driver Style:" + styleFileName );
            BaseUtils.error( e );
        }
    }

    /**
     * Open resource
     */
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Only resources are loaded" )
    private final InputStream openResource( String resource )
    {
        InputStream inputStream = null;
        try
        {
            // Relative names resolve against this class's package; a missing resource makes
            // getResource return null, and the resulting exception falls through to reading the
            // name as a file path.
            inputStream = this.getClass().getResource( resource ).openStream();
        }
        catch( Throwable t )
        {
            try
            {
                inputStream = new FileInputStream( resource );
            }
            catch( Throwable t2 )
            {
                // ignore
            }
        }
        // Null when neither the resource nor the file could be opened.
        return inputStream;
    }
    
    /**
     * Replace the last occurrence of the passed search string with the replacement string.
     * 
     * @param string
     * @param toBeReplaced search string
     * @param replacement replacement string
     * @return string with the replaced last occurrence
     */
    private final String replaceLast( String string, String toBeReplaced, String replacement )
    {
        // Searches case-insensitively by comparing upper-cased copies, then splices the original
        // string: replaceLast("a.b.html", ".", "_de.") gives "a.b_de.html". Without a match the
        // string is returned unchanged.
        int index = string.toUpperCase().lastIndexOf( toBeReplaced.toUpperCase(), string.toUpperCase().length() );
        if( index != -1 )
        {
            string = string.substring( 0, index ).concat( replacement ).concat(
                    string.substring( index + toBeReplaced.length(), string.length() ) );
        }
        return string;
    }

    /**
     * Return the default driver stylesheet
     * 
     * @return the driver stylesheet
     */
    public DriverStyleSheet getDefaultDriverStyleSheet()
    {
        if( styleSheets == null )
        {
            loadStyleSheets();
        }
        for( int i = 0; i < styleSheets.length; i++ )
        {
            // The fallback sheet is the one whose display name is exactly DefaultDriver; without
            // it a RuntimeException reports how many sheets were loaded.
            if( styleSheets[i].getDisplayName().equals( "DefaultDriver" ) )
            {
                return styleSheets[i];
            }
        }
        throw new RuntimeException( "No default stylesheets loaded. " + styleSheets.length );
    }

}
