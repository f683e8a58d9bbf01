package com.inet.report.database.xml;

import com.inet.report.database.csvdata.ValueConverter;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * A reference to some branch element that is mapped to a location in the common
 * tree. Duplicate elements are often found in XML structures. Those elements
 * have a reference to their branch in the SchemaElement tree. All requests are
 * then sent to the SchemaElement tree.
 */
class ReferenceSchemaElement extends TreeNode
{

  private TreeNode delegate;

  /**
   * @param parent the parent node
   * @param delegate the delegate tree
   * @param locale the locale to be used to parse texts from xml
   */
  public ReferenceSchemaElement( @Nonnull TreeNode parent, @Nonnull TreeNode delegate, Locale locale )
  {
    super( parent, delegate.getName(), locale );
    this.delegate = delegate;
  }

  @Override
  Object getValue()
  {
    return delegate.getValue();
  }

  @Override
  int getType()
  {
    return delegate.getType();
  }

  @Override
  ValueConverter<?> getConverter()
  {
    return delegate.getConverter();
  }

}
