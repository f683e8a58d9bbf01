package com.inet.report.database.xml;

import com.inet.report.ArgumentChecks;
import com.inet.report.database.SimpleResultSet;
import com.inet.report.database.csvdata.ValueConverter;
import com.inet.report.i18n.ReportErrorCode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A parser that provides a ResultSet with values for one specific table
 */
class XmlTableParser extends AbstractXmlParser
{

  private String schemaName;

  @Nonnull
  private final String tableName;

  /**
   * A reference to the root node in the parse tree where the data for the
   * table is located.
   */
  private TreeNode matchedElement;

  @Nonnull
  private final RowResultSet rows;

  /**
   * Names of the columns corresponding to the fields of table
   */
  private final String[] columnNames;

  /**
   * Links to columns in the part of the tree corresponding to the table displayed from XML
   */
  @Nonnull
  private final TreeNode[] columns;

  /**
   * Flag indicating whether XML parsing is complete
   */
  private boolean finished;

  /**
   * Create new {@link XmlTableParser}.
   * 
   * @param identifier The schema and table names
   * @param fields The field names for columns
   */
  XmlTableParser( @Nonnull String @Nonnull [] identifier, @Nonnull String @Nonnull [] fields )
  {
    this.schemaName = identifier[1];
    this.tableName = identifier[2];
    rows = new RowResultSet( fields );
    columnNames = fields;
    columns = new TreeNode[fields.length];
  }

  /**
   * Get the ResultSet that belongs to the used table in XML.
   * 
   * @return A {@link ResultSet}
   * @throws Exception if the XML parsing fails
   */
  @Nonnull
  ResultSet getResultSet() throws Exception
  {
    List<Object[]> r = rows.getAllRows();
    //Here we start parsing until we find the tableName and get enough records into allRows. 
    while( !finished && r.size() < 100 )
    {
      parse();
    }
    if( matchedElement == null )
    {
      throw ArgumentChecks.createException( ReportErrorCode.TableNotFound, tableName );
    }
    int cnt = r.size();
    if( cnt > 0 )
    {
      for( int i = 0; i < columns.length; i++ )
      {
        TreeNode column = columns[i];
        // 11 is the string type, which needs no conversion
        if( column.getType() != 11 )
        {
          ValueConverter<?> converter = column.getConverter();
          if( converter != null )
          {
            for( int j = 0; j < cnt; j++ )
            {
              Object[] line = r.get( j );
              String v = (String)line[i];
              if( v != null )
              {
                line[i] = converter.convert( v );
              }
            }
          }
        }
      }
    }
    return rows;
  }

  @Override
  boolean hasMore()
  {
    return rows.getRowCount() == 0 && !finished;
  }

  @Override
  void onStartElement()
  {
    TreeNode node = currentElement();
    if( schemaName != null )
    {
      if( !schemaName.equalsIgnoreCase( node.getName() ) )
      {
        throw ArgumentChecks.createException( ReportErrorCode.TableNotFound, schemaName + "." + tableName );
      }
      schemaName = null;
    }
    if( matchedElement != node )
    {
      return;
    }
    for( int i = 0; i < columns.length; i++ )
    {
      columns[i].clearValue();
    }
  }

  @Override
  void onEndElement()
  {
    TreeNode node = currentElement();
    if( matchedElement == null )
    {
      if( !node.getName().equals( tableName ) )
      {
        return;
      }
      if( node.getChildCount() == 0 )
      {
        // the found element has no children
        return;
      }
      matchedElement = node;
      for( int i = 0; i < columns.length; i++ )
      {
        columns[i] = node.getOrCreateChild( columnNames[i] );
      }
    }
    if( matchedElement != node )
    {
      // not the table element
      return;
    }

    //stick the record to the rows collection
    Object[] line = new Object[columns.length];
    for( int i = 0; i < columns.length; i++ )
    {
      line[i] = columns[i].getValue();
    }
    rows.addRow( line );
  }

  @Override
  void endDocument()
  {
    finished = true;
  }

  private class RowResultSet extends SimpleResultSet
  {

    RowResultSet( String[] columnNames )
    {
      super( columnNames );
    }

    @Override
    public boolean next() throws SQLException
    {
      try
      {
        if( !finished )
        {
          parse();
        }
      }
      catch( Exception ex )
      {
        throw new SQLException( ex );
      }
      return super.next();
    }

  }

}
