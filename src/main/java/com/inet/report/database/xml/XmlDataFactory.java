package com.inet.report.database.xml;

import java.net.URLConnection;

import javax.annotation.Nonnull;

/**
 * This DataFactory retrieves the XML-Data from a remote URL response or a file.
 */
public class XmlDataFactory extends TreeDataFactory
{

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    XmlPullReader createDataReader( URLConnection connection ) throws Exception
    {
        // Unlike the JSON factory, the content type header is not used here; the raw stream is
        // passed to the XML reader.
        return new StaxPullReader( connection.getInputStream() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getContentType()
    {
        return "text/xml; charset=utf-8";
    }

}
