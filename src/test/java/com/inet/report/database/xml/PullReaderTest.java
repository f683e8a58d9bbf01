/*
 * Checks JsonParser and StaxPullReader by turning their events into one string with trace and
 * comparing that string. The JSON tests show how objects, arrays, escapes, null and a callback
 * wrapper map onto elements. The XML tests cover namespaces, attributes, whitespace, merging of
 * CDATA with text, and entity handling.
 */
package com.inet.report.database.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullReaderTest
{
    /** Events as text: "name(" start, ")" end, text as is or 'quoted' when flagged, ~ for null. */
    static String trace( XmlPullReader reader ) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // The loop stops after 100 events, so a reader that never reports the document end gives a
        // trace ending in ... instead of hanging.
        for( int i = 0; i < 100; i++ )
        {
            switch( reader.nextEvent() )
            {
                case 1:
                    sb.append( reader.getLocalName() ).append( '(' );
                    break;
                case 2:
                    sb.append( ')' );
                    break;
                case 4:
                    String text = reader.getText();
                    sb.append( text == null ? "~" : reader.isCdata() ? "'" + text + "'" : text );
                    break;
                case 8:
                    return sb.toString();
            }
        }
        return sb.append( "..." ).toString();
    }

    static String json( String json ) throws Exception
    {
        return trace( new JsonParser( new StringReader( json ) ) );
    }

    static String xml( String xml ) throws Exception
    {
        return trace( new StaxPullReader( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) ) );
    }

    @Test
    void jsonEvents() throws Exception
    {
        // Every JSON string comes back flagged as CDATA, while numbers and booleans do not; null
        // gives null text, escapes are decoded, and each object of an array repeats the key
        // element.
        assertEquals( "json(s('q\"\\/A\n')n(1.5)b(true)z(~)o(x(1)y('2'))l(k(1))l(k(2)))",
                      json( "{\"s\":\"q\\\"\\\\\\/\\u0041\\n\", \"n\":1.5, \"b\":true, \"z\":null, \"o\":{\"x\":1,\"y\":\"2\"}, \"l\":[{\"k\":1},{\"k\":2}]}" ) );
        assertThrows( IOException.class, () -> json( "{\"a\":1]}" ) );
        assertThrows( IOException.class, () -> json( "{\"a\":\"open}" ) );
    }

    @Test
    void jsonScalarArraysRepeatTheElement() throws Exception
    {
        assertEquals( "json(a(1)a(2)a(3)b(4))", json( "{\"a\":[1,2,3],\"b\":4}" ) );
        // A top-level array has no key, so its values repeat an element named array inside the
        // json root.
        assertEquals( "json(array('x')array('y'))", json( "[\"x\",\"y\"]" ) );
    }

    @Test
    void jsonp() throws Exception
    {
        // With a callback wrapper, the callback name replaces json as the root element.
        assertEquals( "cb(a(1))", json( "cb( {\"a\":1} );" ) );
    }

    @Test
    void xmlEvents() throws Exception
    {
        StaxPullReader reader = new StaxPullReader( new ByteArrayInputStream( "<r xmlns='urn:x'><a k='v'/></r>".getBytes( StandardCharsets.UTF_8 ) ) );
        reader.nextEvent();
        assertEquals( "urn:x", reader.getNamespaceURI() );
        reader.nextEvent();
        assertEquals( "v", reader.getAttribute( "k" ) );
        // Whitespace around plain text is trimmed, the spaces inside a CDATA section are kept, and
        // &amp; is resolved.
        assertEquals( "r(a(x)b(' y ')c(1 & 2))", xml( "<r><a>\n x \n</a><b>\n <![CDATA[ y ]]>\n</b><c>1 &amp; 2</c></r>" ) );
    }

    @Test
    void xmlMixedCdata() throws Exception
    {
        // The text and CDATA parts of one element merge into a single CDATA-flagged text,
        // including the space between two CDATA sections.
        assertEquals( "r(a('one two three')b('p q')c(z))", xml( "<r><a>one <![CDATA[two]]> three</a><b><![CDATA[p]]> <![CDATA[q]]></b><c>z</c></r>" ) );
    }

    @Test
    void xmlDtdAndExternalEntitiesOff( @TempDir Path dir ) throws Exception
    {
        Path secret = Files.writeString( dir.resolve( "secret.txt" ), "SECRET" );
        Path dtd = Files.writeString( dir.resolve( "ext.dtd" ), "<!ENTITY e \"LEAK\">" );
        assertThrows( XMLStreamException.class, () -> xml( "<!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toUri() + "\">]><r>&x;</r>" ) );
        assertThrows( XMLStreamException.class, () -> xml( "<!DOCTYPE r SYSTEM \"" + dtd.toUri() + "\"><r>&e;</r>" ) );
        // A DTD file that does not exist does not stop parsing, so the reader does not open it.
        assertEquals( "r(a)", xml( "<!DOCTYPE r SYSTEM \"" + dir.resolve( "missing.dtd" ).toUri() + "\"><r>a</r>" ) );
    }
}
