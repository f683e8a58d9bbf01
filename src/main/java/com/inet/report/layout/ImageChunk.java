package com.inet.report.layout;

import com.inet.annotations.InternalApi;

import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

/**
 * this is a container class to symbolize an image within the context of a chunk array
 *
 *
 */
@InternalApi
public class ImageChunk extends Chunk {

  // the image
  @Nonnull
  BufferedImage image;

  // the height of the image
  int height;

  /**
   * Create a image chunk object
   *
   * @param image image
   * @param width Width
   * @param height Height
   */
  public ImageChunk( @Nonnull BufferedImage image, int width, int height ) {
    chunkType = IMAGE_CHUNK;
    // This writes the inherited field directly, which has the same effect as setWidth.
    this.width = width; // set the width in millipoints
    this.height = height; // set the height in millipoints
    // The image is kept as given. Width and height are not derived from its pixel size.
    this.image = image;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public String toString() {
    return "Image: " + width + "x" + height;
  }

  public @Nonnull BufferedImage getImage() {
    return image;
  }
}
