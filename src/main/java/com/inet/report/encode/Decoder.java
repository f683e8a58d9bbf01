package com.inet.report.encode;

import com.inet.annotations.InternalApi;

import java.awt.image.BufferedImage;
import java.io.Externalizable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates and decode single pages from images.
 */
@InternalApi
public interface Decoder extends PictureMetaData, Externalizable
{
  /**
   * Get the decoded image.
   * 
   * @param w the width in pixel
   * @param h the height in pixel
   * @return the image
   */
  BufferedImage getImage( int w, int h );

  /**
   * Gets the underlying buffer.
   * 
   * @return the buffer.
   */
  byte[] getBuffer();

  /**
   * Returns the horizontal scale the decoder uses
   * (logical resolution / implemented image resolution)
   *
   * @return scale factor
   */
  double getResolutionScaleX();

  /**
   * Returns the vertical scale factor the decoder uses
   * (logical resolution / implemented image resolution)
   *
   * @return scale factor
   */
  double getResolutionScaleY();

  /**
   * Get the format of the buffer that is used in the {@link PictureMetaData}.
   * 
   * @return the format of the buffer or null if not known
   */
  default @Nullable String getFormat()
  {
    return null;
  }

  /**
   * Returns true if the decoder can be used in the provided format
   * 
   * @param exportFormat The format
   * @return true if decoder format is the same format
   */
  default boolean useOriginal( @Nonnull String exportFormat )
  {
    return false;
  }
}
