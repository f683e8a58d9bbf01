/*
 * Stand-in for the registration of the reporting server's themes; themes are not rebuilt.
 */
package com.inet.report.plugins.theme;

import com.inet.plugin.ServerPluginManager;

/**
 * Registers the themes of the reporting server.
 */
public class ThemeRegistrar {

    /**
     * Registers the themes.
     *
     * @param spm the plugin manager
     */
    public static void register( ServerPluginManager spm ) {
        // themes are not rebuilt
    }
}
