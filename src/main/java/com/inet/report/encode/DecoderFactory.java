package com.inet.report.encode;

import com.inet.annotations.InternalApi;
import com.inet.plugin.ServerPluginManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Registers the picture decoders and creates the image that stands for a picture that can not be decoded.
 */
@InternalApi
public class DecoderFactory
{

  /**
   * Registers the decoders of the reporting engine with the plugin manager.
   * 
   * @param spm the plugin manager
   */
  public static void registerDefaultDecoders( ServerPluginManager spm )
  {
    spm.register( Decoder.class, new BMPDecoder() );
  }

  /**
   * Creates an image that shows an error message.
   * 
   * @param message the message to show, can be null
   * @param width the width in pixel, values below 1 give 1
   * @param height the height in pixel, values below 1 give 1
   * @return the image
   */
  public static BufferedImage getErrorImage( String message, int width, int height )
  {
    BufferedImage image = new BufferedImage( Math.max( 1, width ), Math.max( 1, height ), BufferedImage.TYPE_INT_RGB );
    Graphics2D g = image.createGraphics();
    g.setColor( Color.WHITE );
    g.fillRect( 0, 0, image.getWidth(), image.getHeight() );
    g.setColor( Color.RED );
    g.drawRect( 0, 0, image.getWidth() - 1, image.getHeight() - 1 );
    g.setFont( new Font( Font.SANS_SERIF, Font.PLAIN, 10 ) );
    g.drawString( message == null ? "Error" : message, 2, 12 );
    g.dispose();
    return image;
  }
}
