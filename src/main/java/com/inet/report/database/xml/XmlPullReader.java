package com.inet.report.database.xml;

/**
 * A very simple pull parser for xml.
 */
interface XmlPullReader
{

  /**
   * Get the next event. For {@code XMLStreamReader} this is the same as {@code XMLStreamReader#next()}
   * @return the next event type
   * @throws Exception if any
   */
  int nextEvent() throws Exception;

  /**
   * Get the local name of the tag. For {@code XMLStreamReader} this is the same as {@code XMLStreamReader#getLocalName()}
   * @return the tag name
   */
  String getLocalName();

  /**
   * Get the text in the body. For {@code XMLStreamReader} this is the same as {@code XMLStreamReader#getText()}
   * @return the body text without element nesting.
   * @throws Exception if any
   */
  String getText() throws Exception;

  /**
   * Gets whether the last read is a cdata entry.
   * @return true if last read is a cdata entry.
   */
  boolean isCdata();

  /**
   * Close the reader.
   * @throws Exception if any
   */
  void close() throws Exception;

  /**
   * Get the attribute of this tag. For {@code XMLStreamReader} this is the same as {@code XMLStreamReader#getAttributeValue(String, String)}
   * @param name the name of the attribute
   * @return the value of the attribute
   */
  String getAttribute(String name);

  /**
   * Get the namespace of the tag. For {@code XMLStreamReader} this is the same as {@code XMLStreamReader#getNamespaceURI()}
   * @return the namespace of the tag
   */
  String getNamespaceURI();
}
