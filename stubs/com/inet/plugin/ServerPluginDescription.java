/*
 * Stand-in for the plugin server's description of a loaded plugin.
 */
package com.inet.plugin;

/**
 * The description of a loaded plugin, made from its {@link PluginInfo}.
 */
public class ServerPluginDescription {

    private final PluginInfo info;

    /**
     * Creates the description.
     *
     * @param info the plugin's annotation
     */
    public ServerPluginDescription( PluginInfo info ) {
        this.info = info;
    }

    /**
     * @return the plugin id
     */
    public String getId() {
        return info.id();
    }
}
