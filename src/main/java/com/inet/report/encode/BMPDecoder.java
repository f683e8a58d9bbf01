/*
 * Decodes a BMP image held in the inherited buffer into a BufferedImage, reading little-endian
 * header fields through the shared cursor position, which readInt32, readUInt16 and readRgb24
 * advance. decodeImage reads the file and info headers, then branches on bits per pixel: palette
 * formats build an IndexColorModel with buildPalette before jumping to the pixel data. Except for
 * 4-bit, rows are placed by RowScanner so that both bottom-up and top-down files end up upright.
 * The target size arguments are not used, and the header resolution feeds the scale factors
 * relative to 3780 pixels per metre.
 */
package com.inet.report.encode;

import com.inet.report.BaseUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.annotation.Nullable;

/**
 * Displays and serializes a BMP files.
 */
public class BMPDecoder extends AbstractDecoder
{

  /**
   * Default Windows resolution.
   */
  float horizontalResolution = 3780.0F;

  /**
   * Pixels per metre, like horizontalResolution; 3780 corresponds to 96 dpi.
   */
  float verticalResolution = 3780.0F;

  /**
   * Absolute byte index into buffer, shared by all read helpers; decodeImage resets it to offset
   * first.
   */
  int position;

  /**
   * newInstance
   */
  public BMPDecoder()
  {
    super();
  }

  /**
   * Creates a decoder from a BMP image.
   * 
   * @param buffer
   *            a BMP image.
   * @param offset
   *            the start offset in the buffer
   * @param length
   *            the length starting at offset
   */
  public BMPDecoder( byte[] buffer, int offset, int length )
  {
    super( buffer, offset, length );
    // Decoding here reads the header right away, so the resolution fields are set before any scale
    // is requested.
    decodeImage( 0, 0 );
  }

  @Override
  public void setBuffer( byte[] buffer, int offset, int length )
  {
    super.setBuffer( buffer, offset, length );
    // Decodes through the cache in AbstractDecoder, which also refreshes the resolution fields for
    // the new buffer.
    getImage( 0, 0 );
  }

  @Override
  public double getResolutionScaleX()
  {
    // Example: a file declaring 7560 pixels per metre gives a scale of 0.5.
    return 3780.0F / horizontalResolution;
  }

  @Override
  public double getResolutionScaleY()
  {
    return 3780.0F / verticalResolution;
  }

  @Override
  public @Nullable String getFormat()
  {
    return "bmp";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected BufferedImage decodeImage( int targetWidth, int targetHeight )
  {
    BufferedImage img = null;

    position = offset;
    // The 2-byte signature, 4-byte file size and 4 reserved bytes precede the data offset.
    position += 10; // skip type & size
    int dataOffset = readInt32();
    // The data offset counts from the start of the file, so offset is added to make it an index
    // into buffer.
    if( dataOffset != -1 )
    {
      dataOffset += offset;
    }

    int infoHeaderSize = readInt32();

    if( infoHeaderSize < 40 ) // bmi must be >= 40
    {
      throw new RuntimeException( "bmi size < 40 : " + infoHeaderSize );
    }
    int width = readInt32();
    int height = readInt32();

    // A negative height marks rows stored top to bottom, which makes RowScanner run ascending.
    boolean topDown = height < 0;
    if( topDown )
    {
      height = -height;
    }
    if( width <= 0 || height <= 0 )
    {
      throw new RuntimeException( "invalid image size: " + width + "x" + height );
    }
    RowScanner rowScanner = new RowScanner( width, height, topDown );

    // Skips the 2-byte plane count.
    position += 2;
    int bitCount = readUInt16();

    // Example: width 10 gives 8, then 12, the padded row size that the 8-bit case uses.
    int widthStep = (width / 4) * 4; // line width is aligned to 4 bytes
    if( (width % 4) > 0 )
    {
      widthStep += 4;
    }
    int compression = readInt32();
    position += 4; // skip size
    // Values of zero or below fall back to the default, which keeps the scale divisions finite.
    horizontalResolution = readInt32();
    verticalResolution = readInt32();
    if( horizontalResolution < 0.1 )
    {
      horizontalResolution = 3780.0F;
    }
    if( verticalResolution < 0.1 )
    {
      verticalResolution = 3780.0F;
    }

    int colorCount = readInt32();
    position += 4; // skip important color

    // Larger info headers carry extra fields; skipping them leaves position at the palette.
    position += ( infoHeaderSize - 40 );
    switch( bitCount )
    {
      case 1:
      {
        IndexColorModel colorMap = buildPalette( bitCount, colorCount );
        position = dataOffset;
        // Each row is padded to 32 bits: width 10 gives (41 >> 3) & ~3 = 4 bytes.
        checkDataLength( ( ( (long)width + 31 >> 3 ) & ~3L ) * height );
        img = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_INDEXED, colorMap );
        byte[] rgbArray = ( (DataBufferByte)img.getRaster().getDataBuffer() ).getData();
        int lineLength = ( width + 31 >> 3 ) & ~3;
        int yPos = position;
        while( rowScanner.hasNextRow() )
        {
          int horizontalPixelOffset = rowScanner.nextRowOffset();
          for( int k = 0; k < width; k += 8 )
          {
            int val = buffer[position];
            for( int p = 0; p < 8 && p < width - k; p++ )
            {
              // Pixel p takes bit 7 - p, the most significant bit first; the mask drops the sign
              // extension of val.
              rgbArray[horizontalPixelOffset + k + p] = (byte)( val >> 7 - p & 0x01 );
            }
            position++;
          }
          // Jumping by the full padded line length also skips the row padding.
          yPos += lineLength;
          position = yPos;
        }
        break;
      }
      case 4:
      {
        IndexColorModel colorMap = buildPalette( bitCount, colorCount );
        position = dataOffset;
        checkDataLength( ( ( (long)width + 1 ) / 2 ) * height );
        // Pads each row to 4 bytes: width 5 gives 3 data bytes plus (8 - 5) / 2 = 1 padding byte.
        int padding = ( ( width + 7 ) / 8 * 8 - width ) / 2;
        img = new BufferedImage( colorMap, Raster.createPackedRaster( DataBuffer.TYPE_BYTE, width, height, 1, 4, null ), false, null );
        byte[] rgbArray = ( (DataBufferByte)img.getRaster().getDataBuffer() ).getData();
        int bytesPerRow = ( width + 1 ) / 2;
        for( int y = height - 1; y >= 0; y-- )
        {
          for( int x = 0; x < bytesPerRow; x++ )
          {
            // Without topDown, the first stored row lands at index height - 1, the bottom of the
            // image.
            rgbArray[( topDown ? height - 1 - y : y ) * bytesPerRow + x] = buffer[position++];
          }
          position += padding;
        }
        break;
      }
      case 8:
      {
        IndexColorModel colorMap = buildPalette( bitCount, colorCount );
        position = dataOffset;
        // widthStep minus width: width 10 skips 2 bytes per row.
        int padding = ( widthStep - width );
        checkDataLength( (long)width * height );
        img = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_INDEXED, colorMap );
        byte[] rgbArray = ( (DataBufferByte)img.getRaster().getDataBuffer() ).getData();
        while( rowScanner.hasNextRow() )
        {
          int horizontalPixelOffset = rowScanner.nextRowOffset();
          for( int x = 0; x < width; x++ )
          {
            rgbArray[horizontalPixelOffset + x] = buffer[position++];
          }
          position += padding;
        }
        break;
      }
      case 16:
      {
        // At 2 bytes per pixel, a row needs 2 padding bytes only when width is odd.
        int padding = width % 2 * 2;
        checkDataLength( (long)width * height * 2 );
        int alphaMask = 0;
        int rMask;
        int gMask;
        int bMask;
        switch( compression )
        {
          case 0:
            // BI_RGB
            rMask = 0x7C00;
            gMask = 0x03E0;
            bMask = 0x001F;
            break;
          case 3: // BI_BITFIELDS
            // The masks follow a 40-byte info header, at file offset 14 + 40 = 54; with a 40-byte
            // header position already points there.
            if( infoHeaderSize > 40 )
            {
              position = offset + 54;
            }
            rMask = readInt32();
            gMask = readInt32();
            bMask = readInt32();
            if( infoHeaderSize >= 56 )
            {
              alphaMask = readInt32();
            }

            if( infoHeaderSize > 40 )
            {
              // Moves past the whole header after the masks have been read inside it.
              position = offset + 14 + infoHeaderSize;
            }
            break;
          default:
            BaseUtils.warning( "can not read bmp compression: " + compression );
            return null;
        }
        position = dataOffset;
        DirectColorModel dcm = new DirectColorModel( 16, rMask, gMask, bMask, alphaMask );
        WritableRaster raster = dcm.createCompatibleWritableRaster( width, height );
        img = new BufferedImage( dcm, raster, false, null );
        short[] targetData = ( (DataBufferUShort)raster.getDataBuffer() ).getData();

        while( rowScanner.hasNextRow() )
        {
          int horizontalPixelOffset = rowScanner.nextRowOffset();
          for( int x = 0; x < width; x++ )
          {
            targetData[horizontalPixelOffset + x] = (short)readUInt16();
          }
          position += padding;
        }
        break;
      }
      case 24:
      {
        // Example: width 1 gives 3 data bytes and 1 padding byte, and width 3 gives 9 and 3, so
        // width % 4 matches the 3-byte pixel layout.
        int padding = width % 4;
        position = dataOffset;
        checkDataLength( (long)width * height * 3 );
        img = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
        int[] rgbArray = ( (DataBufferInt)img.getRaster().getDataBuffer() ).getData();
        while( rowScanner.hasNextRow() )
        {
          int horizontalPixelOffset = rowScanner.nextRowOffset();
          for( int x = 0; x < width; x++ )
          {
            // Bytes are stored as blue, green, red and packed as opaque 0xFFRRGGBB.
            rgbArray[horizontalPixelOffset + x] = readRgb24();
          }
          position += padding;
        }
        break;
      }
      case 32:
      {
        position = dataOffset;
        checkDataLength( (long)width * height * 4 );
        img = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
        int[] rgbArray = ( (DataBufferInt)img.getRaster().getDataBuffer() ).getData();
        while( rowScanner.hasNextRow() )
        {
          int horizontalPixelOffset = rowScanner.nextRowOffset();
          for( int x = 0; x < width; x++ )
          {
            rgbArray[horizontalPixelOffset + x] = readRgb24();
            // Skips the fourth byte of each pixel; 4-byte pixels need no row padding.
            position++;
          }
        }
        break;
      }
      default:
        // Any other bit count leaves img null.
        BaseUtils.info( "Invalid BMP Bpp=" + bitCount );
        break;
    }
    return img;
  }

  private void checkDataLength( long size )
  {
    if( size > buffer.length )
    {
      throw new RuntimeException( "invalid image data length" );
    }
  }

  private int readInt32()
  {
    int r = ( buffer[position] & 0xFF ) + ( ( buffer[position + 1] & 0xFF ) << 8 )
        + ( ( buffer[position + 2] & 0xFF ) << 16 ) + ( buffer[position + 3] << 24 );
    position += 4;
    return r;
  }

  private int readUInt16()
  {
    int r = ( buffer[position] & 0xFF ) + ( buffer[position + 1] << 8 );
    position += 2;
    return r;
  }

  private int readRgb24()
  {
    int r = 0xFF000000 | ( buffer[position] & 0xFF ) | ( ( buffer[position + 1] & 0xFF ) << 8 )
        | ( ( buffer[position + 2] & 0xFF ) << 16 );
    position += 3;
    return r;
  }

  /**
   * Build the color palette. Store the palette color entries to a color map.
   * 
   * @param bpp
   *          the bits per pixel.
   * @param colorCount
   *          the current number of used colors.
   * @return the colors as IndexColorModel
   */
  private IndexColorModel buildPalette( int bpp, int colorCount )
  {
    if( colorCount == 0 )
    {
      // A count of 0 means the full table, for example 256 entries at 8 bits.
      colorCount = 1 << bpp;
    }
    // Each entry takes 4 bytes, which must fit in what remains after position.
    if( colorCount < 0 || (long)colorCount * 4 > buffer.length - position )
    {
      throw new RuntimeException( "invalid palette size: " + colorCount );
    }
    byte[] arr = new byte[colorCount * 4];
    for( int i = 0; i < colorCount; i++ )
    {
      // Entries are stored blue, green, red, reserved; they are reordered to red, green, blue,
      // with alpha forced opaque.
      arr[4 * i + 2] = buffer[position++];
      arr[4 * i + 1] = buffer[position++];
      arr[4 * i] = buffer[position++];
      arr[4 * i + 3] = (byte)0xFF;
      position++;
    }
    return new IndexColorModel( bpp, colorCount, arr, 0, true );
  }

  /** a very simple row iterator helper class */
  private static class RowScanner
  {

    private int width;

    private int rowCount;

    private boolean ascending;

    private int currentRow;

    RowScanner( int width, int rowCount, boolean ascending )
    {
      this.width = width;
      this.rowCount = rowCount;
      this.ascending = ascending;
      // Bottom-up files store the last image row first, so the descending scan starts at rowCount
      // - 1.
      this.currentRow = ascending ? 0 : rowCount - 1;
    }

    boolean hasNextRow()
    {
      return ascending ? currentRow < rowCount : currentRow >= 0;
    }

    int nextRowOffset()
    {
      //Get the row
      int row;
      if( ascending )
      {
        row = currentRow++;
      }
      else
      {
        row = currentRow--;
      }
      //give the calculated offset
      return row * width;
    }
  }

}
