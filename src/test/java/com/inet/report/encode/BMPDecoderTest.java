/*
 * Compares the BMP decoder that the reporting plugin registers with ImageIO on generated files of
 * several bit depths, palette sizes, row orders and header layouts. bmp writes the file, load
 * hands its bytes to a decoder, and assertSamePicture compares pixels. Further tests cover the
 * resolution scale, reloading bytes into one decoder, error images for broken files, and
 * serialization.
 */
package com.inet.report.encode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.inet.plugin.ServerPluginManager;
import com.inet.report.plugins.ReportingServerPlugin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class BMPDecoderTest
{
  /** The BMP decoder as the plug-in registers it on start. */
  private static Decoder registeredBmpDecoder()
  {
    // Each call sets up a new plugin manager; get() throws if no bmp decoder was registered, which
    // fails the test.
    ServerPluginManager spm = new ServerPluginManager( "reporting" );
    new ReportingServerPlugin().registerExtension( spm );
    return spm.get( Decoder.class ).stream().filter( d -> "bmp".equals( d.getFormat() ) ).findFirst().get();
  }

  /**
   * setBuffer gets all bytes from offset 0, and returning the decoder lets calls chain.
   */
  private static Decoder load( Decoder decoder, byte[] bmp )
  {
    ((AbstractDecoder)decoder).setBuffer( bmp, 0, bmp.length );
    return decoder;
  }

  /**
   * Builds a BMP file with a 40 byte header and random pixels.
   * @param colors palette entries; bitfields: colour masks after the header; gap: bytes between palette and pixels
   */
  private static byte[] bmp( int bits, int width, int height, boolean topDown, int colors, int gap, boolean bitfields, int ppmX, int ppmY )
  {
    // A seed derived from the parameters keeps each file reproducible, for example 1094 for 1 bit,
    // width 9, height 4.
    Random rnd = new Random( bits * 1000 + width * 10 + height );
    // Rows are padded to a multiple of 4 bytes: 9 pixels at 1 bit need 9 bits, and (9 + 31) / 32 *
    // 4 gives 4 bytes.
    int stride = (width * bits + 31) / 32 * 4;
    int masks = bitfields ? 12 : 0;
    // 14 bytes of file header and 40 of info header come first, then 12 bytes of colour masks if
    // used, the palette at 4 bytes per colour, and the gap.
    int dataOffset = 14 + 40 + masks + colors * 4 + gap;
    ByteBuffer b = ByteBuffer.allocate( dataOffset + stride * height ).order( ByteOrder.LITTLE_ENDIAN );
    b.put( (byte)'B' ).put( (byte)'M' ).putInt( b.capacity() ).putInt( 0 ).putInt( dataOffset );
    b.putInt( 40 ).putInt( width ).putInt( topDown ? -height : height ).putShort( (short)1 ).putShort( (short)bits );
    // Compression 3 means bitfields and 0 plain RGB; the palette size goes into the colours-used
    // field.
    b.putInt( bitfields ? 3 : 0 ).putInt( stride * height ).putInt( ppmX ).putInt( ppmY ).putInt( colors ).putInt( 0 );
    if( bitfields )
    {
      b.putInt( bits == 16 ? 0xF800 : 0xFF0000 ).putInt( bits == 16 ? 0x7E0 : 0xFF00 ).putInt( bits == 16 ? 0x1F : 0xFF );
    }
    byte[] paletteAndGap = new byte[colors * 4 + gap];
    rnd.nextBytes( paletteAndGap );
    b.put( paletteAndGap );
    for( int y = 0; y < height; y++ )
    {
      byte[] row = new byte[stride];
      rnd.nextBytes( row );
      if( bits <= 8 )
      {
        // Only the bytes that hold pixels are cleared, so the padding stays random. Each pixel
        // then gets a random palette index, with the first pixel in the high bits: at 4 bits, x =
        // 0 shifts by 4 and x = 1 by 0.
        Arrays.fill( row, 0, (width * bits + 7) / 8, (byte)0 );
        for( int x = 0; x < width; x++ )
        {
          int bit = x * bits;
          row[bit / 8] |= rnd.nextInt( colors ) << (8 - bits - bit % 8);
        }
      }
      b.put( row );
    }
    return b.array();
  }

  private static void assertSamePicture( BufferedImage expected, BufferedImage actual )
  {
    assertNotNull( actual );
    assertEquals( expected.getWidth(), actual.getWidth() );
    assertEquals( expected.getHeight(), actual.getHeight() );
    for( int y = 0; y < expected.getHeight(); y++ )
    {
      for( int x = 0; x < expected.getWidth(); x++ )
      {
        assertEquals( Integer.toHexString( expected.getRGB( x, y ) ), Integer.toHexString( actual.getRGB( x, y ) ), "pixel " + x + "," + y );
      }
    }
  }

  private static BufferedImage imageIO( byte[] bmp ) throws Exception
  {
    return ImageIO.read( new ByteArrayInputStream( bmp ) );
  }

  @ParameterizedTest
  @CsvSource( { "1,9,4,false,2,0,false", "1,9,4,true,2,3,false", //
      "4,5,3,false,16,0,false", "4,5,3,true,16,0,false", "4,6,2,false,2,1,false", "4,3,2,true,3,0,false", //
      "8,3,3,false,256,0,false", "8,3,3,true,7,6,false", //
      "16,3,2,false,0,2,false", "16,3,2,true,0,0,true", //
      "24,5,3,false,0,0,false", "24,5,3,true,0,4,false", //
      "32,3,2,false,0,0,false", "32,3,2,true,0,0,true" } )
  void decodesLikeImageIO( int bits, int width, int height, boolean topDown, int colors, int gap, boolean bitfields ) throws Exception
  {
    byte[] bmp = bmp( bits, width, height, topDown, colors, gap, bitfields, 3780, 3780 );
    Decoder decoder = load( registeredBmpDecoder(), bmp );
    assertSamePicture( imageIO( bmp ), decoder.getImage( width, height ) );
    // The expected size is 15 per pixel: 3780 pixels per metre is about 96 dpi, which at 1440
    // twips per inch gives 15 twips per pixel.
    assertEquals( width * 15, decoder.getWidth() );
    assertEquals( height * 15, decoder.getHeight() );
  }

  @Test
  void resolutionScaleFromPixelsPerMetre()
  {
    Decoder decoder = registeredBmpDecoder();
    // Each row holds the pixels per metre in x and y and the expected scales times 100. 7560 gives
    // 0.5, 1890 gives 2, and 0 gives 1; one decoder is reloaded for every row.
    int[][] ppmAndScale = { { 7560, 1890, 50, 200 }, { 3780, 0, 100, 100 }, { 1890, 7560, 200, 50 } };
    for( int[] c : ppmAndScale )
    {
      load( decoder, bmp( 24, 2, 2, false, 0, 0, false, c[0], c[1] ) );
      assertEquals( c[2] / 100.0, decoder.getResolutionScaleX(), 1e-9 );
      assertEquals( c[3] / 100.0, decoder.getResolutionScaleY(), 1e-9 );
    }
  }

  @Test
  void newBytesGiveNewPicture() throws Exception
  {
    byte[] first = bmp( 24, 4, 3, false, 0, 0, false, 3780, 3780 );
    Decoder decoder = load( registeredBmpDecoder(), first );
    decoder.getImage( 4, 3 );
    assertEquals( load( registeredBmpDecoder(), first ), decoder );
    byte[] other = bmp( 24, 4, 3, true, 0, 0, false, 3780, 3780 );
    load( decoder, other );
    // The same seed gives the same pixel bytes as the first file, but stored top down, so the
    // picture is mirrored. A picture kept from the first bytes would fail this comparison.
    assertSamePicture( imageIO( other ), decoder.getImage( 4, 3 ) );
    assertEquals( load( registeredBmpDecoder(), other ), decoder );
  }

  @Test
  void brokenFileGivesErrorImage()
  {
    byte[] good = bmp( 24, 5, 3, false, 0, 0, false, 3780, 3780 );
    Decoder decoder = load( registeredBmpDecoder(), good );
    decoder.getImage( 40, 30 );
    // 60 bytes keep both headers but cut the pixels, and 30 bytes cut the info header; the other
    // two are empty or not a BMP at all.
    byte[][] broken = { Arrays.copyOf( good, 60 ), Arrays.copyOf( good, 30 ), new byte[0], "this is not a picture at all".getBytes() };
    for( byte[] bmp : broken )
    {
      BufferedImage image = load( decoder, bmp ).getImage( 40, 30 );
      assertEquals( 40, image.getWidth() );
      assertEquals( 30, image.getHeight() );
      // A red top-left pixel at the requested size matches the border that
      // DecoderFactory.getErrorImage draws.
      assertEquals( Color.RED.getRGB(), image.getRGB( 0, 0 ) );
    }
  }

  @Test
  void externalizedDecoderGivesSamePicture() throws Exception
  {
    // This file has a 7-colour palette, a gap and 7560 pixels per metre in x, so the restored
    // decoder must keep the palette, the offset and a scale of 0.5.
    Decoder decoder = load( registeredBmpDecoder(), bmp( 8, 3, 3, true, 7, 6, false, 7560, 3780 ) );
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try( ObjectOutputStream out = new ObjectOutputStream( bytes ) )
    {
      out.writeObject( decoder );
    }
    Decoder read = (Decoder)new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ).readObject();
    assertSamePicture( decoder.getImage( 3, 3 ), read.getImage( 3, 3 ) );
    assertEquals( decoder, read );
    assertEquals( 0.5, read.getResolutionScaleX(), 1e-9 );
  }
}
