/*
 * Stand-in for the plugin server's description of a loaded plugin. The reporting plugin reads
 * nothing of it.
 */
package com.inet.plugin;

/**
 * The description of a loaded plugin, made from its {@link PluginInfo}.
 */
public class ServerPluginDescription {

    /**
     * Creates the description.
     *
     * @param info the plugin's annotation
     */
    public ServerPluginDescription( PluginInfo info ) {
        // nothing of the description is read
    }
}
