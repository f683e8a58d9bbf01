/*
 * Renders an HTML byte buffer into a report picture box, slicing it across pages when it is taller
 * than the space it gets. The buffer is parsed once into a document, and a Swing editor pane is
 * built lazily around it with a view factory whose painters come from a ClipPainterFactory. Each
 * draw call lays the HTML out at the box width and scales it. It then prints one vertical slice
 * starting at pageOffset and moves pageOffset to the top of the first view cut by the slice's
 * lower edge, or sets finished once the slice reaches the end. getWidth must run before getHeight,
 * since it sets the layout width that getHeight uses.
 */
package com.inet.report.encode.html;

import com.inet.html.InetHtmlDocument;
import com.inet.html.InetHtmlEditorKit;
import com.inet.html.InetHtmlFactory;
import com.inet.html.views.HtmlRootView;
import com.inet.report.PictureProperties;
import com.inet.report.encode.Decoder2;
import com.inet.report.util.UnitUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.ChangedCharSetException;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Decoder for HTML
 *
 */
public class HTMLDecoder extends Decoder2
{

    /**
     * Top of the next slice to print, in unscaled pixels of the HTML layout; 0 starts at the
     * beginning of the content.
     */
    private transient int pageOffset = 0;

    private transient JEditorPane editorPane;

    private transient boolean finished;

    private transient ClipPainterFactory painterFactory;

    private transient InetHtmlFactory viewFactory;

    private transient InetHtmlDocument document;

    /**
     * Preferred width measured by getWidth; stays 0 until getWidth has been called.
     */
    private transient float layoutWidth;



    /**
     * Decoding first as ISO-8859-1 maps every byte to a char, so the first pass can read the whole
     * buffer. A charset declared in the HTML makes the parser throw ChangedCharSetException, and
     * the second pass then uses that charset with IgnoreCharsetDirective set, so the declaration
     * does not throw again. Any other failure is rethrown as a RuntimeException.
     */
    private void parseDocument()
    {
        document = new InetHtmlDocument();
        try
        {
            try
            {
                // first try to parse with default encoding
                document.parse(new InputStreamReader( new ByteArrayInputStream( getBuffer() ), StandardCharsets.ISO_8859_1 ), 0 );
            }
            catch( final ChangedCharSetException e )
            {
                document.getDocumentProperties().put( "IgnoreCharsetDirective", Boolean.TRUE );
                String encoding = InetHtmlDocument.getEncoding( e );
                // then parse again with the new encoding
                document.parse(new InputStreamReader( new ByteArrayInputStream( getBuffer() ), encoding ), 0 );
            }
        }
        catch( Exception e )
        {
            throw new RuntimeException( e );
        }
    }

    private void initEditorPane()
    {
        // The document is parsed only once; reset clears only the pane, so a later call rebuilds
        // the pane, painter factory and view factory around the same parsed document.
        if( document == null )
        {
            parseDocument();
            // Reset view and factory
            editorPane = null;
        }
        if( editorPane != null )
        {
            return;
        }
        // A new painter factory is made for each pane, because its painters report the y of views
        // cut at the bottom of the clip to it, and draw reads the minimum back after printing.
        painterFactory = new ClipPainterFactory();
        viewFactory = new InetHtmlFactory( painterFactory, new com.inet.html.InetHtmlFactory.DefaultFontFactory() )
        {

            // Every view comes from the parent factory; only the root view also gets
            // setFraction(true).
            @Override
            public View create( Element elem )
            {
                View view = super.create( elem );
                if( view instanceof HtmlRootView )
                {
                    ((HtmlRootView)view).setFraction( true );
                }
                return view;
            }
        };
        InetHtmlEditorKit editorKit = new InetHtmlEditorKit()
        {

            @Override
            public ViewFactory getViewFactory()
            {
                return viewFactory;
            }


            @Override
            public InetHtmlDocument createDefaultDocument()
            {
                InetHtmlDocument document = super.createDefaultDocument();
                document.setAsynchronousLoadPriority( -1 );
                document.setDocumentProperty( InetHtmlDocument.PROPERTY_MEDIA, "print" );
                return document;
            }
        };
        editorPane = new JEditorPane();
        editorPane.setEditorKit( editorKit );
        // setEditorKit installs a document created by the kit, so the parsed document must be set
        // after it to replace that one.
        editorPane.setDocument( document );
        editorPane.setOpaque( false );
        // Set empty border without offsets
        editorPane.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFinished()
    {
        return finished;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        // Restarts slicing at the top; the parsed document is kept and only the pane is rebuilt.
        pageOffset = 0;
        finished = false;
        editorPane = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point draw( Graphics2D g, PictureProperties blob, int maxWidth, int maxHeight )
    {
        initEditorPane();
        // Determine size of HTML to scale
        int boxWidth = (int)UnitUtils.twipsToPixels( blob.getWidth() );
        View rootView = editorPane.getUI().getRootView( editorPane );
        // Laying out at the box width makes the preferred height reflect line wrapping at that
        // width.
        rootView.setSize( boxWidth, 1 );
        final int htmlHeight = (int)rootView.getPreferredSpan( View.Y_AXIS );
        final int htmlWidth = (int)rootView.getPreferredSpan( View.X_AXIS );

        Point2D.Double scaling = getScaling( blob, UnitUtils.pixelToTwips( htmlWidth ), UnitUtils.pixelToTwips( htmlHeight ) );
        // Calculation of drawable size. Is max if multipage or fill out draw area 
        int calculatedDrawHeight = (int)Math.ceil( UnitUtils.pixelToTwips( ( htmlHeight - pageOffset ) * scaling.y ) );
        // The remaining height, from pageOffset to the end, is scaled into twips and passed
        // through getUsedHeight with maxHeight; drawHeightPixel is the result in pixels.
        int calculatedDrawHeightMinusY = getUsedHeight( blob, calculatedDrawHeight, maxHeight );
        int drawHeightPixel = (int)Math.ceil( UnitUtils.twipsToPixels( calculatedDrawHeightMinusY ) );

        int calculatedDrawWidth = (int)( UnitUtils.pixelToTwips( htmlWidth ) * scaling.x );
        int calculatedDrawWidthMinusX = getUsedWidth( blob, calculatedDrawWidth, maxWidth );
        int drawWidthPixel = (int)UnitUtils.twipsToPixels( calculatedDrawWidthMinusX );
        // Get draw position
        Point drawPosition = getDrawPosition( blob, calculatedDrawWidth, Math.min( calculatedDrawHeightMinusY, calculatedDrawHeight ), maxWidth, maxHeight );
        int drawX = (int)UnitUtils.twipsToPixels( drawPosition.x );
        int drawY = (int)UnitUtils.twipsToPixels( drawPosition.y );
        editorPane.setSize( htmlWidth, htmlHeight );

        // pageOffset must be scaled, because its values are related to the not scaled editorPane
        int scaledPageOffset = (int)( pageOffset * scaling.y );

        // Move the graphics up by the page offset
        Graphics2D clipped = (Graphics2D)g.create( drawX, drawY + -scaledPageOffset, //
            drawWidthPixel - drawX, drawHeightPixel + scaledPageOffset );

        // Example: with pageOffset 90 and scaling.y 0.5, the graphics origin sits 45 device pixels
        // above drawY, so after scaling, layout y 90, where the clip below starts, lands exactly
        // on drawY.
        clipped.transform( AffineTransform.getScaleInstance( scaling.x, scaling.y ) );

        // Below we need transformed coordinates, therefore an own clip is necessary
        clipped.setClip( 0, pageOffset, (int)( ( drawWidthPixel - drawX ) / scaling.x ), (int)( drawHeightPixel / scaling.y ) );
        // The minimum must be cleared before each print, otherwise a y recorded during an earlier
        // slice would be reused as the next offset.
        painterFactory.reset();
        editorPane.print( clipped );
        // Calculate new page offset, if minY isn't changed after printing, then all is printed
        pageOffset = painterFactory.getMinPaintY();
        // No painter recorded a cut view. Example: with pageOffset 0 and a clip 100 pixels high, a
        // line spanning 90 to 110 would have recorded 90, and the next slice would start at that
        // line. Without such a line, the clip bottom is compared with the layout height instead.
        if( pageOffset == Integer.MAX_VALUE )
        {
            // The clip bounds are in the scaled user space, so their bottom is pageOffset plus
            // drawHeightPixel divided by scaling.y, which is directly comparable with the layout
            // height.
            int heightAfterDraw = (int)clipped.getClipBounds().getMaxY();
            if( heightAfterDraw >= (int)rootView.getPreferredSpan( View.Y_AXIS ) )
            {
                finished = true; // flag done if the last region was drawn
            }
            else
            {
                pageOffset = heightAfterDraw;
            }
        }
        clipped.dispose();
        // Returns the used width and height in twips, not the pixel sizes used for painting.
        return new Point( calculatedDrawWidthMinusX, calculatedDrawHeightMinusY );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight()
    {
        initEditorPane();
        View rootView = editorPane.getUI().getRootView( editorPane );
        // Uses the width stored by getWidth; if getWidth has not run yet, layoutWidth is still 0.
        rootView.setSize( layoutWidth, 1 );
        return UnitUtils.pixelToTwips( rootView.getPreferredSpan( View.Y_AXIS ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth()
    {
        initEditorPane();
        View rootView = editorPane.getUI().getRootView( editorPane );
        rootView.setSize( 1, 1 );
        // Stored so that getHeight lays out at this same width.
        layoutWidth = rootView.getPreferredSpan( View.X_AXIS );
        return UnitUtils.pixelToTwips( layoutWidth );

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMultiPage()
    {
        // draw keeps its progress between calls in pageOffset and finished, so one decoder can
        // fill several pages in turn.
        return true;
    }
}
