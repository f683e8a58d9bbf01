/*
 * Stand-in for the plugin server's plugin interface: the hooks the host calls in this order:
 * preInit, registerExtension, registerHelp, init.
 */
package com.inet.plugin;

/**
 * A plugin of the server.
 */
public interface ServerPlugin {

    /**
     * Called first, before any extension is registered.
     *
     * @param description the description of this plugin
     */
    void preInit( ServerPluginDescription description );

    /**
     * Registers the extensions of this plugin.
     *
     * @param spm the plugin manager
     */
    void registerExtension( ServerPluginManager spm );

    /**
     * Registers the help pages of this plugin.
     *
     * @param helpProviderContainer the container for the help pages
     */
    void registerHelp( HelpProviderContainer helpProviderContainer );

    /**
     * Called after all plugins have registered their extensions.
     *
     * @param spm the plugin manager
     */
    void init( ServerPluginManager spm );

    /**
     * Resets the plugin.
     */
    void reset();

    /**
     * Restarts the plugin.
     */
    void restart();
}
