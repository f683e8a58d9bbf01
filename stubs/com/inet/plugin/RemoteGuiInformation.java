/*
 * Stand-in for the plugin server's information for the remote GUI: module order, name and icons.
 */
package com.inet.plugin;

import com.inet.config.ModulePriority;

import java.net.URL;

/**
 * The module order, application name and icons the remote GUI shows.
 */
public class RemoteGuiInformation {

    private final ModulePriority modulePriority;

    private URL logoURL;

    /**
     * Creates the information.
     *
     * @param modulePriority the order of the modules
     * @param applicationName the name of the application
     */
    public RemoteGuiInformation( ModulePriority modulePriority, String applicationName ) {
        this.modulePriority = modulePriority;
    }

    /**
     * @return the order of the modules
     */
    public ModulePriority getModulePriority() {
        return modulePriority;
    }

    /**
     * @param url the icon of the login page
     */
    public void setAuthenticationIconURL( URL url ) {
        // the login page is not shown by this stand-in
    }

    /**
     * @param url the logo
     */
    public void setLogoURL( URL url ) {
        logoURL = url;
    }

    /**
     * @return the logo
     */
    public URL getLogoURL() {
        return logoURL;
    }

    /**
     * @param url the favicon
     */
    public void setFaviconURL( URL url ) {
        // no favicon is served by this stand-in
    }

    /**
     * @param url the favicon in the icns format
     */
    public void setFavIcnsURL( URL url ) {
        // no favicon is served by this stand-in
    }
}
