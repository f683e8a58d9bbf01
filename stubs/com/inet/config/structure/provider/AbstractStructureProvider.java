/*
 * Stand-in for the plugin server's base of configuration page providers: only the designer check.
 */
package com.inet.config.structure.provider;

import com.inet.plugin.ServerPluginManager;

/**
 * Base of the providers of configuration pages.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider {

    /**
     * @return whether the designer is the core of the server
     */
    public static boolean isDesigner() {
        ServerPluginManager spm = ServerPluginManager.getInstance();
        return spm != null && "designer".equals( spm.getCorePluginId() );
    }
}
