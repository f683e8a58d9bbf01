/*
 * Stand-in for the plugin server's order of the remote GUI modules.
 */
package com.inet.config;

import java.util.List;

/**
 * The modules shown first and the other modules of the remote GUI.
 */
public class ModulePriority {

    private List<String> priorityModules;

    private List<String> otherModules;

    /**
     * @param modules the modules shown first
     */
    public void setPriorityModules( List<String> modules ) {
        priorityModules = modules;
    }

    /**
     * @return the modules shown first
     */
    public List<String> getPriorityModules() {
        return priorityModules;
    }

    /**
     * @param modules the other modules
     */
    public void setOtherModules( List<String> modules ) {
        otherModules = modules;
    }

    /**
     * @return the other modules
     */
    public List<String> getOtherModules() {
        return otherModules;
    }
}
