/*
 * Opens JSON data from a URL connection and wraps it in a JsonParser, which presents it as
 * XML-style pull events for the tree parsing in TreeDataFactory. The reader's charset comes from
 * the charset parameter of the response content type, and UTF-8 is used whenever that parameter is
 * absent or unusable.
 */
package com.inet.report.database.xml;

import com.inet.lib.io.UTF8StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * This DataFactory retrieves the JSON-Data from a remote URL response or a file.
 */
public class JsonDataFactory extends TreeDataFactory
{
    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    XmlPullReader createDataReader( URLConnection connection ) throws IOException
    {
        InputStream in = connection.getInputStream();
        String contentType = connection.getContentType();
        Charset charset;
        if( contentType != null )
        {
            // pos > 0 requires some text before the parameter. Everything after "charset=" up to
            // the end of the header is taken as the name, so a following parameter makes the name
            // invalid and leads to the UTF-8 fallback.
            int pos = contentType.indexOf( "charset=" );
            if( pos > 0 )
            {
                String name = contentType.substring( pos + "charset=".length() );
                int length = name.length();
                // Matching single or double quotes are stripped, so charset="ISO-8859-1" becomes
                // ISO-8859-1; a value of two characters or fewer is left unchanged.
                if( length > 2 )
                {
                    char beginStr = name.charAt( 0 );
                    boolean isSingleOrDoubleQuote = (beginStr == '\'' || beginStr == '"');
                    if( beginStr == name.charAt( length - 1 ) && isSingleOrDoubleQuote )
                    {
                        name = name.substring( 1, length - 1 );
                    }
                }
                try
                {
                    charset = Charset.forName( name );
                }
                catch( Exception e )
                {
                    // An unknown or illegal charset name falls back to UTF-8 instead of failing
                    // the read.
                    charset = StandardCharsets.UTF_8;
                }
            }
            else
            {
                charset = StandardCharsets.UTF_8;
            }
        }
        else
        {
            charset = StandardCharsets.UTF_8;
        }
        Reader reader;
        // UTF-8 data is read with the UTF8StreamReader
        if( charset == StandardCharsets.UTF_8 )
        {
            reader = new UTF8StreamReader( in, true );
        }
        else
        {
            // Every other charset is decoded by the standard InputStreamReader.
            reader = new InputStreamReader( in, charset );
        }
        return new JsonParser( reader );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getContentType()
    {
        // Declares JSON with UTF-8 encoding as this factory's content type.
        return "application/json; charset=utf-8";
    }

}
