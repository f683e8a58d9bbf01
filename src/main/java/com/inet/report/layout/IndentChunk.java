package com.inet.report.layout;

import com.inet.annotations.InternalApi;

/**
 * indenting a paragraph
 *
 *
 */
@InternalApi
public class IndentChunk extends Chunk {

  /**
   * A single shared 300-millipoint instance, the same as ListChunk.INDENT_PER_LEVEL. Calling
   * setWidth on it would change the indent for every user.
   */
  public static final Chunk INDENT = new IndentChunk( ListChunk.INDENT_PER_LEVEL );

  /**
   * if true paragraph starts with a tabulator
   */
  private boolean tab;

  /**
   * indent with default indent-width
   *
   * @param indent_per_level width in millipoints
   */
  public IndentChunk( int indent_per_level ) {
    // tab stays false, so this indent never counts as a real tab character.
    setWidth( indent_per_level );
    chunkType = INDENT_CHUNK;
  }

  /**
   * @param tabIndent indent
   * @param isTab real TAB-Character
   */
  public IndentChunk( int tabIndent, boolean isTab ) {
    setWidth( tabIndent );
    this.tab = isTab;
    chunkType = INDENT_CHUNK;
  }

  @Override
  public String toString() {
    return "\t";
  }

  /**
   * Is this a REAL Tabulator-Character?
   *
   * @return true if tabulator
   */
  public boolean isTab() {
    return tab;
  }
}
