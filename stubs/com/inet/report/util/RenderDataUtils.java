/*
 * Stand-in for the viewer's render data helpers; the viewer is not rebuilt.
 */
package com.inet.report.util;

import com.inet.plugin.ServerPluginManager;

/**
 * Helpers for the render data of the viewers.
 */
public class RenderDataUtils {

    /**
     * Registers the script extensions of the viewers.
     *
     * @param spm the plugin manager
     */
    public static void registerViewerScriptExtensions( ServerPluginManager spm ) {
        // the viewer is not rebuilt
    }
}
