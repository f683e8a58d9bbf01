package com.inet.report.permissions;

import com.inet.annotations.InternalApi;
import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;
import com.inet.error.BaseErrorCode;
import com.inet.permissions.AccessDeniedException;
import com.inet.permissions.SystemPermissionChecker;
import com.inet.permissions.url.FilePermissions;
import com.inet.permissions.url.PermissionUrlObject;
import com.inet.permissions.url.PluginPermissionChecker;
import com.inet.permissions.url.URLPermissionChecker;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.BaseUtils;
import com.inet.report.plugins.ReportingServerPlugin;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserAccountType;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Permission checker that handles {@link com.inet.report.plugins.ReportingServerPlugin#PERMISSION_EXECUTE_ALL_REPORTS}.
 *
 */
@InternalApi
public class PermissionChecker
{

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static PermissionChecker instance = new PermissionChecker();

    private final static ConfigValue<Boolean> systemPermissionEnabled = new ConfigValue<>( ConfigKey.SYSTEMPERMISSION_ENABLED );

    /**
     * The plugin checker list is fetched once when this class is initialised.
     */
    private final static List<PluginPermissionChecker> pluginPermissionCheckers = ServerPluginManager.getInstance().get( PluginPermissionChecker.class );

    private PermissionChecker()
    {
    }

    /**
     * Gets the singleton instance.
     * 
     * @return instance.
     */
    public static PermissionChecker getInstance()
    {
        return instance;
    }

    /**
     * Checks if an access to a path is allowed in the current context.
     * 
     * @param url to check access for
     * @throws AccessDeniedException if no permissions are granted for url
     */
    public static void checkReportLocation( URL url ) throws AccessDeniedException
    {
        getInstance().checkReportLocationPermission( url );
    }

    /**
     * Checks if an access to a path is allowed in the current context.
     * 
     * @param url to check access for
     * @throws AccessDeniedException if no permissions are granted for url
     */
    public void checkReportLocationPermission( URL url ) throws AccessDeniedException
    {
        UserAccount currentUser = UserManager.getInstance().getCurrentUserAccount();
        // A null user (not logged in) is never treated as administrator and goes through the full
        // check.
        if( currentUser != null && currentUser.getAccountType() == UserAccountType.Administrator )
        {
            // administrator has all access
            return;
        }
        URLPermissionChecker.checkReportLocation( url );
    }

    /**
     * Checks whether the current user may execute the given url and throws an exception if the right is denied.
     *
     * @param url the url to begin the rights check at
     * @throws AccessDeniedException if no permissions are granted for url
     */
    public static void checkExecuteRight( URL url ) throws AccessDeniedException
    {
        getInstance().checkExecutePermission( url );
    }

    /**
     * Checks whether the current user may execute the given url and throws an exception if the right is denied.
     *
     * @param url the url to begin the rights check at
     * @throws AccessDeniedException if no permissions are granted for url
     */
    public void checkExecutePermission( URL url ) throws AccessDeniedException
    {
        UserAccount currentUser = UserManager.getInstance().getCurrentUserAccount();
        // A null user (not logged in) is never treated as administrator; the error thrown at the
        // end then reports UserNotLoggedIn.
        if( currentUser != null && currentUser.getAccountType() == UserAccountType.Administrator )
        {
            // administrator has all access
            return;
        }

        // check reporting and file system access
        checkReportLocation( url );

        // The report location check above runs even with system permissions disabled; when they
        // are off, passing it is all that is required.
        if( !systemPermissionEnabled.get() )
        {
            return;
        }

        // The first plugin checker that grants access ends the check. A false result only moves on
        // to the next checker and never denies on its own.
        for( PluginPermissionChecker permissionChecker : pluginPermissionCheckers )
        {
            if( permissionChecker.checkExecutePermission( url ) )
            {
                return;
            }
        }

        final String fileName;
        if( url.getProtocol().equals( "file" ) )
        {
            final File f = new File( url.getPath() );
            fileName = f.getName();
            try
            {
                f.getCanonicalFile().toURL().toString();
            }
            catch( IOException e )
            {
                BaseUtils.printStackTrace( e );
            }
        }
        else
        {
            String fullName = url.toString();
            fileName = fullName.substring( fullName.lastIndexOf( '/' ) + 1 );
        }

        if( BaseUtils.isParanoid() )
        {
            BaseUtils.paranoid( "Checking global permissions..." ); // NOI18N
        }

        // The global permission covers only names ending in ".rpt" or ".dataview", compared
        // case-insensitively. Any other file falls through to the folder permissions.
        if( SystemPermissionChecker.checkAccess( ReportingServerPlugin.PERMISSION_EXECUTE_ALL_REPORTS ) )
        {
            // global permission for executing all reports or dataviews is granted
            String ending = fileName.toLowerCase();
            if( ending.endsWith( ".rpt" ) || ending.endsWith( ".dataview" ) )
            {
                return;
            }
        }

        if( BaseUtils.isParanoid() )
        {
            BaseUtils.paranoid( "Checking folder permissions..." ); // NOI18N
        }

        // checking folder permissions
        PermissionUrlObject fileResultObj = null;
        // A failure while reading folder permissions is logged and leaves the result null, which
        // ends in access denied.
        try
        {
            fileResultObj = FilePermissions.getPermission( url );
        }
        catch( Exception ex )
        {
            BaseUtils.printStackTrace( ex );
        }

        if( fileResultObj != null && fileResultObj.checkAccess( 1 ) )
        {
            // file permissions is sufficient
            return;
        }
        else
        {
            if( BaseUtils.isParanoid() )
            {
                BaseUtils.paranoid( "Access denied!" ); // NOI18N
            }
            throw new AccessDeniedException( currentUser == null ? BaseErrorCode.UserNotLoggedIn : BaseErrorCode.AccessDeniedOrFileNotExists,
                                             new Object[]{url} );
        }
    }
}
