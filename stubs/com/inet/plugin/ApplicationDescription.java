/*
 * Stand-in for the plugin server's description of the application that the core plugin makes of it.
 */
package com.inet.plugin;

import com.inet.config.LicenseInfo;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.shared.utils.Version;

import java.net.URL;
import java.util.Map;

/**
 * Name, version, licence display, trial licence URLs, icons and defaults of the application.
 */
public interface ApplicationDescription {

    /**
     * @return the version of the application
     */
    Version getVersion();

    /**
     * @return the name of the application
     */
    String getApplicationName();

    /**
     * Creates the displayed licence information from the values of a licence.
     *
     * @param licenseInfoMap the values of the licence
     * @return the licence information
     */
    LicenseInfo validate( Map<String, String> licenseInfoMap );

    /**
     * Appends the parameters of a trial licence request.
     *
     * @param url the URL to append to
     * @param settings the settings the user made
     */
    void appendTrialLicenseParameters( StringBuilder url, ConfigStructureSettings settings );

    /**
     * @return the URL of the trial licence request in a browser
     */
    String getTrialLicenseBrowserURL();

    /**
     * @return the default support address
     */
    String getDefaultSupportAddress();

    /**
     * @return the default HTTP port
     */
    int getDefaultPort();

    /**
     * @return whether the application supports several configurations
     */
    boolean supportsMultipleConfigurations();

    /**
     * @return the information for the remote GUI
     */
    RemoteGuiInformation getRemoteGuiInformation();

    /**
     * @param size the size in pixel
     * @return the logo in that size
     */
    URL getLogoURL( int size );

    /**
     * @return the default number of parallel jobs
     */
    int getDefaultNumberOfJobs();

    /**
     * @return the report that prints the help, or null
     */
    URL getHelpPrintReport();
}
