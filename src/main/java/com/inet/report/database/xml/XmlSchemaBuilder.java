package com.inet.report.database.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.stream.XMLStreamConstants;

/**
 * Build the schema from a XMLStreamReader.
 */
public class XmlSchemaBuilder
{

  /**
   * The XMLStreamReader.
   */
  @Nonnull
  private final XmlPullReader reader;

  /**
   * The schema
   */
  @Nonnull
  private TreeNode rootElement;

  /**
   * The stack with the names of the open elements
   */
  private final List<String> nameStack = new ArrayList<>();

  /**
   * Storage key: referenced element name / value: the branch created for the reference
   */
  private final Map<String, TreeNode> refElements = new HashMap<>();

  /**
   * This is the mapping of the XSD types and the DB types
   */
  private static final Map<String, Integer> typeMap = new HashMap<>();

  /**
   * Initialize the type map.
   */
  static
  {
    typeMap.put( "xsd:byte", 6 );
    typeMap.put( "xsd:int", 6 );
    typeMap.put( "xsd:integer", 6 );
    typeMap.put( "xsd:long", 6 );
    typeMap.put( "xsd:double", 6 );
    typeMap.put( "xsd:float", 6 );
    typeMap.put( "xsd:string", 11 );
    typeMap.put( "xsd:dateTime", 15 );
    typeMap.put( "xsd:date", 9 );
    typeMap.put( "xsd:time", 10 );
    typeMap.put( "xsd:boolean", 8 );
  }

  /**
   * @param reader the reader
   * @param rootElement the root
   */
  XmlSchemaBuilder( XmlPullReader reader, TreeNode rootElement )
  {
    this.reader = reader;
    this.rootElement = rootElement;
  }

  /**
   * Read the complete Schema from XML-Stream.
   *
   * @param locale the locale to be used to parse texts from xml
   * @throws Exception if something fail during reading.
   */
  void buildSchema( Locale locale ) throws Exception
  {
    boolean isInSchema = false;
    TreeNode current = rootElement;
    List<Boolean> isActiveElementStack = new ArrayList<>();
    //walk through the XML document
    walkthrough:
    while( true )
    {
      switch( reader.nextEvent() )
      {
        case XMLStreamConstants.START_ELEMENT:
        {
          boolean isActiveElement = false;

          String currentElementName = reader.getLocalName();
          nameStack.add( currentElementName );

          if( rootElement == null )
          {
            current = rootElement = new TreeNode( readNameAttribute(), locale );
          }

          if( currentElementName.equals( "element" ) )
          {
            String currentSchemaName = readNameAttribute();

            int nameLength = nameStack.size();

            if( !isInSchema && nameLength == 1 && rootElement.getName().equals( currentSchemaName ) )
            {
              isInSchema = true;
            }
            else if( isInSchema )
            {
              if( nameLength > 3 )
              {
                if( currentSchemaName != null )
                {
                  isActiveElement = true;
                  current = current.getOrCreateChild( currentSchemaName );
                  // map the xsd type
                  String type = reader.getAttribute( "type" );
                  if( type != null )
                  {
                    Integer typeID = typeMap.get( type );
                    if( typeID != null )
                    {
                      current.setType( typeID );
                    }
                  }
                }
                else
                {
                  String ref = reader.getAttribute( "ref" );
                  if( ref != null )
                  {
                    TreeNode branch = current.getOrCreateChild( ref );
                    refElements.put( ref, branch );
                  }
                }
              }
              else
              {
                // top level element that was referenced before
                TreeNode branch = refElements.get( currentSchemaName );
                if( branch != null )
                {
                  isActiveElement = true;
                  current = branch;
                }
              }
            }
          }
          isActiveElementStack.add( isActiveElement ? Boolean.TRUE : Boolean.FALSE );
          break;
        }
        case XMLStreamConstants.END_ELEMENT:
        {
          int level = nameStack.size() - 1;
          if( level < 0 )
          {
            break walkthrough;
          }
          nameStack.remove( level );
          boolean isActiveElement = isActiveElementStack.remove( level );
          if( isActiveElement )
          {
            // go up in the element tree
            current = current.getParent();
          }
          break;
        }
      }
    }

  }

  /**
   * The element name is usually stored in the attribute "name".
   *
   * @return value of attribute "name"
   */
  private @Nullable String readNameAttribute()
  {
    return reader.getAttribute( "name" );
  }

  /**
   * Returns the rootElement.
   * 
   * @return the rootElement
   */
  public TreeNode getRootElement()
  {
    return rootElement;
  }

}
