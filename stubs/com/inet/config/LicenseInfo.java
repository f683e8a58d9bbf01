/*
 * Stand-in for the plugin server's licence information as it is displayed.
 */
package com.inet.config;

import java.util.Map;

/**
 * The displayed information of a licence.
 */
public class LicenseInfo {

    private final String productName;

    /**
     * Creates the information.
     *
     * @param productName the displayed product name
     * @param licensee the licensee
     * @param trialMessage the message of a trial or invalid licence
     * @param values all values of the licence
     */
    public LicenseInfo( String productName, String licensee, String trialMessage, Map<String, String> values ) {
        this.productName = productName;
    }

    /**
     * @return the displayed product name
     */
    public String getProductName() {
        return productName;
    }
}
