package com.inet.report.layout;

import com.inet.annotations.InternalApi;

import java.io.Serializable;

/**
 * This is the superclass for chunk-objects. chunks are logical object of a text, f.e. a single word
 * or an object like an image
 *
 *
 */
@InternalApi
public abstract class Chunk implements Serializable {

  /**
   * width in millipoints
   */
  int width;

  /**
   * contains an identifier to the actual chunk-type
   */
  protected int chunkType;

  // the following constants are the possible types a chunk can have
  public static final int TEXT_CHUNK = 1;

  /**
   * These values are what getChunkType returns and must stay distinct. Each subclass assigns its
   * own in its constructor; a subclass that does not would report 0.
   */
  public static final int LINEBREAK_CHUNK = 2;

  public static final int BULLET_CHUNK = 3;

  public static final int LIST_CHUNK = 4;

  public static final int INDENT_CHUNK = 5;

  public static final int IMAGE_CHUNK = 6;

  public static final int HYPERLINK_CHUNK = 7;
  
  public static final int CURRENCY_CHUNK = 8;

  /**
   * This flag and the last flag are never derived by the chunk itself. They stay false until the
   * paragraph layout sets them.
   */
  private boolean first = false;

  /**
   * indicates that this chunk was the first visible chunk in the layout paragraph.
   *
   * @param isFirst is first chunk
   */
  public void setFirst( boolean isFirst ) {
    first = isFirst;
  }

  /**
   * @return true if it's the first chunk of a layout paragraph, false otherwise
   */
  public boolean isFirst() {
    return first;
  }

  private boolean last = false;

  /**
   * indicates that this chunk was the last chunk in the layout paragraph.
   *
   * @param isLast Is last chunk?
   */
  public void setLast( boolean isLast ) {
    last = isLast;
  }

  /**
   * @return true if it's the last chunk of a layout paragraph, false otherwise
   */
  public boolean getIsLast() {
    return last;
  }

  /**
   * sets this chunks width
   *
   * @param width width in millipoints
   */
  public void setWidth( int width ) {
    // No validation is done. Subclasses in this package also write the width field directly,
    // bypassing this setter.
    this.width = width;
  }

  /**
   * returns this chunks width
   *
   * @return width in millipoints
   */
  public int getWidth() {
    return width;
  }

  /**
   * @return type of this chunk, one of the chunk type constants
   */
  public int getChunkType() {
    return chunkType;
  }

}
