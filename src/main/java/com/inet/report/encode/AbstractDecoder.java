package com.inet.report.encode;

import com.inet.annotations.InternalApi;
import com.inet.report.BaseUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A generic implementation, where the native resolution is based on 100x100 pixel.
 */
@InternalApi
public abstract class AbstractDecoder implements Decoder
{

  protected byte[] buffer;

  protected int offset;

  protected int length;

  private transient BufferedImage image;

  private transient int imageWidth;

  private transient int imageHeight;

  private transient int hash = 0;

  /**
   * newInstance
   */
  public AbstractDecoder()
  {
  }

  /**
   * Load the decoder with a buffer.
   * 
   * @param buffer the buffer of a picture.
   * @param offset the start offset in the buffer
   * @param length the length starting at offset
   */
  AbstractDecoder( byte[] buffer, int offset, int length )
  {
    this.buffer = buffer;
    this.offset = offset;
    this.length = length;
  }

  /**
   * Set the buffer of a picture.
   * 
   * @param buffer the buffer of a picture.
   * @param offset the start offset in the buffer
   * @param length the length starting at offset
   */
  public void setBuffer( byte[] buffer, int offset, int length )
  {
    this.buffer = buffer;
    this.offset = offset;
    this.length = length;
    image = null;
    hash = 0;
  }

  /**
   * Returns the byte array.
   *
   * @return the byte array.
   */
  @Override
  public byte[] getBuffer()
  {
    return buffer;
  }

  private synchronized void ensureImage( int width, int height )
  {
    if( image == null || width != imageWidth || height != imageHeight )
    {
      try
      {
        image = decodeImage( width, height );
      }
      catch( Exception e )
      {
        BaseUtils.error( e );
        image = DecoderFactory.getErrorImage( e.getLocalizedMessage(), width, height );
      }
      imageWidth = width;
      imageHeight = height;
    }
  }

  @Override
  public double getResolutionScaleX()
  {
    return 1;
  }

  @Override
  public double getResolutionScaleY()
  {
    return 1;
  }

  @Override
  public BufferedImage getImage( int w, int h )
  {
    if( image == null || w != imageWidth || h != imageHeight )
    {
      ensureImage( w, h );
    }
    return image;
  }

  @Override
  public int getWidth()
  {
    return getImage( 100, 100 ).getWidth( null ) * 15;
  }

  @Override
  public int getHeight()
  {
    return getImage( 100, 100 ).getHeight( null ) * 15;
  }

  protected abstract BufferedImage decodeImage( int width, int height ) throws Exception;

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeExternal( ObjectOutput out ) throws IOException
  {
    out.writeObject( buffer );
    out.writeInt( offset );
    out.writeInt( length );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
  {
    buffer = (byte[])in.readObject();
    offset = in.readInt();
    length = in.readInt();
  }

  /**
   * Get the hash code.
   * 
   * @return the hash code.
   */
  @Override
  public int hashCode()
  {
    if( hash != 0 )
    {
      return hash;
    }
    for( int i = 0; i < buffer.length; i++ )
    {
      hash = hash * 31 + buffer[i];
    }
    return hash;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals( Object object )
  {
    if( object == null || object.getClass() != getClass() )
    {
      return false;
    }
    AbstractDecoder d = (AbstractDecoder)object;
    if( d.hashCode() != hashCode() )
    {
      return false;
    }
    if( d.buffer.length != buffer.length )
    {
      return false;
    }
    for( int i = 0; i < buffer.length; i++ )
    {
      if( d.buffer[i] != buffer[i] )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isMultiPage()
  {
    return false;
  }

  @Override
  public Image createThumbnail( int maxWidth, int maxHeight )
  {
    return scaleDownKeepAspectRatio( getImage( maxWidth, maxHeight ), maxWidth, maxHeight );
  }

  /**
   * Scale the image to match the bounds above, keeping the aspect ratio.
   * 
   * @param image the image to scale
   * @param maxWidth the target max width
   * @param maxHeight the target max height
   * @return the scaled image
   */
  protected static Image scaleDownKeepAspectRatio( Image image, int maxWidth, int maxHeight )
  {
    int width = image.getWidth( null );
    int height = image.getHeight( null );

    if( width <= maxWidth && height <= maxHeight )
    {
      return image;
    }

    if( width * maxHeight > height * maxWidth )
    {
      //image is flat
      image = image.getScaledInstance( maxWidth, -1, Image.SCALE_DEFAULT );
    }
    else
    {
      //image is lanky
      image = image.getScaledInstance( -1, maxHeight, Image.SCALE_DEFAULT );
    }
    return image;
  }

  @Override
  public boolean isAutoScaledAndAligned()
  {
    return false;
  }

}
