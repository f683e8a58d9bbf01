/*
 * Drives the report export handler with JSON requests built from a temporary report file and
 * checks its answer. The answer holds the report path, the format with "htm" turned into "html",
 * and a property map that carries pages, format, locale and time zone. Locale and time zone are
 * bound to the thread before the call and unbound after each test. An identical second request
 * succeeds even after the report file is deleted. A request with other values reloads the report
 * and fails. A null request is rejected with the async-only message.
 */
package com.inet.report.exportwebui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.inet.http.ClientMessageException;
import com.inet.http.servlet.ClientLocale;
import com.inet.http.servlet.ClientTimezone;
import com.inet.report.exportwebui.data.ExportReportHandlerRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportExportHandlerTest
{
    private static final Gson GSON = new Gson();

    private final ReportExportHandler handler = new ReportExportHandler();

    @AfterEach
    void unbind()
    {
        ClientLocale.setThreadLocale( null );
        // The time zone is a second thread binding, so it is unbound here along with the locale.
        ClientTimezone.setTimeZone( null );
    }

    private Object invoke( Path report, String values ) throws Exception
    {
        // Every request asks for "htm"; only the values object and the report path vary between
        // calls.
        String json = "{\"format\":\"htm\",\"values\":" + values + ",\"reportData\":{\"Report\":\"" + report + "\"}}";
        return handler.invoke( null, null, GSON.fromJson( json, ExportReportHandlerRequest.class ) );
    }

    @Test
    void exportRequest( @TempDir Path dir ) throws Exception
    {
        Path report = Files.writeString( dir.resolve( "r.rpt" ), "printingEnabled=true\n" );
        ClientLocale.setThreadLocale( Locale.GERMANY );
        ClientTimezone.setTimeZone( TimeZone.getTimeZone( "Europe/Berlin" ) );
        JsonObject answer = GSON.toJsonTree( invoke( report, "{\"pages\":2}" ) ).getAsJsonObject();
        assertEquals( report.toString(), answer.get( "report" ).getAsString() );
        assertEquals( "html", answer.get( "format" ).getAsString() );
        // The props hold every value as a string: pages 2 becomes "2", export_fmt keeps the
        // requested "htm", and locale and timezone come from the thread bindings set above.
        assertEquals( Map.of( "report", report.toString(), "pages", "2", "export_fmt", "htm", "locale", "de_DE", "timezone", "Europe/Berlin" ),
                      GSON.fromJson( answer.get( "props" ), Map.class ) );

        // a hit only resets the timeout: the engine is not loaded again
        Files.delete( report );
        // No assertion is needed; returning without an exception shows the cached entry is reused
        // for the same report and values.
        invoke( report, "{\"pages\":2}" );
        // other settings miss the cache, and loading the deleted report fails
        ClientMessageException e = assertThrows( ClientMessageException.class, () -> invoke( report, "{\"pages\":3}" ) );
        // The message is the text of the underlying NoSuchFileException followed by the report
        // path.
        assertEquals( "java.nio.file.NoSuchFileException: " + report, e.getMessage() );

        // A null request is refused with the async-only message rather than a null-related one.
        e = assertThrows( ClientMessageException.class, () -> handler.invoke( null, null, null ) );
        assertEquals( "Only async formats are currently supported by the export handler.", e.getMessage() );
    }
}
