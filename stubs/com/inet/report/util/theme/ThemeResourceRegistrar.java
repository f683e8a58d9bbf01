/*
 * Stand-in for the registration of the HTML viewer's theme resources; the viewer is not rebuilt.
 */
package com.inet.report.util.theme;

import com.inet.plugin.ServerPluginManager;

/**
 * Registers the theme resources of the HTML viewer.
 */
public class ThemeResourceRegistrar {

    /**
     * Registers the theme resources.
     *
     * @param spm the plugin manager
     */
    public static void register( ServerPluginManager spm ) {
        // the viewer is not rebuilt
    }
}
