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
    if( nextEvent == XMLStreamConstants.CDATA )
    {
      nextEvent = XMLStreamConstants.CHARACTERS;
      inCdata = true;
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
    String cdataText = null;
    StringBuilder sb = new StringBuilder();
    if( inCdata )
    {
      // if we have already a CDATA at the position
      cdataText = streamReader.getText();
    }
    sb.append( streamReader.getText() );
    while( true )
    {
      pendingEvent = streamReader.next();
      switch( pendingEvent )
      {
        case XMLStreamConstants.CDATA:
        {
          inCdata = true;
          cdataText = streamReader.getText();
          break;
        }
        case XMLStreamConstants.CHARACTERS:
        {
          sb.append( streamReader.getText() );
          break;
        }
        default:
        {
          if( inCdata )
          {
            inCdata = false;
            return cdataText;
          }
          //we remove whitespaces like line breaks, etc.
          return sb.toString().trim();
        }
      }
    }
  }

  @Override
  public boolean isCdata()
  {
    return false;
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
