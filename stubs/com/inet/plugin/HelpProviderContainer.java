/*
 * Stand-in for the plugin server's container that collects the help pages of the plugins.
 */
package com.inet.plugin;

import com.inet.plugin.help.HelpProviderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects help providers in the order they are added.
 */
public class HelpProviderContainer {

    private final List<HelpProviderImpl> providers = new ArrayList<>();

    /**
     * Adds a help provider.
     *
     * @param provider the provider
     * @param dependencies the keys of help pages the provider depends on
     */
    public void add( HelpProviderImpl provider, String[] dependencies ) {
        providers.add( provider );
    }

    /**
     * @return the added providers
     */
    public List<HelpProviderImpl> getProviders() {
        return providers;
    }
}
