/*
 * Holds one currency value split into prefix, number and suffix strings, with a suffix size and
 * the font context used to draw them. The type tag is set to CURRENCY_CHUNK so layout code can
 * tell it apart from other chunks. The width keeps the Chunk default until a caller sets it.
 */
package com.inet.report.layout;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The CurrencyChunk contains currency data split up into the three parts.
 *
 */
@InternalApi
public class CurrencyChunk extends Chunk {

  @Nonnull
  private String prefix;

  @Nonnull
  private String value;

  @Nonnull
  private String suffix;
  
  private int suffixSize;

  @Nonnull
  private FontContext fontContext;

  public CurrencyChunk( @Nonnull String prefix, @Nonnull String value, @Nullable String suffix, @Nonnegative int suffixSize,
                        @Nonnull FontContext fontContext ) {
    this.prefix = prefix;
    this.value = value;
    // A null suffix is stored as an empty string, so getSuffix never returns null.
    this.suffix = suffix != null ? suffix : "";
    this.suffixSize = suffixSize;
    chunkType = CURRENCY_CHUNK;
    this.fontContext = fontContext;
  }

  public @Nonnull String getPrefix() {
    return prefix;
  }

  public @Nonnull String getValue() {
    return value;
  }

  public @Nonnull String getSuffix() {
    return suffix;
  }
  
  public int getSuffixSize() {
    return suffixSize;
  }

  public @Nonnull FontContext getFontContext() {
    return fontContext;
  }

  @Override
  public String toString() {
    return "CurrencyChunk [prefix=" + prefix + ", value=" + value + ", suffix=" + suffix + "]";
  }
}
