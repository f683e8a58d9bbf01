package com.inet.report.layout;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.ColorUtils;

import java.awt.Color;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * When a hyperlink is used in a paragraph, this chunk is used to bound the hyperlink text. All chunks between a
 * beginning HyperlinkChunk and a closing HyperlinkChunk (without an url) are linked in view mode.
 * <p>
 * It also contains the link color.
 *
 */
@InternalApi
public class HyperlinkChunk extends Chunk {

  /**
   * Computed once at class load from Color.BLUE via ColorUtils. The two-argument constructor uses
   * it.
   */
  public static final int DEFAULT_FONT_COLOR = ColorUtils.toCcColor( Color.BLUE );

  private final boolean beginningTag;

  private final String url;

  private final int color;

  /**
   * A closing chunk is usually built with beginningTag false and a null url.
   */
  public HyperlinkChunk( boolean beginningTag, @Nullable String url ) {
    this( beginningTag, url, DEFAULT_FONT_COLOR );
  }

  /**
   * Constructor.
   *
   * @param beginningTag true if this chunk starts the hyperlink
   * @param url the link target, null is stored as an empty string
   * @param color in ConstantContents color format (integer value of rgb color)
   */
  public HyperlinkChunk( boolean beginningTag, @Nullable String url, int color ) {
    chunkType = HYPERLINK_CHUNK;

    this.beginningTag = beginningTag;
    // Null is stored as "", so getURL never returns null. Code that looks for the closing chunk
    // must test beginningTag, not the url.
    this.url = url != null ? url : "";
    this.color = color;
  }

  public boolean isBeginningTag() {
    return beginningTag;
  }

  public @Nonnull String getURL() {
    return url;
  }

  public int getColor() {
    return color;
  }

  @Override
  public String toString() {
    return String.format( "HyperlinkChunk, beginning=%b url=\"%s\"", Boolean.valueOf( beginningTag ), url );
  }
}
