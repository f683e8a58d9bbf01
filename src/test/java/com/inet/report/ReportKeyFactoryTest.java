/*
 * Checks how ReportKeyFactory reads report parameters from a URL-like string or from properties,
 * derives the export format, and builds the id that identifies one report call.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ReportKeyFactoryTest {

    @Test
    void fromParameterString() {
        ReportKeyFactory key = new ReportKeyFactory( "?Report=a%20b.rpt&EXPORT_FMT=pdf:tagged&page=3&password=x" );
        assertEquals( "a b.rpt", key.getProperties().getProperty( "report" ) );
        assertEquals( "pdf", key.getExportFormat() );
        // Names are lowercased and values decoded. Page, zoom and password stay out of the id,
        // which is sorted and encoded again, so ':' becomes %3A.
        assertEquals( "export_fmt=pdf%3Atagged&report=a%20b.rpt", key.getReportId() );
        assertEquals( key.getReportId(), new ReportKeyFactory( "report=a%20b.rpt&zoom=200&export_fmt=pdf:tagged" ).getReportId() );
        assertNull( new ReportKeyFactory( "report=a.rpt" ).getExportFormat() );
    }

    @Test
    void fromProperties() {
        Properties props = new Properties();
        props.setProperty( "report", "r.rpt" );
        props.setProperty( "cmd", "get_pg" );
        props.setProperty( "export_fmt", "pdf:tagged" );
        props.setProperty( "init", "pdf" );
        ReportKeyFactory key = new ReportKeyFactory( props );
        // cmd is left out of the id but init is kept; with properties the export format keeps its
        // suffix.
        assertEquals( "export_fmt=pdf%3Atagged&init=pdf&report=r.rpt", key.getReportId() );
        assertEquals( "pdf:tagged", key.getExportFormat() );
    }

    @Test
    void decodeProps() {
        Properties props = new Properties();
        // The test expects lowercased names, the UTF-8 bytes given as single characters repaired,
        // and decimal references resolved. The title's hexadecimal reference and a value that is
        // only &#65; stay as they are.
        props.setProperty( "Name", "M\u00c3\u00bcller &#38; S&#246;hne" );
        props.setProperty( "Title", "caf\u00e9 &#x41;" );
        props.setProperty( "content", "&#65;" );
        ReportKeyFactory.decodeProps( props );
        assertEquals( Map.of( "name", "M\u00fcller & S\u00f6hne", "title", "caf\u00e9 &#x41;", "content", "&#65;" ), props );
    }
}
