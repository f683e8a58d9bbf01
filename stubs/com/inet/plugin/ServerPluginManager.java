/*
 * Stand-in for the plugin server's plugin manager: keeps the extensions that plugins register,
 * by type and in order, and knows the core plugin and the loaded plugins that the host names.
 */
package com.inet.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The registry of plugin extensions.
 */
public class ServerPluginManager {

    /**
     * Whether the servlet API is available.
     */
    public static final boolean IS_SERVLET_API = isClassPresent( "jakarta.servlet.http.HttpServlet" );

    private static volatile ServerPluginManager instance;

    private final String corePluginId;

    private final Set<String> loadedPlugins;

    private final Map<Class<?>, List<Object>> extensions = new LinkedHashMap<>();

    /**
     * Creates the manager of a host run; it becomes the one that {@link #getInstance()} returns.
     *
     * @param corePluginId the id of the core plugin, or null if none is known
     * @param loadedPlugins the ids of the loaded plugins
     */
    public ServerPluginManager( String corePluginId, String... loadedPlugins ) {
        this.corePluginId = corePluginId;
        this.loadedPlugins = new HashSet<>( Arrays.asList( loadedPlugins ) );
        instance = this;
    }

    /**
     * Returns the manager of the current host run.
     *
     * @return the manager
     */
    public static ServerPluginManager getInstance() {
        return instance;
    }

    /**
     * Returns the id of the core plugin.
     *
     * @return the id or null
     */
    public String getCorePluginId() {
        return corePluginId;
    }

    /**
     * Checks whether a plugin is loaded.
     *
     * @param pluginId the plugin id
     * @return true if loaded
     */
    public boolean isPluginLoaded( String pluginId ) {
        return loadedPlugins.contains( pluginId );
    }

    /**
     * Registers an extension.
     *
     * @param type the extension type
     * @param extension the extension
     * @param <T> the extension type
     */
    public synchronized <T> void register( Class<T> type, T extension ) {
        extensions.computeIfAbsent( type, k -> new ArrayList<>() ).add( extension );
    }

    /**
     * Returns the registered extensions of a type in the order of registration.
     *
     * @param type the extension type
     * @param <T> the extension type
     * @return the extensions, a new list
     */
    public synchronized <T> List<T> get( Class<T> type ) {
        List<T> list = new ArrayList<>();
        for( Object extension : extensions.getOrDefault( type, List.of() ) ) {
            list.add( type.cast( extension ) );
        }
        return list;
    }

    private static boolean isClassPresent( String className ) {
        try {
            Class.forName( className, false, ServerPluginManager.class.getClassLoader() );
            return true;
        } catch( ClassNotFoundException e ) {
            return false;
        }
    }
}
