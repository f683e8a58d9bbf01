/*
 * Stand-in for the engine's entry point, which is not rebuilt: it loads an engine for report properties.
 */
package com.inet.report;

import java.util.Properties;

/**
 * Creates engines.
 */
public class RDC {

    /**
     * Loads the report named by "report" for the format "export_fmt".
     *
     * @param props the report properties
     * @return the engine with the loaded report
     * @throws ReportException if the report cannot be loaded
     */
    public static Engine loadEngine( Properties props ) throws ReportException {
        Engine engine = new Engine( props.getProperty( "export_fmt" ) );
        engine.setReportFile( props.getProperty( "report" ) );
        return engine;
    }
}
