package com.inet.report.database.xml;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.xml.stream.XMLStreamConstants;

/**
 * A basic class that controls the read process through an XML structure.
 * Callbacks are placed for each parsed XML element.
 */
abstract class AbstractXmlParser
{

  private Locale locale;

  /**
   * The reader.
   */
  private XmlPullReader reader;

  /**
   * The root of the node tree.
   */
  @Nonnull
  private TreeNode rootElement;

  private TreeNode currentElement;

  /**
   * @param locale the locale to be used to parse texts from XML
   */
  public void setLocale( Locale locale )
  {
    this.locale = locale;
  }

  /**
   * @param reader the reader
   * @throws Exception if any.
   */
  void setReader( @Nonnull XmlPullReader reader ) throws Exception
  {
    this.reader = reader;
  }

  /**
   * Parsers the xml and creates the {@link TreeNode} tree.
   * 
   * @return the {@link TreeNode} tree.
   * @throws Exception if the reading or parsing of XML fails.
   */
  @Nonnull
  TreeNode parse() throws Exception
  {
    while( true )
    {
      switch( reader.nextEvent() )
      {
        case XMLStreamConstants.START_ELEMENT:
        {
          String nodeName = reader.getLocalName();
          if( "schema".equals( nodeName ) && "http://www.w3.org/2001/XMLSchema".equals( reader.getNamespaceURI() ) )
          {
            XmlSchemaBuilder xmlSchemaBuilder = new XmlSchemaBuilder( reader, rootElement );
            xmlSchemaBuilder.buildSchema( locale );
            rootElement = xmlSchemaBuilder.getRootElement();
          }
          else
          {
            if( currentElement == null )
            {
              currentElement = new TreeNode( nodeName, locale );
              rootElement = currentElement;
            }
            else
            {
              currentElement = currentElement.getOrCreateChild( nodeName );
            }
            currentElement.notifyRow();
            onStartElement();
          }
          break;
        }

        case XMLStreamConstants.END_ELEMENT:
        {
          onEndElement();
          currentElement = currentElement.getParent();
          break;
        }

        case XMLStreamConstants.CHARACTERS:
        {
          if( currentElement.getChildCount() == 0 )
          {
            currentElement.addValue( reader.getText(), reader.isCdata() );
          }
          break;
        }

        case XMLStreamConstants.END_DOCUMENT:
        {
          reader.close();
          endDocument();
          return rootElement;
        }
      }
      if( !hasMore() )
      {
        break;
      }
    }
    return rootElement;
  }

  /**
   * @return true if the read process should continue.
   */
  abstract boolean hasMore();

  /**
   * Called on a start element
   */
  void onStartElement()
  {
    // nothing to do
  }

  /**
   * Called on an end element
   */
  void onEndElement()
  {
    // nothing to do
  }

  /**
   * Called on the end of the document.
   */
  void endDocument()
  {
    // nothing to do
  }

  /**
   * Get the current element.
   * 
   * @return the current element
   */
  TreeNode currentElement()
  {
    return currentElement;
  }

}
