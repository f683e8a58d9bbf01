/*
 * Describes the reporting application to the plugin framework: its version, name, license
 * validation, the parameters of a trial-license request, the default support address, port and job
 * count, and the modules, icons and logos the remote GUI shows. The version is read once in the
 * constructor and reused by getVersion and by the trial-license browser URL. The remote GUI
 * description takes its logo from getLogoURL, and its module list depends on whether the
 * configuration manager runs in recovery mode.
 */
package com.inet.report.plugins;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigurationManager;
import com.inet.config.LicenseInfo;
import com.inet.config.ModulePriority;
import com.inet.config.structure.core.CoreSystemStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.error.ErrorCode;
import com.inet.lib.util.EncodingFunctions;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.RemoteGuiInformation;
import com.inet.report.BaseUtils;
import com.inet.shared.utils.Version;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ClearReportsApplicationDescription implements ApplicationDescription
{

    /**
     * Parsed once from the build version string; its major number goes into the trial-license
     * browser URL.
     */
    @Nonnull
    private final Version version;

    ClearReportsApplicationDescription()
    {
        version = new Version( BaseUtils.getVersion() );
    }

    @Override
    @Nonnull
    public Version getVersion()
    {
        return version;
    }

    @Override
    @Nonnull
    public String getApplicationName()
    {
        return "Example Clear Reports";
    }

    @SuppressWarnings( "deprecation" )
    @Override
    @Nonnull
    public LicenseInfo validate( Map<String, String> licenseInfoMap )
    {
        // The display name may be a MessageFormat pattern that takes the formatted expiry date as
        // argument 0, so a name ending in "until {0}" gets the date in the default locale's date
        // style.
        String productName = licenseInfoMap.get( "displayname" );
        String validUntil = licenseInfoMap.get( "expires" );
        if( validUntil != null )
        {
            // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
            // IllegalArgumentException for anything else, so a malformed expires entry fails the
            // whole validation. Without an expires entry the name stays unformatted.
            String validUntilFormatted = DateFormat.getDateInstance().format( Date.valueOf( validUntil ) );
            if( productName != null )
            {
                productName = MessageFormat.format( productName, validUntilFormatted );
            }
        }
        String licenseeName = licenseInfoMap.get( "licensee" );
        String trialMessage = licenseInfoMap.get( "error" );

        return new LicenseInfo( productName, licenseeName, trialMessage, licenseInfoMap );
    }

    @Override
    public void appendTrialLicenseParameters( @Nonnull StringBuilder url, @Nonnull ConfigStructureSettings settings )
    {
        // A missing selection falls back to a domain license inside Docker and to Plus elsewhere.
        String key = settings.getValue( "license.generateTrial.select" );
        if( key == null )
        {
            key = CoreSystemStructureProvider.isDocker() ? "license.generateTrial.domain"
                    : "license.generateTrial.plus";
        }

        String licenseType;
        // Each branch appends its own parameters first, and the type parameter is appended after
        // the switch; any key not listed here, as well as the standard key, yields Standard.
        switch( key )
        {
            case "license.generateTrial.privatecloud":
                licenseType = "PrivateCloud";
                try
                {
                    // Only the host of the configured server URL is sent; a missing or malformed
                    // server URL raises MalformedURLException, which is handed to
                    // ErrorCode.throwAny rather than ignored.
                    URL serverURL = new URL( settings.getValue( ConfigKey.SERVER_URL ) );
                    url.append( "&cloudhost=" ).append( EncodingFunctions.encodeUrlParameter( serverURL.getHost() ) );
                }
                catch( MalformedURLException e )
                {
                    ErrorCode.throwAny( e );
                }
                break;
            case "license.generateTrial.cloud":
                licenseType = "Cloud";
                url.append( "&fqdn=" )
                        .append( EncodingFunctions.encodeUrlParameter( settings.getValue( "license.generateTrial.fqdn" ) ) );
                break;
            case "license.generateTrial.domain":
                licenseType = "Domain";
                // The domain parameter is left out when no domain name was entered, but the type
                // is still appended.
                String domain = settings.getValue( "license.generateTrial.domain.name" );
                if( domain != null )
                {
                    url.append( "&domain=" ).append( EncodingFunctions.encodeUrlParameter( domain ) );
                }
                break;
            case "license.generateTrial.plus":
                licenseType = "Plus";
                break;
            case "license.generateTrial.standard":
            default:
                licenseType = "Standard";
        }
        url.append( "&type=" ).append( licenseType );
    }

    @Override
    public String getTrialLicenseBrowserURL()
    {
        InetAddress serverAddresses[] = ConfigurationManager.getInstance().getAvailableIPAddresses();
        // The first available address is used, or an empty value if the server reports none.
        String serverIP = serverAddresses.length == 0 ? "" : serverAddresses[0].getHostAddress();

        StringBuilder url = new StringBuilder();
        url.append( "https://www.vendor.example/products/clear-reports/trial-license-request" );
        url.append( "?type=Plus" );
        url.append( "&version=" ).append( version.getMajor() );
        url.append( "&ip=" ).append( EncodingFunctions.encodeUrlParameter( serverIP ) );
        url.append( "&os=" ).append( EncodingFunctions.encodeUrlParameter( System.getProperty( "os.name" ) ) );
        return url.toString();
    }

    @Override
    public String getDefaultSupportAddress()
    {
        return "support@vendor.example";
    }

    @Override
    public int getDefaultPort()
    {
        return 9000;
    }

    @Override
    public boolean supportsMultipleConfigurations()
    {
        return true;
    }

    @Override
    public RemoteGuiInformation getRemoteGuiInformation()
    {
        final ModulePriority modulePriority = new ModulePriority();
        final List<String> modules = new ArrayList<>();
        final List<String> otherModules = new ArrayList<>();
        // In recovery mode /configmanager, /maintenance and /datasource come first, otherwise
        // /remotedesigner, /adhoc and /repositorybrowser; both cases use a single empty entry as
        // the list of other modules.
        if( ConfigurationManager.isRecoveryMode() )
        {
            modules.add( "/configmanager" );
            modules.add( "/maintenance" );
            modules.add( "/datasource" );

            otherModules.add( "" );

        }
        else
        {
            modules.add( "/remotedesigner" );
            modules.add( "/adhoc" );
            modules.add( "/repositorybrowser" );

            otherModules.add( "" );
        }
        modulePriority.setPriorityModules( modules );
        modulePriority.setOtherModules( otherModules );
        RemoteGuiInformation remoteGuiInformation = new RemoteGuiInformation( modulePriority, getApplicationName() );
        remoteGuiInformation.setAuthenticationIconURL( getClass().getResource( "/com/inet/report/images/crauthentication.png" ) );
        // A size of 96 selects the 96x96 image in getLogoURL.
        remoteGuiInformation.setLogoURL( getLogoURL( 96 ) );
        remoteGuiInformation.setFaviconURL( getClass().getResource( "/com/inet/report/images/favicon.ico" ) );
        remoteGuiInformation.setFavIcnsURL( getClass().getResource( "/com/inet/report/images/favicon.icns" ) );
        return remoteGuiInformation;
    }

    @Override
    public URL getLogoURL( int size )
    {
        // Picks the smallest image whose size is at least the requested one: 20 gives the 32x32
        // icon, 96 the 96x96 icon, and anything above 96, such as 200, the 128x128 icon. Zero and
        // negative sizes give the 16x16 icon.
        if( size <= 16 )
        {
            return getClass().getResource( "/com/inet/report/images/cricon_16x16.png" );
        }
        else if( size <= 32 )
        {
            return getClass().getResource( "/com/inet/report/images/cricon_32x32.png" );
        }
        else if( size <= 64 )
        {
            return getClass().getResource( "/com/inet/report/images/cricon_64x64.png" );
        }
        else if( size <= 96 )
        {
            return getClass().getResource( "/com/inet/report/images/cricon_96x96.png" );
        }
        else
        {
            return getClass().getResource( "/com/inet/report/images/cricon_128x128.png" );
        }
    }

    @Override
    public int getDefaultNumberOfJobs()
    {
        Runtime rt = Runtime.getRuntime();
        // Takes the processor count, capped at one job per 100 MiB of the heap currently
        // allocated, but never fewer than five. With 8 processors and 512 MiB, 512/100 is 5,
        // min(8, 5) is 5 and max(5, 5) is 5; with 2048 MiB, min(8, 20) gives 8.
        int maxThreads = Math.max( 5, Math.min( rt.availableProcessors(), (int)( rt.totalMemory() / 1024 / 1024 / 100 ) ) );
        return maxThreads;
    }
    
    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public URL getHelpPrintReport()
    {
        // The path is relative, so it resolves against this class's package; the result is null
        // when the report is not bundled.
        return ClearReportsApplicationDescription.class.getResource("print/help.rpt");
    }

}
