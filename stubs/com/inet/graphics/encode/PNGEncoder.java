/*
 * Stand-in for the platform's PNG encoder, handing on to javax.imageio.
 */
package com.inet.graphics.encode;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes images as PNG.
 */
public class PNGEncoder {

    /**
     * Encodes an image scaled to the given size as PNG.
     *
     * @param image the image
     * @param width the width of the PNG
     * @param height the height of the PNG
     * @param observer notified while the image loads, may be null
     * @return the PNG data, or null if the image can not be encoded
     */
    public static byte[] getPNGImageData( Image image, int width, int height, ImageObserver observer ) {
        if( width <= 0 || height <= 0 ) {
            return null;
        }
        BufferedImage img = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = img.createGraphics();
        g.drawImage( image, 0, 0, width, height, observer );
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            return ImageIO.write( img, "png", out ) ? out.toByteArray() : null;
        } catch( IOException e ) {
            return null;
        }
    }
}
