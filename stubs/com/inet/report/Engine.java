/*
 * Stand-in for the report engine, which is not rebuilt: it reads the report file's properties from a
 * properties-style text file, for example "enabledFormats=pdf,csv" and "printingEnabled=false".
 */
package com.inet.report;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * An engine for one report and one output format.
 */
public class Engine {

    private final String format;

    private ReportProperties reportProperties = new ReportProperties( new Properties() );

    /**
     * Creates an engine.
     *
     * @param format the output format
     */
    public Engine( String format ) {
        this.format = format;
    }

    /**
     * Loads the report file.
     *
     * @param fileName the path of the report file
     * @throws ReportException if the file cannot be read
     */
    public void setReportFile( String fileName ) throws ReportException {
        Properties props = new Properties();
        try( Reader reader = Files.newBufferedReader( Path.of( fileName ) ) ) {
            props.load( reader );
        } catch( IOException e ) {
            throw ReportExceptionFactory.createReportExceptionWithCause( e );
        }
        reportProperties = new ReportProperties( props );
    }

    /**
     * @return the properties of the loaded report; without a report every format and printing are enabled
     * @throws ReportException never in this stand-in
     */
    public ReportProperties getReportProperties() throws ReportException {
        return reportProperties;
    }

    /**
     * The properties of a report file.
     */
    public static class ReportProperties {

        private final Properties props;

        private ReportProperties( Properties props ) {
            this.props = props;
        }

        /**
         * @return the formats the report enables, or null for every format
         */
        public String[] getEnabledFormats() {
            String formats = props.getProperty( "enabledFormats" );
            return formats == null ? null : formats.split( "," );
        }

        /**
         * @return true if the report may be printed
         */
        public boolean isPrintingEnabled() {
            return Boolean.parseBoolean( props.getProperty( "printingEnabled", "true" ) );
        }
    }
}
