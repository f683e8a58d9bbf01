package com.inet.report.encode;

import com.inet.annotations.InternalApi;

import java.awt.Image;

/**
 * The size and properties of a picture.
 */
@InternalApi
public interface PictureMetaData
{
  /**
   * Get the width of the picture.
   * 
   * @return the width in twips
   */
  int getWidth();

  /**
   * Get the height of the picture.
   * 
   * @return the height in twips
   */
  int getHeight();

  /**
   * Returns whether the picture can span more than one page.
   * 
   * @return true if multi page
   */
  boolean isMultiPage();

  /**
   * Creates a small preview of the picture that fits into the given bounds.
   * 
   * @param maxWidth the max width in pixel
   * @param maxHeight the max height in pixel
   * @return the preview
   */
  Image createThumbnail( int maxWidth, int maxHeight );

  /**
   * Returns whether the picture scales and aligns itself into its box.
   * 
   * @return true if the picture is scaled and aligned by itself
   */
  boolean isAutoScaledAndAligned();
}
