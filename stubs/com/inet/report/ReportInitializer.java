/*
 * Stand-in for the reporting engine's start-up; the engine is not rebuilt, so there is nothing to
 * initialize.
 */
package com.inet.report;

/**
 * Initializes the reporting engine.
 */
public class ReportInitializer {

    /**
     * Initializes the reporting engine.
     */
    public static void initialize() {
        // the engine is not rebuilt
    }
}
