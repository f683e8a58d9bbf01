/*
 * Checks which export formats the handler base class reports, both for the whole server and for
 * one report file, by turning its results into JSON with Gson and comparing keys and display
 * names. The full list is read under an English thread locale, which the after-each hook unbinds
 * again. The per-report case writes a two-line report into a temporary directory. Its
 * enabledFormats line narrows the list and its printingEnabled line switches printing off. A
 * missing file or a null path yields null.
 */
package com.inet.report.exportwebui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.inet.http.servlet.ClientLocale;
import com.inet.report.exportwebui.api.ExportReportHandlerBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportReportHandlerBaseTest
{
    private static final Gson GSON = new Gson();

    @AfterEach
    void unbind()
    {
        // Clearing the locale after every test keeps the English binding from reaching later tests
        // that run on the same thread.
        ClientLocale.setThreadLocale( null );
    }

    /** "key/displayName" of each entry; a heading has an empty key. */
    private static List<String> names( JsonArray formats )
    {
        List<String> names = new ArrayList<>();
        for( JsonElement format : formats )
        {
            // Headings differ from formats only by their empty key, so a heading reads as
            // "/Documents" and a format as "pdf/PDF".
            names.add( format.getAsJsonObject().get( "key" ).getAsString() + "/" + format.getAsJsonObject().get( "displayName" ).getAsString() );
        }
        return names;
    }

    @Test
    void allFormats()
    {
        ClientLocale.setThreadLocale( Locale.ENGLISH );
        // no viewer, no format without init format or display name, "html" once, no "Text" heading for a
        // category whose only format has no export settings
        assertEquals( List.of( "/Documents", "pdf/PDF", "ps/PostScript", "rtf/Rich Text Format", "/Web pages", "html/HTML", "/Data", "csv/CSV" ),
                      names( GSON.toJsonTree( ExportReportHandlerBase.collectExportFormats() ).getAsJsonArray() ) );
    }

    @Test
    void formatsOfReport( @TempDir Path dir ) throws Exception
    {
        // Only ps, csv and java are enabled. java has no entry in the result, so it drops out,
        // while the Documents and Data headings stay for the remaining formats.
        Path report = Files.writeString( dir.resolve( "r.rpt" ), "enabledFormats=ps,csv,java\nprintingEnabled=false\n" );
        // This overload answers an object whose formats array sits beside the printer flag, not a
        // bare array as in the test above.
        JsonObject data = GSON.toJsonTree( ExportReportHandlerBase.collectExportFormats( report.toString() ) ).getAsJsonObject();
        assertFalse( data.get( "toPrinterEnabled" ).getAsBoolean() );
        JsonArray formats = data.getAsJsonArray( "formats" );
        assertEquals( List.of( "/Documents", "ps/PostScript", "/Data", "csv/CSV" ), names( formats ) );
        // Index 1 is the first format after the Documents heading, here ps.
        JsonObject ps = formats.get( 1 ).getAsJsonObject();
        // no single extension for its MIME type: the format name
        assertEquals( "ps", ps.get( "fileExtension" ).getAsString() );
        assertEquals( "export-format.document", ps.get( "servletName" ).getAsString() );

        // A nonexistent file gives null rather than an empty result.
        assertNull( ExportReportHandlerBase.collectExportFormats( dir.resolve( "missing.rpt" ).toString() ) );
        // The cast selects the String overload of collectExportFormats.
        assertNull( ExportReportHandlerBase.collectExportFormats( (String)null ) );
    }
}
