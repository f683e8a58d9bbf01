/*
 * Tests that draw through SvgWriter, write the output to bytes and parse it with a DOM parser,
 * then check the resulting elements, attributes, ids and CSS classes. The first test draws shapes,
 * strokes, gradients, a texture, plain and attributed text and an image inside nested groups, and
 * checks the count and attributes of each element kind. The second checks that strokes and paints
 * that are equal or similar still get separate style classes and unique definition ids. The third
 * checks attributed text read through an iterator that starts in the middle of the string.
 */
package com.inet.report.renderer.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SvgWriterTest {

    private static final Font FONT = new Font( "Dialog", Font.PLAIN, 12 );

    /** A paint of no known kind: rasterized per use. */
    private static final Paint CUSTOM = new Paint() {
        @Override
        public PaintContext createContext( ColorModel cm, Rectangle dev, Rectangle2D user, AffineTransform xform, RenderingHints hints ) {
            // Delegating to an orange colour context gives the paint real pixels while it is not a
            // Color, gradient or texture paint, so it matches none of the paint kinds used
            // elsewhere in these tests.
            return Color.ORANGE.createContext( cm, dev, user, xform, hints );
        }

        @Override
        public int getTransparency() {
            return OPAQUE;
        }
    };

    private static Document parse( SvgWriter writer ) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.writeTo( out );
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware( true );
        // If the output names an external DTD, the parser does not fetch it, so parsing needs no
        // network access.
        factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        return factory.newDocumentBuilder().parse( new ByteArrayInputStream( out.toByteArray() ) );
    }

    /** The CSS rules by class name; a class defined twice fails. */
    private static Map<String, String> styles( Document doc ) {
        Map<String, String> rules = new HashMap<>();
        // Reads the text of the first style element and matches rules of the form ".name{body}":
        // group 1 is the class name and group 2 the declarations without braces. For example,
        // ".s1{fill:red;}" maps s1 to "fill:red;".
        Matcher m = Pattern.compile( "\\.(\\w+)\\{([^}]*)\\}" ).matcher( doc.getElementsByTagName( "style" ).item( 0 ).getTextContent() );
        while( m.find() ) {
            // Map.put returns the earlier value for the key, so a non-null result means the same
            // class appeared twice.
            assertEquals( null, rules.put( m.group( 1 ), m.group( 2 ) ), "class defined twice: " + m.group( 1 ) );
        }
        return rules;
    }

    private static NodeList all( Document doc, String tag ) {
        return doc.getElementsByTagName( tag );
    }

    @Test
    void writesWellFormedDocument() throws Exception {
        // With a width of 2000 and a third argument of 100, the width is asserted as 20cm, which
        // matches 2000 / 100.
        SvgWriter w = new SvgWriter( 2000, 1000, 100 );
        w.beginGroup( AffineTransform.getTranslateInstance( 10, 20 ), null );
        w.drawShape( new Rectangle( 0, 0, 50, 20 ), Color.RED );
        GeneralPath path = new GeneralPath();
        path.moveTo( 0, 0 );
        path.quadTo( 5, 10, 10, 0 );
        path.curveTo( 15, 5, 20, 5, 25, 0 );
        path.closePath();
        w.drawShape( path, new Color( 0, 0, 255, 128 ) );
        w.drawStrokedShape( new Line2D.Float( 0, 0, 40, 40 ), Color.BLACK,
                            new BasicStroke( 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10, new float[] { 3, 1 }, 1 ) );
        // This nested group carries both a rotation and a clip rectangle; the asserts below expect
        // the rotation as a matrix, the clip as the only clipPath with id C0, and the clip outline
        // as the eighth path.
        w.beginGroup( AffineTransform.getRotateInstance( 0.5 ), new Rectangle( 0, 0, 100, 100 ) );
        Rectangle r = new Rectangle( 5, 5, 30, 30 );
        w.drawShape( r, new GradientPaint( 0, 0, Color.RED, 10, 10, Color.BLUE, true ) );
        w.drawShape( r, new LinearGradientPaint( 0, 0, 30, 0, new float[] { 0, 1 }, new Color[] { Color.RED, Color.GREEN } ) );
        w.drawShape( r, new RadialGradientPaint( 10, 10, 5, new float[] { 0, 1 }, new Color[] { Color.RED, Color.GREEN } ) );
        w.drawShape( r, new TexturePaint( new BufferedImage( 2, 2, BufferedImage.TYPE_INT_RGB ), new Rectangle( 0, 0, 4, 4 ) ) );
        // The text holds the XML special characters <, & and a quote. After parsing it must read
        // back unchanged, so the writer has to escape them.
        w.drawText( "a<b & \"c\"", 5, 10, FONT, Color.BLACK );
        AttributedString as = new AttributedString( "plain bold" );
        as.addAttribute( TextAttribute.FONT, FONT );
        // Bold covers indexes 6 to 9 of "plain bold", which is the word the first tspan is
        // expected to hold.
        as.addAttribute( TextAttribute.FONT, FONT.deriveFont( Font.BOLD ), 6, 10 );
        w.drawAttributedText( as.getIterator(), 0, 30, Color.GRAY );
        // This is the only drawImage call, yet two image elements are expected in the output.
        w.drawImage( new BufferedImage( 3, 3, BufferedImage.TYPE_INT_ARGB ), 1, 2, 30, 40 );

        Document doc = parse( w );
        assertEquals( "svg", doc.getDocumentElement().getTagName() );
        assertEquals( "20cm", doc.getDocumentElement().getAttribute( "width" ) );
        assertEquals( 8, all( doc, "path" ).getLength() ); // seven shapes and the clip
        assertEquals( "translate(10,20)", ((Element)all( doc, "g" ).item( 0 )).getAttribute( "transform" ) );
        Element rotated = (Element)all( doc, "g" ).item( 1 );
        assertTrue( rotated.getAttribute( "transform" ).startsWith( "matrix(" ) );
        assertEquals( "url(#C0)", rotated.getAttribute( "clip-path" ) );
        assertEquals( 1, all( doc, "clipPath" ).getLength() );
        assertEquals( 2, all( doc, "linearGradient" ).getLength() );
        assertEquals( "g2", ((Element)all( doc, "linearGradient" ).item( 0 )).getAttribute( "id" ) ); // a plain stroke takes no number
        assertEquals( 1, all( doc, "radialGradient" ).getLength() );
        assertEquals( 1, all( doc, "pattern" ).getLength() );
        assertEquals( 2, all( doc, "image" ).getLength() );
        assertEquals( "a<b & \"c\"", all( doc, "text" ).item( 0 ).getTextContent() );
        assertEquals( "plain bold", all( doc, "text" ).item( 1 ).getTextContent() );
        assertEquals( "bold", all( doc, "tspan" ).item( 0 ).getTextContent() );
        Map<String, String> rules = styles( doc );
        // The alpha of 128 becomes the opacity 128 / 255 = 0.50196078..., which Java's float
        // formatting prints as 0.5019608.
        assertTrue( rules.containsValue( "fill:rgba(0,0,255,0.5019608);" ), rules.toString() );
        // The dash array { 3, 1 } of the stroke is expected to be written as the space-separated
        // values "3 1".
        assertTrue( rules.values().stream().anyMatch( v -> v.contains( "stroke-dasharray:3 1;" ) ), rules.toString() );
    }

    @Test
    void strokeAndPaintDefinitionsAreDistinct() throws Exception {
        SvgWriter w = new SvgWriter( 100, 100, 1 );
        BasicStroke stroke = new BasicStroke( 2 );
        Rectangle r = new Rectangle( 0, 0, 10, 10 );
        // equal strokes: other paint and a closed outline after a line, then other paint alone
        w.drawStrokedShape( new Line2D.Float( 0, 0, 10, 10 ), Color.RED, stroke );
        w.drawStrokedShape( r, Color.BLUE, new BasicStroke( 2 ) );
        w.drawStrokedShape( r, Color.GREEN, stroke );
        // stroke gradients, a fill gradient, a repeated custom paint and a new paint after it
        w.drawStrokedShape( r, new GradientPaint( 0, 0, Color.RED, 5, 5, Color.BLUE ), new BasicStroke( 3 ) );
        w.drawStrokedShape( r, new GradientPaint( 0, 0, Color.GREEN, 5, 5, Color.BLUE ), new BasicStroke( 4 ) );
        w.drawShape( r, new GradientPaint( 0, 0, Color.BLACK, 5, 5, Color.BLUE ) );
        w.drawShape( r, CUSTOM );
        w.drawShape( new Rectangle( 20, 20, 5, 5 ), CUSTOM );
        w.drawShape( r, Color.GREEN );

        Document doc = parse( w );
        Map<String, String> rules = styles( doc );
        NodeList paths = all( doc, "path" );
        String line = ((Element)paths.item( 0 )).getAttribute( "class" );
        String rect = ((Element)paths.item( 1 )).getAttribute( "class" );
        // The line and the rectangle use equal strokes but different colours, so they must get
        // different classes.
        assertNotEquals( line, rect );
        // A stroked closed outline must not be filled, so its rule starts with fill:none before
        // the stroke colour and width.
        assertTrue( rules.get( rect ).startsWith( "fill:none;stroke:#0000ff;stroke-width:2;" ), rules.get( rect ) );
        String green = ((Element)paths.item( 2 )).getAttribute( "class" );
        // The same stroke object drawn again with a new colour must get its own rule, not reuse
        // the blue one.
        assertTrue( rules.get( green ).startsWith( "fill:none;stroke:#00ff00;" ), rules.get( green ) );
        Set<String> ids = new HashSet<>();
        // The cast to Element expects the defs element to have only element children, with no
        // whitespace text between definitions; children without an id are skipped.
        NodeList defs = all( doc, "defs" ).item( 0 ).getChildNodes();
        for( int i = 0; i < defs.getLength(); i++ ) {
            String id = ((Element)defs.item( i )).getAttribute( "id" );
            assertTrue( id.isEmpty() || ids.add( id ), "duplicate id " + id );
        }
        // The two CUSTOM fills cover different rectangles, and each needs its own pattern, which
        // gives the two patterns.
        assertEquals( 5, ids.size() ); // three gradients, two patterns
        // Paths 6 and 7 are the two fills with CUSTOM; although the paint is the same, they are
        // expected to use different classes.
        assertNotEquals( ((Element)paths.item( 6 )).getAttribute( "class" ), ((Element)paths.item( 7 )).getAttribute( "class" ) );
    }

    @Test
    void attributedTextWithOffsetIterator() throws Exception {
        SvgWriter w = new SvgWriter( 100, 100, 1 );
        AttributedString as = new AttributedString( "--Hello--" );
        as.addAttribute( TextAttribute.FONT, FONT );
        as.addAttribute( TextAttribute.FONT, FONT.deriveFont( Font.BOLD ), 5, 9 );
        as.addAttribute( TextAttribute.FONT, FONT.deriveFont( Map.of( TextAttribute.TRACKING, 0.1f ) ), 2, 4 );
        // The iterator covers indexes 2 to 6, which is "Hello", so the writer must handle an
        // iterator whose begin index is not 0. Within that range, bold covers indexes 5 and 6
        // ("lo"), and tracking covers indexes 2 and 3 ("He").
        w.drawAttributedText( as.getIterator( null, 2, 7 ), 1, 2, Color.BLACK );

        Document doc = parse( w );
        Element text = (Element)all( doc, "text" ).item( 0 );
        assertEquals( "Hello", text.getTextContent() );
        assertEquals( "lo", all( doc, "tspan" ).item( 0 ).getTextContent() );
        // A tracking of 0.1 at 12 points adds 0.1 × 12 = 1.2 after each tracked character, and
        // that spacing shows as the dx of the next character. "H" gets 0, "e" after "H" gets 1.2,
        // the first "l" after "e" gets 1.2, and the last two characters get 0.
        assertEquals( "0 1.2 1.2 0 0", text.getAttribute( "dx" ) );
    }
}
