package com.inet.report.database.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This is basically a thin layer around {@link XMLStreamReader} as we want to add
 * something like a cdata event see {@link #inCdata}.
 */
public class StaxPullReader implements XmlPullReader
{

  private InputStream inputStream;

  private XMLStreamReader streamReader;

  /**
   * 0 if non pending event else the pending event
   */
  private int pendingEvent;

  /**
   * If true we are reading inside of a cdata entry.
   */
  private boolean inCdata;

  /**
   * @param inputStream the source XML
   * @throws XMLStreamException if any.
   */
  StaxPullReader( @Nonnull InputStream inputStream ) throws XMLStreamException
  {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false );
    factory.setProperty( XMLInputFactory.SUPPORT_DTD, false );
    factory.setProperty( "http://java.sun.com/xml/stream/properties/report-cdata-event", true );
    streamReader = factory.createXMLStreamReader( inputStream );
    this.inputStream = inputStream;
  }

  @Override
  public int nextEvent() throws XMLStreamException
  {
    int nextEvent;
    if( pendingEvent != 0 )
    {
      nextEvent = pendingEvent;
      pendingEvent = 0;
    }
    else
    {
      nextEvent = streamReader.next();
    }
    inCdata = nextEvent == XMLStreamConstants.CDATA;
    if( inCdata )
    {
      nextEvent = XMLStreamConstants.CHARACTERS;
    }
    return nextEvent;
  }

  @Override
  public String getLocalName()
  {
    return streamReader.getLocalName();
  }

  @Override
  public String getText() throws XMLStreamException
  {
    // sb holds the text up to the last CDATA section, plain text after it is collected in rest;
    // plain text is trimmed at the outer ends only
    StringBuilder sb = new StringBuilder();
    StringBuilder rest = new StringBuilder();
    ( inCdata ? sb : rest ).append( streamReader.getText() );
    while( true )
    {
      pendingEvent = streamReader.next();
      switch( pendingEvent )
      {
        case XMLStreamConstants.CDATA:
        {
          sb.append( inCdata ? rest.toString() : rest.toString().stripLeading() ).append( streamReader.getText() );
          rest.setLength( 0 );
          inCdata = true;
          break;
        }
        case XMLStreamConstants.CHARACTERS:
        {
          rest.append( streamReader.getText() );
          break;
        }
        default:
        {
          if( inCdata )
          {
            return sb.append( rest.toString().stripTrailing() ).toString();
          }
          //we remove whitespaces like line breaks, etc.
          return rest.toString().trim();
        }
      }
    }
  }

  @Override
  public boolean isCdata()
  {
    return inCdata;
  }

  @Override
  public void close() throws XMLStreamException, IOException
  {
    streamReader.close();
    inputStream.close();
  }

  @Override
  public String getAttribute( String name )
  {
    return streamReader.getAttributeValue( null, name );
  }

  @Override
  public String getNamespaceURI()
  {
    return streamReader.getNamespaceURI();
  }

}
