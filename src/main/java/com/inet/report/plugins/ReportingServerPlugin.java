/*
 * Hooks the reporting engine into the server plugin lifecycle. A static block defines the reports
 * permission category and the execute-all-reports permission, preInit initializes reporting and
 * registers the legacy configuration migrator, and registerHelp and registerExtension register
 * help pages, servlets, configuration structure providers, decoders, themes and the Web API
 * extension. What gets registered depends on the core plugin id held by the plugin manager: the
 * application description, loggers and core structure provider only when reporting or designer is
 * the core, and the viewer and reporting parts whenever the core id does not start with pdfc.
 * Servlets are registered only when running under the servlet API.
 */
package com.inet.report.plugins;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigurationManager;
import com.inet.config.recovery.RecoveryConfiguration;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.file.FileCombiner;
import com.inet.http.PluginServlet;
import com.inet.http.error.ServletErrorHandlerProvider;
import com.inet.logging.CoreLoggers;
import com.inet.logging.LogManager;
import com.inet.permissions.Permission;
import com.inet.permissions.SystemPermissionManager;
import com.inet.plugin.ApplicationDescription;
import com.inet.plugin.CoreServerPlugin;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginDescription;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpProviderImpl;
import com.inet.plugin.webapi.api.WebAPIExtension;
import com.inet.report.StandaloneConfiguration;
import com.inet.report.ReportInitializer;
import com.inet.report.encode.DecoderFactory;
import com.inet.report.jsonrpc.JsonRpcServlet;
import com.inet.report.plugins.structure.ClearReportsStructureProvider;
import com.inet.report.plugins.structure.ReportingStructureProvider;
import com.inet.report.servlets.ReportPluginServlet;
import com.inet.report.util.RenderDataUtils;
import com.inet.report.util.ViewerPluginServlet;
import com.inet.report.util.ReportErrorHandlerProvider;
import com.inet.report.util.theme.ThemeResourceRegistrar;
import com.inet.report.plugins.theme.ThemeRegistrar;
import com.inet.report.webapi.ReportingWebAPIExtension;
import com.inet.usersandgroups.UsersAndGroups;

import java.net.URL;

/**
 * Plugin for Clear Reports. Registers recovery configuration, application description and help content.
 *
 */
@PluginInfo(id = ReportingServerPlugin.PLUGIN_ID, packages = "com.inet.report;com.inet.viewer;com.inet.problemfinder;com.inet.report.webapi", group = "reporting", flags = "core;designer", internal = "jfreechartCC.jar;jcommon.jar", optionalDependencies = "webapi.core", icon = "com/inet/report/images/crlogo.png", version = "20.4")
@InternalApi
public class ReportingServerPlugin implements CoreServerPlugin, ServerPlugin
{

    /**
     * ID of the plugin to configure Clear Reports as core of a on-premises WebServer.
     */
    public static final String PLUGIN_ID = "reporting";

    /**
     * Permission to execute all reports
     */
    public static final Permission PERMISSION_EXECUTE_ALL_REPORTS;

    /**
     * The category is created first, so it exists when the permission below names it; the
     * permission is then shared through the final static field that PermissionChecker and
     * LegacyConfigMigrator read.
     */
    static
    {
        Permission.createCategory( "reports", 5000, "com.inet.report.plugins.structure.i18n.ConfigStructure",
                                   ReportingServerPlugin.class );
        PERMISSION_EXECUTE_ALL_REPORTS = SystemPermissionManager.add( "reporting", "reports", null,
                5200, false, ReportingServerPlugin.class );
    }

    @Override
    public void preInit( ServerPluginDescription description )
    {
        ReportInitializer.initialize();
        // Adds the migrator that turns old configuration keys into plugin activation and
        // permission entries.
        ConfigurationManager.getInstance().addConfigurationMigrator( new LegacyConfigMigrator() );
    }

    /**
     * Determines whether the core plugin of the on-premises WebServer is not a pdfc plugin. Several parts of this plugin are only
     * registered in that case.
     *
     * @return true, if the core plugin id is unknown or does not start with "pdfc".
     */
    private static boolean isNotPdfCorePlugin()
    {
        // A null id, meaning no core plugin is known, counts as not pdfc, so the reporting parts
        // are registered in that case.
        String coreID = ServerPluginManager.getInstance().getCorePluginId();
        return coreID == null || !coreID.startsWith( "pdfc" );
    }

    /**
     * Checks whether this plugin or the designer is used as core of a on-premises WebServer.
     *
     * @return true, if this plugin or the designer is used as core of a on-premises WebServer
     */
    private static boolean isReportingOrDesignerCore()
    {
        String coreId = ServerPluginManager.getInstance().getCorePluginId();
        // PLUGIN_ID.equals copes with a null core id, while the designer comparison needs its own
        // null check.
        return PLUGIN_ID.equals( coreId ) || ( ( coreId != null ) && coreId.equals( "designer" ) );
    }

    @Override
    public void registerHelp( HelpProviderContainer helpProviderContainer )
    {
        // Documentation and release information are shown only when reporting or designer is the
        // core; the users and groups help also needs the manager plugin and is tied to that
        // plugin's permission.
        if( isReportingOrDesignerCore() )
        {
            // Each help provider is an empty anonymous subclass of HelpProviderImpl, registered
            // with no extra keys.
            helpProviderContainer.add( new HelpProviderImpl( "documentation", 4001, (Permission)null ){
                                                                               // nothing to override
                                                                               }, new String[0] );
            helpProviderContainer.add( new HelpProviderImpl( "release-information", 4002, (Permission)null ){
                                                                                      // nothing to override
                                                                                      }, new String[0] );

            if( ServerPluginManager.getInstance().isPluginLoaded( "usersandgroupsmanager" ) )
            {
                helpProviderContainer.add( new HelpProviderImpl( "usersandgroups", 9210, UsersAndGroups.PERMISSION_USERS_AND_GROUPS_MANAGER ){
                                                                                                      // nothing to override
                                                                                                      }, new String[0] );
            }
        }

        if( isNotPdfCorePlugin() )
        {
            helpProviderContainer.add( new HelpProviderImpl( "javaviewer", 4100, (Permission)null ){
                                                                               // nothing to override
                                                                               }, new String[0] );
            helpProviderContainer.add( new ConfigHelpProvider( "com/inet/report/plugins/help", "configuration.hs", 4050, null )
            {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public boolean isVisible( HelpPage helpPage )
                {
                    // In the designer, the security page of the configuration help is hidden;
                    // every other page follows the default visibility.
                    if( AbstractStructureProvider.isDesigner() && helpPage.getKey().equalsIgnoreCase( "security" ) )
                    {
                        return false;
                    }
                    return super.isVisible( helpPage );
                }
            }, new String[0] );

            // Web API help is added only when the webapi.core plugin is loaded, and it is tied to
            // a permission of that name, which is created if it does not exist yet.
            if( ServerPluginManager.getInstance().isPluginLoaded( "webapi.core" ) )
            {
                helpProviderContainer
                        .add( new HelpProviderImpl( "webapi", 4002, Permission.valueOfExistingOrCreate( "webapi.core" ) )
                        {
                            // nothing to override
                        }, new String[0] );
            }
        }
    }

    @Override
    public void registerExtension( ServerPluginManager spm )
    {
        if( isReportingOrDesignerCore() )
        {
            // Loggers, the application description and the core structure provider are registered
            // only for a reporting or designer core.
            CoreLoggers.addLoggers( new String[]{"Reporting", "Config", "Designer", "Task Planner", "Statistics", "Remotegui", "Cache"} );
            spm.register( ApplicationDescription.class, getApplicationDescription() );
            spm.register( ConfigStructureProvider.class, new ClearReportsStructureProvider() );
            if( spm.isPluginLoaded( "remotegui" ) )
            {
                // The remote GUI script starts with no URLs and carries only this plugin's
                // language resources, registered as remotegui.lib.js.
                FileCombiner.CombinedFile remoteGuiFile = new FileCombiner.CombinedFile( "application/x-javascript; charset=utf-8", new URL[0] );
                I18nMessages remoteGuiMessages = new I18nMessages( "com.inet.report.plugins.i18n.LanguageResources", this );
                remoteGuiFile.addMessages( remoteGuiMessages );
                spm.register( CombinedFileDescription.class, new CombinedFileDescription( "remotegui", "remotegui.lib.js", remoteGuiFile ) );
            }
            ThemeRegistrar.register( spm );
        }
        // Decoders are registered for every core, while servlets are registered only when the
        // servlet API is available.
        DecoderFactory.registerDefaultDecoders( spm );
        if( ServerPluginManager.IS_SERVLET_API )
        {
            registerServlets( spm );
        }

        if( isNotPdfCorePlugin() )
        {
            spm.register( ConfigStructureProvider.class, new ReportingStructureProvider() );
            if( spm.isPluginLoaded( "theme" ) )
            {
                try
                {
                    // Any Throwable from the theme registration, including linkage errors, is
                    // logged as a warning and ignored, so the rest of the registration continues.
                    ThemeResourceRegistrar.register( spm );
                }
                catch( Throwable e )
                {
                    LogManager.getConfigLogger().warn( "Theme resources not registered for htmlviewer." );
                    LogManager.getConfigLogger().warn( e );
                    // ignore failed theme registration of resources
                }
            }
            RenderDataUtils.registerViewerScriptExtensions( spm );

            if( spm.isPluginLoaded( "webapi.core" ) )
            {
                // The anonymous Runnable runs at once on the calling thread, so the Web API
                // extension is registered before this method returns.
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        spm.register( WebAPIExtension.class, new ReportingWebAPIExtension() );
                    }
                }.run();

            }
        }

        // The error handler provider is registered regardless of the core plugin.
        spm.register( ServletErrorHandlerProvider.class, new ReportErrorHandlerProvider() );
    }

    private void registerServlets( ServerPluginManager spm )
    {
        // The report and viewer servlets follow the pdfc rule, while the JSON-RPC servlet is
        // registered for every core.
        if( isNotPdfCorePlugin() )
        {
            spm.register( PluginServlet.class, new ReportPluginServlet() );
            spm.register( PluginServlet.class, new ViewerPluginServlet() );
        }
        spm.register( PluginServlet.class, new JsonRpcServlet() );
    }

    @Override
    public void init( ServerPluginManager spm )
    {
        // nothing to implement
    }

    @Override
    public void reset()
    {
        // nothing to implement
    }

    @Override
    public void restart()
    {
        // nothing to implement
    }

    @Override
    public RecoveryConfiguration getRecoveryLauncher()
    {
        // Each call returns a new StandaloneConfiguration.
        return new StandaloneConfiguration();
    }

    @Override
    public ApplicationDescription getApplicationDescription()
    {
        // Each call creates a new description, whose constructor reads the version again;
        // registerExtension registers one such instance.
        return new ClearReportsApplicationDescription();
    }

}
