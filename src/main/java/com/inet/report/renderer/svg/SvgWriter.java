package com.inet.report.renderer.svg;

import com.inet.graphics.encode.PNGEncoder;
import com.inet.lib.io.UTF8StreamWriter;
import com.inet.report.BaseUtils;
import com.inet.shared.utils.MemoryStream;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.OutputStream;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Objects;

/**
 * A SVG document writer.
 */
class SvgWriter
{
    /**
     * Drawing elements in call order. The svg end tag is appended in dispose.
     */
    private final MemoryStream body;

    /**
     * Holds the root start tag and an open defs element. Clip paths, gradients and patterns are
     * appended here while drawing, so it stays open until dispose.
     */
    private final MemoryStream header;

    /**
     * CSS rules for font, paint and stroke classes. They grow interleaved with the defs in the
     * header, so they are kept apart and copied in as one style element in dispose.
     */
    private final MemoryStream styles;

    /**
     * Writes UTF-8 into body and is used only for escaped text content.
     */
    private final UTF8StreamWriter textWriter;

    /**
     * Stays zero until dispose has run. It doubles as the "already disposed" flag and limits what
     * writeTo copies.
     */
    private int bodySize;

    private int headerSize;

    /**
     * Keyed by the concatenated name, size, italic flag and weight. The value is the class name
     * "f<n>".
     */
    private HashMap<String, String> fontClasses = new HashMap<>();

    /**
     * Looked up by the paint's equals/hashCode, so equal colors share one class.
     */
    private HashMap<Paint, byte[]/* class name or id */> paintClasses = new HashMap<>();

    private HashMap<Object, byte[]/* class name */> strokeClasses = new HashMap<>();

    /**
     * Count of paints written by writePaint, for fills and for strokes other than a plain color.
     * Numbers paint classes, gradients and patterns.
     */
    private int paintCount;

    /**
     * Clip shapes are matched by equals/hashCode, so only equal shapes share one clipPath.
     */
    private HashMap<Shape, String/* clip id */> clipIds = new HashMap<>();

    /**
     * Null until the first group is opened. When non-null, a g element is open in the body.
     */
    private AffineTransform currentTransform;

    private Shape currentClip;

    private static final byte[] svgStartTag =
        BaseUtils.getBytes( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + //
            "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">" + //
            "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\"" );

    private static final byte[] svgEndTag = BaseUtils.getBytes( "</svg>" );

    private static final byte[] defsStartTag = BaseUtils.getBytes( "<defs>" );

    private static final byte[] defsEndTag = BaseUtils.getBytes( "</defs>" );

    private static final byte[] widthAttr = BaseUtils.getBytes( " width=\"" );

    private static final byte[] heightAttr = BaseUtils.getBytes( " height=\"" );

    private static final byte[] viewBoxAttr = BaseUtils.getBytes( " viewBox=\"0 0 " );

    private static final byte[] xAttr = BaseUtils.getBytes( " x=\"" );

    private static final byte[] yAttr = BaseUtils.getBytes( " y=\"" );

    private static final byte[] cmUnit = BaseUtils.getBytes( "cm\"" );

    private static final byte[] pxUnit = BaseUtils.getBytes( "px;" );

    private static final byte[] imageTag = BaseUtils.getBytes( "<image" );

    private static final byte[] preserveAspectAttr = BaseUtils.getBytes( " preserveAspectRatio=\"none\"" );

    private static final byte[] imageHrefPrefix = BaseUtils.getBytes( " xlink:href=\"data:image/png;base64," );

    private static final byte[] patternStartTag = BaseUtils.getBytes( "<pattern patternUnits=\"userSpaceOnUse\" id=\"" );

    private static final byte[] patternEndTag = BaseUtils.getBytes( "</pattern>" );

    private static final byte[] linearGradientStartTag =
        BaseUtils.getBytes( "<linearGradient gradientUnits=\"userSpaceOnUse\" id=\"" );

    private static final byte[] linearGradientEndTag = BaseUtils.getBytes( "</linearGradient>" );

    private static final byte[] radialGradientStartTag =
        BaseUtils.getBytes( "<radialGradient gradientUnits=\"userSpaceOnUse\" id=\"" );

    private static final byte[] radialGradientEndTag = BaseUtils.getBytes( "</radialGradient>" );

    private static final byte[] stopStartTag = BaseUtils.getBytes( "<stop stop-color=\"" );

    private static final byte[] stopOffsetOneAttr = BaseUtils.getBytes( " offset=\"1\"" );

    private static final byte[] stopOffsetAttr = BaseUtils.getBytes( " offset=\"" );

    private static final byte[] reflectSpreadAttr = BaseUtils.getBytes( " spreadMethod=\"reflect\"" );

    private static final byte[] repeatSpreadAttr = BaseUtils.getBytes( " spreadMethod=\"repeat\"" );

    private static final byte[] styleStartTag = BaseUtils.getBytes( "<style>" );

    private static final byte[] styleEndTag = BaseUtils.getBytes( "</style>" );

    private static final byte[] fontFamilyProp = BaseUtils.getBytes( "font-family:" );

    private static final byte[] fontSizeProp = BaseUtils.getBytes( "font-size:" );

    private static final byte[] italicProp = BaseUtils.getBytes( "font-style:italic;" );

    private static final byte[] fontWeightProp = BaseUtils.getBytes( "font-weight:" );

    private static final byte[] strokeProp = BaseUtils.getBytes( "stroke:" );

    private static final byte[] strokeWidthProp = BaseUtils.getBytes( "stroke-width:" );

    private static final byte[] roundCapProp = BaseUtils.getBytes( "stroke-linecap:round;" );

    private static final byte[] squareCapProp = BaseUtils.getBytes( "stroke-linecap:square;" );

    private static final byte[] miterLimitProp = BaseUtils.getBytes( "stroke-miterlimit:" );

    private static final byte[] bevelJoinProp = BaseUtils.getBytes( "stroke-linejoin:bevel;" );

    private static final byte[] roundJoinProp = BaseUtils.getBytes( "stroke-linejoin:round;" );

    private static final byte[] dashArrayProp = BaseUtils.getBytes( "stroke-dasharray:" );

    private static final byte[] dashOffsetProp = BaseUtils.getBytes( "stroke-dashoffset:" );

    private static final byte[] fillProp = BaseUtils.getBytes( "fill:" );

    private static final byte[] fillNoneProp = BaseUtils.getBytes( "fill:none;" );

    /**
     * Creates a new writer.
     *
     * @param width - the width of the generated SVG image.
     * @param height - the height of the generated SVG image.
     * @param upscaling - internal upscaling of the image.
     */
    SvgWriter( float width, float height, float upscaling )
    {
        body = new MemoryStream();
        textWriter = new UTF8StreamWriter( body );

        header = new MemoryStream();
        header.write( svgStartTag );
        // The size attributes are the user size divided by upscaling, in centimeters, while the
        // viewBox keeps the unscaled size. For example, width 2000 with upscaling 100 gives
        // width="20cm" and a viewBox of "0 0 2000 …".
        header.write( widthAttr );
        header.writeFloatAsString( width / upscaling );
        header.write( cmUnit );
        header.write( heightAttr );
        header.writeFloatAsString( height / upscaling );
        header.write( cmUnit );
        header.write( viewBoxAttr );
        header.writeFloatAsString( width );
        header.write( ' ' );
        header.writeFloatAsString( height );
        header.write( '"' );
        header.write( '>' );
        // The defs element is left open; dispose closes it after the styles.
        header.write( defsStartTag );

        styles = new MemoryStream();
        styles.write( styleStartTag );
    }

    /**
     * Writes the generated SVG document to an output stream.
     *
     * @param out is the stream to write to.
     * @throws IOException is any error occurs.
     */
    void writeTo( OutputStream out ) throws IOException
    {
        // Finishes the document first, so calling writeTo twice writes the same bytes.
        dispose();
        // Only the sizes recorded by dispose are copied, so anything written after the first
        // dispose is left out.
        header.writeTo( out, 0, headerSize );
        body.writeTo( out, 0, bodySize );
    }

    /**
     * Closes the writer. No more drawing operations are allowed then.
     */
    void dispose()
    {
        // Runs only once. The body always ends with the svg end tag, so bodySize is non-zero after
        // the first call.
        if( bodySize == 0 )
        {
            // need to write styles into the header, but header must be finished
            styles.writeTo( header );
            header.write( styleEndTag );

            header.write( defsEndTag );
            headerSize = header.size();

            // A non-null transform means beginGroup opened a g element that is still open.
            if( currentTransform != null )
            {
                body.writeString( "</g>" );
            }
            body.write( svgEndTag );
            bodySize = body.size();
        }
    }

    /**
     * Sets the group transformation and clip.
     *
     * @param transform to set group into
     * @param clip to set group into
     */
    void beginGroup( AffineTransform transform, Shape clip )
    {
        // Nothing is written when the clip and transform are unchanged. Before any group, an
        // identity transform counts as unchanged, so a first call with identity and a null clip
        // opens no g at all.
        if( Objects.equals( currentClip, clip )
            && (currentTransform == null && transform.isIdentity() || transform.equals( currentTransform )) )
        {
            return;
        }
        // Groups are never nested; the previous one is closed before the next opens.
        if( currentTransform != null )
        {
            body.writeString( "</g>" );
        }
        body.writeString( "<g" );
        // getType returns TYPE_TRANSLATION only for a pure translation. Any combination with
        // scale, rotation or flip takes the matrix form.
        switch( transform.getType() )
        {
            case AffineTransform.TYPE_IDENTITY:
                break;
            case AffineTransform.TYPE_TRANSLATION:
                body.writeString( " transform=\"translate(" );
                body.writeDoubleAsString( transform.getTranslateX(), 6 );
                body.write( ',' );
                body.writeDoubleAsString( transform.getTranslateY(), 6 );
                body.write( ')' );
                body.write( '"' );
                break;
            default:
                body.writeString( " transform=\"matrix(" );
                double[] matrix = new double[6];
                // getMatrix yields m00, m10, m01, m11, m02, m12, which is the order of SVG's
                // matrix(a,b,c,d,e,f).
                transform.getMatrix( matrix );
                for( int i = 0; i < 6; i++ )
                {
                    if( i > 0 )
                    {
                        body.write( ',' );
                    }
                    body.writeDoubleAsString( matrix[i], 6 );
                }
                body.write( ')' );
                body.write( '"' );
                break;
        }
        if( clip != null )
        {
            String id = clipIds.get( clip );
            if( id == null )
            {
                // defineClip derives its id from the map size, so it must run before the put to
                // get a fresh number.
                id = defineClip( clip );
                clipIds.put( clip, id );
            }
            body.writeString( " clip-path=\"url(#" );
            body.writeString( id );
            body.write( ')' );
            body.write( '"' );
        }
        body.write( '>' );
        // Copied so that later changes to the caller's transform cannot affect the comparison on
        // the next call.
        currentTransform = new AffineTransform( transform );
        currentClip = clip;
    }

    /**
     * Defines a clip path and writes it into the header.
     *
     * @param clip used for the clip path definition.
     * @return the id of the clip path
     */
    private String defineClip( Shape clip )
    {
        // Ids run C0, C1, …. The map grows by one per new clip because the caller puts after this
        // returns.
        String id = "C" + clipIds.size();
        header.writeString( "<clipPath id=\"" );
        header.writeString( id );
        header.write( '"' );
        header.write( '>' );
        // writePath leaves the path element open after its d attribute, and the next two bytes
        // close it.
        writePath( header, clip );
        header.write( '/' );
        header.write( '>' );
        header.writeString( "</clipPath>" );
        return id;
    }

    /**
     * Writes the passed attributed string.
     *
     * @param text to write
     * @param x in points
     * @param y in points
     * @param paint to use
     */
    void drawAttributedText( AttributedCharacterIterator text, float x, float y, Paint paint )
    {
        int textStart = text.getBeginIndex();
        int textEnd = text.getEndIndex();
        // An empty iterator writes nothing, not even an empty text element.
        if( textStart == textEnd )
        {
            return;
        }
        double[] spacings = null;
        int maxTextLen = textEnd - textStart;
        text.first();

        StringBuilder plainText = new StringBuilder( maxTextLen );
        // Collects the plain characters once so that runs can later be written by offset range.
        for( char c = text.first(); c != CharacterIterator.DONE; c = text.next() )
        {
            plainText.append( c );
        }
        text.first();

        ArrayList<TextRun> runs = new ArrayList<>();
        for( int idx = 0; idx < maxTextLen; )
        {
            TextRun info = new TextRun();
            info.offset = idx;
            // getRunLimit is the end of the run of identical attributes, and the loop continues
            // from there.
            idx = info.end = text.getRunLimit() - textStart;

            info.font = (Font)text.getAttribute( TextAttribute.FONT );
            if( info.font == null )
            {
                // Without an explicit FONT attribute, the font is built from the run's other
                // attributes.
                info.font = Font.getFont( text.getAttributes() );
            }
            Object tracking = info.font.getAttributes().get( TextAttribute.TRACKING );
            if( tracking instanceof Number )
            {
                double pixels = info.font.getSize2D() * ((Number)tracking).doubleValue();
                // Only positive tracking adds spacing; characters in other runs keep 0.
                if( pixels > 0 )
                {
                    if( spacings == null )
                    {
                        // Allocated lazily, so no dx attribute is written when no run has positive
                        // tracking.
                        spacings = new double[maxTextLen];
                    }
                    Arrays.fill( spacings, info.offset, info.end, pixels );
                }
            }
            runs.add( info );
            text.setIndex( textStart + idx );
        }

        // Non-empty text always yields at least one run.
        Font firstFont = runs.get( 0 ).font; // default first font cannot be empty
        String firstFontClass = fontClass( firstFont );
        Shape bounds = null;
        // Custom paints are rasterized over an area. The first font's string bounds, moved to the
        // integer-truncated text origin, serve as that area.
        if( needsDefinition( paint ) )
        {
            bounds = firstFont.getStringBounds( plainText.toString(), new FontRenderContext( null, true, true ) )
                .getBounds();
            ((Rectangle)bounds).x = (int)x;
            ((Rectangle)bounds).y += (int)y;
        }
        writeTextStart( x, y, firstFont, paint, bounds );
        if( spacings != null )
        {
            // dx holds one shift per character: 0 for the first, then spacings[i] before character
            // i+1. For example, three characters at 10pt with tracking 0.1 give dx="0 1 1".
            body.writeString( " dx=\"0" );
            for( int i = 0; i < spacings.length - 1; i++ )
            {
                body.write( ' ' );
                body.writeDoubleAsString( spacings[i], 4 );
                text.next();
            }
            body.write( '"' );
        }
        body.write( '>' );
        for( int idx = 0; idx < runs.size(); idx++ )
        {
            TextRun info = runs.get( idx );
            // The text element already carries the first font's class, so only runs with a
            // different class need a tspan.
            if( idx > 0 && !firstFontClass.equals( fontClass( info.font ) ) )
            {
                body.writeString( "<tspan class=\"" );
                body.writeString( fontClass( info.font ) );
                body.write( '"' );
                body.write( '>' );
                writeEscapedText( plainText, info.offset, info.end );
                body.writeString( "</tspan>" );
            }
            else
            {
                writeEscapedText( plainText, info.offset, info.end );
            }
        }
        body.writeString( "</text>" );
    }

    /**
     * Writes beginning of text and class attributes.
     *
     * @param x in points
     * @param y in points
     * @param font to use
     * @param paint to fill the text with
     * @param bounds hint area to be filled by the text, needed for pattern uses, may be null
     */
    private void writeTextStart( float x, float y, Font font, Paint paint, Shape bounds )
    {
        body.writeString( "<text" );
        // Zero coordinates are omitted because SVG defaults x and y to 0.
        if( x != 0 )
        {
            body.write( xAttr );
            body.writeFloatAsString( x );
            body.write( '"' );
        }
        if( y != 0 )
        {
            body.write( yAttr );
            body.writeFloatAsString( y );
            body.write( '"' );
        }
        // The class attribute lists two classes separated by a space: the font class and the paint
        // class.
        body.writeString( " class=\"" );
        body.writeString( fontClass( font ) );
        body.write( ' ' );
        body.write( paintRef( paint, bounds ) );
        body.write( '"' );
    }

    /**
     * Writes text.
     *
     * @param text to write
     * @param x in points
     * @param y in points
     * @param font to use
     * @param paint to fill the text with
     */
    void drawText( CharSequence text, float x, float y, Font font, Paint paint )
    {
        Shape bounds = null;
        // As with attributed text, a custom paint gets the string bounds at the truncated origin
        // as its raster area.
        if( needsDefinition( paint ) )
        {
            bounds = font.getStringBounds( text.toString(), new FontRenderContext( null, true, true ) ).getBounds();
            ((Rectangle)bounds).x = (int)x;
            ((Rectangle)bounds).y += (int)y;
        }
        writeTextStart( x, y, font, paint, bounds );
        int length = text.length();
        Object tracking = font.getAttributes().get( TextAttribute.TRACKING );
        if( tracking instanceof Number )
        {
            double trackingValue = ((Number)tracking).doubleValue();
            // Any non-zero tracking adds dx here, including negative values.
            if( trackingValue != 0.0 )
            {
                double pixels = font.getSize2D() * trackingValue;
                // Writes length-1 equal shifts after the leading 0. For example, "abc" at 12pt
                // with tracking 0.05 gives dx="0 0.6 0.6".
                body.writeString( " dx=\"0" );
                for( int i = 1; i < length; i++ )
                {
                    body.write( ' ' );
                    body.writeDoubleAsString( pixels, 4 );
                }
                body.write( '"' );
            }
        }
        body.write( '>' );
        writeEscapedText( text, 0, length );
        body.writeString( "</text>" );
    }

    /**
     * Writes text, escaping some special chars. Null chars are skipped.
     *
     * @param text text source
     * @param start index start
     * @param end index end (not including)
     */
    private void writeEscapedText( CharSequence text, int start, int end )
    {
        try
        {
            for( ; start < end; start++ )
            {
                char c = text.charAt( start );
                switch( c )
                {
                    // Null chars are dropped because XML does not allow them.
                    case '\0':
                        break;
                    // Line breaks are written as character references so that XML line-end
                    // normalization keeps them exactly as given.
                    case '\n':
                        textWriter.write( "&#10;" );
                        break;
                    case '\r':
                        textWriter.write( "&#13;" );
                        break;
                    case '"':
                        textWriter.write( "&#34;" );
                        break;
                    case '&':
                        textWriter.write( "&#38;" );
                        break;
                    case '\'':
                        textWriter.write( "&#39;" );
                        break;
                    case '<':
                        textWriter.write( "&#60;" );
                        break;
                    case '>':
                        textWriter.write( "&#62;" );
                        break;
                    default:
                        textWriter.write( c );
                        break;
                }
            }
            textWriter.flushSurrogate();
        }
        catch( IOException e )
        {
            // Write errors are logged, not thrown, so drawing continues.
            BaseUtils.error( e );
        }
    }

    /**
     * Returns the CSS class of the font. A new class is created and written into the header.
     *
     * @param font to use as class
     * @return name of the class
     */
    private String fontClass( Font font )
    {
        Object fontWeight = font.getAttributes().get( TextAttribute.WEIGHT );
        // Two fonts share a class only when name, size, italic flag and weight all match. Other
        // attributes, such as tracking, are not part of the key.
        String fontKey = font.getName() + font.getSize2D() + font.isItalic() + fontWeight;
        String ref = fontClasses.get( fontKey );
        if( ref == null )
        {
            // Class names run f0, f1, …, since the map grows by one per new class.
            ref = "f" + fontClasses.size();
            styles.write( '.' );
            styles.writeString( ref );
            styles.write( '{' );
            styles.write( fontFamilyProp );
            // The family name is quoted so that names with spaces stay one value.
            styles.write( '"' );
            styles.writeUTF8( font.getName() );
            styles.write( '"' );
            styles.write( ';' );
            styles.write( fontSizeProp );
            styles.writeFloatAsString( font.getSize2D() );
            styles.write( pxUnit );
            if( font.isItalic() )
            {
                styles.write( italicProp );
            }
            // Weight is written only when set as a number; otherwise the CSS default applies.
            if( fontWeight instanceof Number )
            {
                styles.write( fontWeightProp );
                int weight = fontWeight( ((Number)fontWeight).floatValue() );
                styles.writeIntAsString( weight );
                styles.write( ';' );
            }
            styles.write( '}' );
            fontClasses.put( fontKey, ref );
        }
        return ref;
    }

    /**
     * Returns a font weight representing the given float weight.
     *
     * @param weight float representation of the weight
     * @return an int weight
     */
    private static int fontWeight( float weight )
    {
        // float->int mapping from TextAttribute mapped to CSS definition 100-900
        if( weight >= 2.625 )
        {
            // Each threshold lies halfway between two TextAttribute weight constants, so each
            // constant falls clearly into one band. For example, 2.625 lies between
            // WEIGHT_EXTRABOLD 2.5 and WEIGHT_ULTRABOLD 2.75.
            return 900;
        }
        if( weight >= 2.125 )
        {
            return 800;
        }
        if( weight >= 1.875 )
        {
            // WEIGHT_BOLD 2.0 lands here.
            return 700;
        }
        if( weight >= 1.125 )
        {
            // Everything from 1.125 up to below 1.875 maps to 500, which covers SEMIBOLD 1.25,
            // MEDIUM 1.5 and DEMIBOLD 1.75.
            return 500;
        }
        if( weight >= 0.9375 )
        {
            // WEIGHT_REGULAR 1.0 lands here.
            return 400;
        }
        if( weight >= 0.8125 )
        {
            return 300;
        }
        if( weight >= 0.625 )
        {
            return 200;
        }
        // Below 0.625, for example WEIGHT_EXTRA_LIGHT 0.5.
        return 100;
    }

    /**
     * Returns the CSS class or id reference of the color. A new class is created and written into the header. If the paint
     * needs a definition as svg element, then create such here, and return a url pointer to it.
     *
     * @param paint the paint to used to define the class.
     * @param bounds to define pattern rectangle, may be null.
     * @return an ASCII encoded name of the class or id (incl. url) reference.
     */
    private byte[] paintRef( Paint paint, Shape bounds )
    {
        byte[] ref = paintClasses.get( paint );
        // paints that need an own definition are always written anew
        if( ref != null && !needsDefinition( paint ) )
        {
            return ref;
        }
        // The class name is "p" plus the count of written paints. Gradient and pattern ids built
        // in writePaint use the same number, so the fourth paint gets class p3 and gradient g3.
        String name = "p" + paintCount;
        styles.write( '.' );
        styles.writeString( name );
        styles.write( '{' );
        styles.write( fillProp );

        // May append gradient or pattern definitions to the header while this style rule is still
        // open.
        writePaint( paint, bounds );
        paintCount++;

        styles.write( ';' );
        styles.write( '}' );
        ref = BaseUtils.getBytes( name );
        paintClasses.put( paint, ref );
        return ref;
    }

    /**
     * @param paint tested
     * @return true if the paint needs a definition as svg element.
     */
    private static boolean needsDefinition( Paint paint )
    {
        // True only for paints other than Color, the three gradient types and TexturePaint. Those
        // paints are rasterized per use.
        return !(paint instanceof Color) && !(paint instanceof GradientPaint) && !(paint instanceof LinearGradientPaint)
            && !(paint instanceof RadialGradientPaint) && !(paint instanceof TexturePaint);
    }

    /**
     * Writes the paint definition, either as simple color or as url reference to the svg definition elements that are written
     * on demand into the header.
     *
     * @param paint to write
     * @param bounds to define pattern rectangle, may be null.
     */
    private void writePaint( Paint paint, Shape bounds )
    {
        if( paint instanceof Color )
        {
            writeColor( styles, ((Color)paint).getRGB() );
            return;
        }

        String idRef;
        if( paint instanceof GradientPaint )
        {
            idRef = twoColorGradient( (GradientPaint)paint );
        }
        else if( paint instanceof LinearGradientPaint )
        {
            idRef = linearGradient( (LinearGradientPaint)paint );
        }
        else if( paint instanceof RadialGradientPaint )
        {
            idRef = radialGradient( (RadialGradientPaint)paint );
        }
        else if( paint instanceof TexturePaint )
        {
            idRef = texturePattern( (TexturePaint)paint );
        }
        else
        {
            // bounds must be non-null on this path. The paint is rendered into a raster covering
            // exactly these integer bounds.
            Rectangle rasterBounds = bounds.getBounds();
            // Before the first group, the identity transform is used.
            AffineTransform transform = currentTransform != null ? currentTransform : new AffineTransform();
            PaintContext context = paint.createContext(
                ColorModel.getRGBdefault(), rasterBounds, rasterBounds,
                transform, new RenderingHints( null ) );
            WritableRaster raster = (WritableRaster)context.getRaster( rasterBounds.x, rasterBounds.y, rasterBounds.width,
                rasterBounds.height );
            // The raster becomes a pattern tile placed at the same bounds.
            idRef = imagePattern( new BufferedImage( context.getColorModel(), raster, false, null ), rasterBounds );
        }

        styles.writeString( "url(#" );
        styles.writeString( idRef );
        styles.write( ')' );
    }

    /**
     * Returns the CSS class or id reference of the stroke. A new class is created and written into the header.
     *
     * @param stroke to write
     * @param paint to stroke with
     * @param noInnerClip true if paint may not be produced inside, when the shape is within the stroke area
     * @param bounds hint area to be filled by the paint, used if the paint needs a definition
     * @return name of the class
     */
    private byte[] strokeClass( BasicStroke stroke, Paint paint, boolean noInnerClip, Shape bounds )
    {
        // Cached by the stroke, the paint and the fill flag.
        Object key = Arrays.asList( stroke, paint, noInnerClip );
        byte[] cached = strokeClasses.get( key );
        if( cached != null )
        {
            return cached;
        }
        String name = "s" + strokeClasses.size();
        styles.write( '.' );
        styles.writeString( name );
        styles.write( '{' );

        // Keeps the default fill out of closed outlines. A line has no interior, so fill:none is
        // left out for it.
        if( noInnerClip )
        {
            styles.write( fillNoneProp );
        }

        styles.write( strokeProp );
        writePaint( paint, bounds );
        if( !(paint instanceof Color) )
        {
            paintCount++;
        }
        styles.write( ';' );

        // 1 is the SVG default width, so it is left out.
        if( stroke.getLineWidth() != 1 )
        {
            styles.write( strokeWidthProp );
            styles.writeDoubleAsString( stroke.getLineWidth(), 6, true );
            styles.write( ';' );
        }

        // CAP_BUTT writes nothing because butt is the SVG default cap.
        switch( stroke.getEndCap() )
        {
            case BasicStroke.CAP_ROUND:
                styles.write( roundCapProp );
                break;
            case BasicStroke.CAP_SQUARE:
                styles.write( squareCapProp );
        }
        // Miter is the SVG default join and 4 its default limit, so only differing values are
        // written.
        switch( stroke.getLineJoin() )
        {
            case BasicStroke.JOIN_ROUND:
                styles.write( roundJoinProp );
                break;
            case BasicStroke.JOIN_BEVEL:
                styles.write( bevelJoinProp );
                break;
            case BasicStroke.JOIN_MITER:
                if( stroke.getMiterLimit() != 4 )
                {
                    styles.write( miterLimitProp );
                    styles.writeDoubleAsString( stroke.getMiterLimit(), 6, true );
                    styles.write( ';' );
                }
        }

        float[] dashArray = stroke.getDashArray();
        if( dashArray != null && dashArray.length > 0 )
        {
            styles.write( dashArrayProp );
            styles.writeDoubleAsString( dashArray[0], 6, true );
            for( int i = 1; i < dashArray.length; i++ )
            {
                styles.write( ' ' );
                styles.writeDoubleAsString( dashArray[i], 6, true );
            }
            styles.write( ';' );
        }
        // Phase 0 matches the SVG default offset.
        if( stroke.getDashPhase() > 0 )
        {
            styles.write( dashOffsetProp );
            styles.writeDoubleAsString( stroke.getDashPhase(), 6, true );
            styles.write( ';' );
        }
        styles.write( '}' );
        cached = BaseUtils.getBytes( name );
        strokeClasses.put( key, cached );
        return cached;
    }

    /**
     * Writes a color definition.
     *
     * @param stream to write to
     * @param rgb color to write
     */
    private static void writeColor( MemoryStream stream, int rgb )
    {
        // The arithmetic shift keeps the sign, so a fully opaque color (alpha 0xFF) gives -1.
        int alpha = rgb >> 24;
        if( alpha == -1 )
        {
            // Opaque colors use the short #rrggbb form.
            stream.write( '#' );
            stream.writeByteAsHexString( rgb >> 16 );
            stream.writeByteAsHexString( rgb >> 8 );
            stream.writeByteAsHexString( rgb );
            return;
        }
        // Translucent colors use rgba with alpha as a 0–1 fraction. For example, alpha 128 gives
        // 128/255 ≈ 0.502.
        stream.writeString( "rgba(" );
        stream.writeIntAsString( (rgb >> 16) & 0xFF );
        stream.write( ',' );
        stream.writeIntAsString( (rgb >> 8) & 0xFF );
        stream.write( ',' );
        stream.writeIntAsString( rgb & 0xFF );

        stream.write( ',' );
        stream.writeFloatAsString( (alpha & 0xFF) / 255f );
        stream.write( ')' );
    }

    /**
     * Writes a linear gradient.
     *
     * @param paint to write
     * @return a reference to the definition
     */
    private String twoColorGradient( GradientPaint paint )
    {
        // Matches the class number paintRef assigns, because the count is raised only afterwards.
        String ref = "g" + paintCount;
        // A cyclic GradientPaint runs back and forth between its colors, which is SVG's reflect;
        // an acyclic one pads with the end colors.
        MultipleGradientPaint.CycleMethod cycleMethod = paint.isCyclic() ? MultipleGradientPaint.CycleMethod.REFLECT
            : MultipleGradientPaint.CycleMethod.NO_CYCLE;
        writeLinearGradientStart( header, ref, paint.getPoint1(), paint.getPoint2(), cycleMethod );
        // The first stop has no offset, so it sits at SVG's default 0. The second stop is placed
        // at 1.
        header.write( stopStartTag );
        writeColor( header, paint.getColor1().getRGB() );
        header.write( '"' );
        header.write( '/' );
        header.write( '>' );
        header.write( stopStartTag );
        writeColor( header, paint.getColor2().getRGB() );
        header.write( '"' );
        header.write( stopOffsetOneAttr );
        header.write( '/' );
        header.write( '>' );
        header.write( linearGradientEndTag );
        return ref;
    }

    /**
     * Writes a linear gradient.
     *
     * @param paint to write
     * @return a reference to the definition
     */
    private String linearGradient( LinearGradientPaint paint )
    {
        String ref = "g" + paintCount;
        writeLinearGradientStart( header, ref, paint.getStartPoint(), paint.getEndPoint(), paint.getCycleMethod() );
        writeStops( header, paint.getColors(), paint.getFractions() );
        header.write( linearGradientEndTag );
        return ref;
    }

    /**
     * Writes a radial gradient.
     *
     * @param paint to write
     * @return a reference to the definition
     */
    private String radialGradient( RadialGradientPaint paint )
    {
        String ref = "g" + paintCount;
        header.write( radialGradientStartTag );
        header.writeString( ref );
        Point2D center = paint.getCenterPoint();
        header.writeString( "\" cx=\"" );
        header.writeDoubleAsString( center.getX(), 6, true );
        header.writeString( "\" cy=\"" );
        header.writeDoubleAsString( center.getY(), 6, true );
        header.writeString( "\" r=\"" );
        header.writeDoubleAsString( paint.getRadius(), 6, true );
        Point2D focus = paint.getFocusPoint();
        // SVG defaults fx and fy to the center, so they are written only for a distinct focus.
        if( !focus.equals( center ) )
        {
            header.writeString( "\" fx=\"" );
            header.writeDoubleAsString( focus.getX(), 6, true );
            header.writeString( "\" fy=\"" );
            header.writeDoubleAsString( focus.getY(), 6, true );
        }
        header.write( '"' );
        writeSpreadMethod( header, paint.getCycleMethod() );
        header.write( '>' );
        writeStops( header, paint.getColors(), paint.getFractions() );
        header.write( radialGradientEndTag );
        return ref;
    }

    /**
     * Writes the start element tag of a linear gradient.
     *
     * @param gradientStream to write to
     * @param ref id reference to write
     * @param p1 start point
     * @param p2 end point
     * @param cycleMethod spread method
     */
    private static void writeLinearGradientStart( MemoryStream gradientStream, String ref, Point2D p1, Point2D p2,
                                                  MultipleGradientPaint.CycleMethod cycleMethod )
    {
        gradientStream.write( linearGradientStartTag );
        gradientStream.writeString( ref );
        gradientStream.writeString( "\" x1=\"" );
        gradientStream.writeDoubleAsString( p1.getX(), 6, true );
        gradientStream.writeString( "\" x2=\"" );
        gradientStream.writeDoubleAsString( p2.getX(), 6, true );
        gradientStream.writeString( "\" y1=\"" );
        gradientStream.writeDoubleAsString( p1.getY(), 6, true );
        gradientStream.writeString( "\" y2=\"" );
        gradientStream.writeDoubleAsString( p2.getY(), 6, true );
        gradientStream.write( '"' );
        writeSpreadMethod( gradientStream, cycleMethod );
        gradientStream.write( '>' );
    }

    /**
     * Writes the gradient spread method attribute.
     *
     * @param stream to write to
     * @param cycleMethod to write
     */
    private static void writeSpreadMethod( MemoryStream stream, MultipleGradientPaint.CycleMethod cycleMethod )
    {
        switch( cycleMethod )
        {
            case NO_CYCLE:
                break;
            case REFLECT:
                stream.write( reflectSpreadAttr );
                break;
            case REPEAT:
                stream.write( repeatSpreadAttr );
                break;
        }
    }

    /**
     * Writes stops of a gradient.
     *
     * @param stream to write to
     * @param colors to write
     * @param fractions to write
     */
    private static void writeStops( MemoryStream stream, Color[] colors, float[] fractions )
    {
        // The first stop omits the offset attribute. Later stops take their fraction at the same
        // index as their color.
        stream.write( stopStartTag );
        writeColor( stream, colors[0].getRGB() );
        stream.write( '"' );
        stream.write( '/' );
        stream.write( '>' );
        for( int i = 1; i < colors.length; i++ )
        {
            stream.write( stopStartTag );
            writeColor( stream, colors[i].getRGB() );
            stream.write( '"' );
            stream.write( stopOffsetAttr );
            stream.writeDoubleAsString( fractions[i], 6, true );
            stream.write( '"' );
            stream.write( '/' );
            stream.write( '>' );
        }
    }

    /**
     * Writes a texture pattern.
     *
     * @param paint to write
     * @return a reference to the definition
     */
    private String texturePattern( TexturePaint paint )
    {
        // The anchor rectangle becomes the pattern tile, so the texture repeats at its anchor size
        // and position.
        return imagePattern( paint.getImage(), paint.getAnchorRect() );
    }

    /**
     * Creates a pattern from the actual image, which is encoded as the href data.
     *
     * @param image - the image to use, it is encoded as PNG with base64 encoding and then used as href-data.
     * @param bounds - the bounds of the pattern
     * @return the id that identifies the pattern.
     */
    private String imagePattern( BufferedImage image, Rectangle2D bounds )
    {
        String ref = "pn" + paintCount;
        header.write( patternStartTag );
        header.writeString( ref );
        header.write( '"' );
        // Zero coordinates are omitted because they are the SVG default.
        if( bounds.getX() != 0 )
        {
            header.write( xAttr );
            header.writeDoubleAsString( bounds.getX(), 6, true );
            header.write( '"' );
        }
        if( bounds.getY() != 0 )
        {
            header.write( yAttr );
            header.writeDoubleAsString( bounds.getY(), 6, true );
            header.write( '"' );
        }
        header.write( widthAttr );
        header.writeDoubleAsString( bounds.getWidth(), 6, true );
        header.write( '"' );
        header.write( heightAttr );
        header.writeDoubleAsString( bounds.getHeight(), 6, true );
        header.write( '"' );
        header.write( '>' );
        header.write( imageTag );
        // The image is stretched to the tile size regardless of its pixel aspect ratio.
        header.write( preserveAspectAttr );
        header.write( widthAttr );
        header.writeDoubleAsString( bounds.getWidth(), 6, true );
        header.write( '"' );
        header.write( heightAttr );
        header.writeDoubleAsString( bounds.getHeight(), 6, true );
        header.write( '"' );
        header.write( imageHrefPrefix );
        // Encoded at the image's own pixel size; the width and height attributes do the scaling.
        byte[] raw = encodePng( image, image.getWidth(), image.getHeight() );
        header.write( raw );
        header.write( '"' );
        header.write( '/' );
        header.write( '>' );
        header.write( patternEndTag );
        return ref;
    }

    /**
     * Draws a shape.
     *
     * @param shape to draw
     * @param paint to fill the shape with
     */
    void drawShape( Shape shape, Paint paint )
    {
        writePath( body, shape );
        body.writeString( " class=\"" );
        // The shape itself is the area a custom paint is rasterized over.
        body.write( paintRef( paint, shape ) );
        body.write( '"' );
        body.write( '/' );
        body.write( '>' );
    }

    /**
     * Draws a shape stroked by the passed stroke.
     *
     * @param shape to draw
     * @param paint to fill the shape with
     * @param stroke to stroke the shape with
     */
    void drawStrokedShape( Shape shape, Paint paint, Stroke stroke )
    {
        // A BasicStroke maps to CSS stroke properties on the original path. Any other stroke is
        // turned into its outline, which is then filled with the paint.
        if( stroke instanceof BasicStroke )
        {
            writePath( body, shape );
            body.writeString( " class=\"" );
            boolean noInnerClip = !(shape instanceof Line2D);
            body.write( strokeClass( (BasicStroke)stroke, paint, noInnerClip, shape ) );
        }
        else
        {
            Shape pathShape = stroke.createStrokedShape( shape );
            writePath( body, pathShape );
            body.writeString( " class=\"" );
            // The bounds are the unstroked shape, so a custom paint is rasterized over that area
            // rather than over the outline.
            body.write( paintRef( paint, shape ) );
        }
        body.write( '"' );
        body.write( '/' );
        body.write( '>' );
    }

    /**
     * Renders an image.
     *
     * @param image - to render
     * @param x in points
     * @param y in points
     * @param width in points
     * @param height in points
     */
    void drawImage( Image image, int x, int y, int width, int height )
    {
        body.write( imageTag );
        body.write( preserveAspectAttr );
        if( x != 0 )
        {
            body.write( xAttr );
            body.writeIntAsString( x );
            body.write( '"' );
        }
        if( y != 0 )
        {
            body.write( yAttr );
            body.writeIntAsString( y );
            body.write( '"' );
        }

        body.write( widthAttr );
        body.writeDoubleAsString( width, 6, true );
        body.write( '"' );
        body.write( heightAttr );
        body.writeDoubleAsString( height, 6, true );
        body.write( '"' );
        body.write( imageHrefPrefix );
        // Encoded at the target size in points, not at the image's own size.
        byte[] raw = encodePng( image, width, height );
        body.write( raw );
        body.write( '"' );
        body.write( '/' );
        body.write( '>' );
    }

    /**
     * Encodes an image as a base64 encoded PNG.
     *
     * @param image - to encode
     * @param width desired output width
     * @param height desired output height
     * @return encoded image
     */
    private static byte[] encodePng( Image image, int width, int height )
    {
        byte[] raw = PNGEncoder.getPNGImageData( image, width, height, null );
        if( raw == null )
        {
            // Fails outright instead of writing an image element with empty data.
            throw new UnsupportedOperationException( "Could not encode image as PNG." );
        }
        return Base64.getEncoder().encode( raw );
    }

    /**
     * Writes the path data of the passed shape into the writer.
     *
     * @param stream to write to
     * @param shape to write
     */
    private static void writePath( MemoryStream stream, Shape shape )
    {
        // With a null transform, coordinates stay in user space and the enclosing group's
        // transform applies.
        PathIterator iterator = shape.getPathIterator( null );
        writePathData( stream, iterator );
    }

    /**
     * Writes the path data of the passed path iterator.
     *
     * @param stream to write to
     * @param iterator to write
     */
    private static void writePathData( MemoryStream stream, PathIterator iterator )
    {
        stream.writeString( "<path d=\"" );
        float[] coords = new float[6];
        while( !iterator.isDone() )
        {
            int type = iterator.currentSegment( coords );
            // Advancing right away is fine because the segment's coordinates are already copied
            // into coords.
            iterator.next();
            switch( type )
            {
                case PathIterator.SEG_MOVETO:
                    writePathSegment( stream, 'M', coords, 2 );
                    break;
                case PathIterator.SEG_LINETO:
                    writePathSegment( stream, 'L', coords, 2 );
                    break;
                case PathIterator.SEG_QUADTO:
                    writePathSegment( stream, 'Q', coords, 4 );
                    break;
                case PathIterator.SEG_CUBICTO:
                    writePathSegment( stream, 'C', coords, 6 );
                    break;
                case PathIterator.SEG_CLOSE:
                    // Z takes no coordinates and no trailing space, e.g. "M0,0 L10,0 L10,5 Z".
                    stream.write( 'Z' );
            }
        }
        stream.write( '"' );
    }

    /**
     * Writes path segment points.
     *
     * @param stream to write to
     * @param segType type of the segment
     * @param coords raw point coordinates to write
     * @param count of coord floats
     */
    private static void writePathSegment( MemoryStream stream, char segType, float[] coords, int count )
    {
        stream.write( segType );
        // Coordinates are written as x,y pairs separated by spaces; for example, a QUADTO gives
        // "Q1,2 3,4 ".
        for( int i = 0; i < count; )
        {
            stream.writeFloatAsString( coords[i++] );
            stream.write( ',' );
            stream.writeFloatAsString( coords[i++] );
            if( i != count )
            {
                stream.write( ' ' );
            }
        }
        stream.write( ' ' ); // separates this segment from the next command
    }

    /**
     * One run of identical attributes: its font and its [offset, end) range within the collected
     * text.
     */
    private static class TextRun
    {
        private Font font;

        private int offset, end;
    }
}
