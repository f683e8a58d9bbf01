package com.inet.report.layout;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;

/**
 * Paragraph Bullet
 *
 */
@InternalApi
public class BulletChunk extends Chunk {

  /**
   * The default width of the bullet symbol in millipoints.
   */
  public static final int DEFAULT_SYMBOL_WIDTH = 360;

  /**
   * List Item Value Displayed in bullet
   */
  private int value;

  // The symbol width in millipoints.
  private int symbolWidth = DEFAULT_SYMBOL_WIDTH;

  // vertical offset derived from the font ascent
  private int heightOffset;

  // text layout
  private FontContext fontContext;

  // bullet is enumeration-bullet or symbol-bullet (depending on list type)
  private int bulletType;

  /**
   * Get the list item value. For instance if the item is the second one in an ordered list, the
   * value will be 2.
   *
   * @return the list item value
   */
  public int getValue() {
    return value;
  }

  public FontContext getFontContext() {
    return fontContext;
  }

  /**
   * Gets a height offset which should be applied to each line of the paragraph. Values are in
   * Millipoints.
   *
   * @return a y offset in Millipoints.
   */
  public int getHeightOffset() {
    return heightOffset;
  }

  /**
   * Gets the bullet type - either a symbol bullet, or an enumeration bullet.
   *
   * @return a symbol bullet type up to {@link ListChunk#GRAPHICAL_MAX}, or an enumeration bullet
   *         type from {@link ListChunk#TEXTUAL_MIN} to {@link ListChunk#L_ALPHA}
   */
  public int getBulletType() {
    return bulletType;
  }

  /**
   * get the symbol width
   *
   * @return symbolWidth
   */
  public int getSymbolWidth() {
    return symbolWidth;
  }

  /**
   * Creates a bullet chunk.
   *
   * @param value the list item value
   * @param bulletType the list type as one of the constants defined in {@link ListChunk}
   * @param listLevel the nesting level of the list, not used
   * @param context the font context for rendering the bullet, may be null
   */
  public BulletChunk( int value, int bulletType, int listLevel, FontContext context ) {
    chunkType = BULLET_CHUNK;
    this.value = value;

    // Field initializers run before this body, so symbolWidth is always DEFAULT_SYMBOL_WIDTH here
    // and the bullet starts 360 millipoints wide.
    setWidth( symbolWidth );

    // Symbol types are at most ListChunk.GRAPHICAL_MAX and enumeration types are at least
    // ListChunk.TEXTUAL_MIN. The value is stored without a range check.
    this.bulletType = bulletType;
    this.fontContext = context;
    // offset is 5/9 of the font ascent
    if( context != null ) {
      // This uses float math and then truncates. For example, an ascent of 900 gives 500 and an
      // ascent of 100 gives 55.
      this.heightOffset = (int)( context.getFontLayout().getAscent() * 5.0f / 9 );
    } else {
      // Without a font context, a fixed offset of 75 millipoints is used.
      this.heightOffset = 75;
    }
  }

  @Override
  public String toString() {
    return "BulletChunk, #" + value;
  }
}
