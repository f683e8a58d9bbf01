package com.inet.report.encode.html;

import com.inet.html.ViewPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Painter for the clip mode {@link ClipPainterFactory}.
 */
public class ClipPainter implements ViewPainter
{

    /**
     * Once set, every further paint call returns false. clone() yields a painter with this flag
     * cleared.
     */
    private boolean clipped;

    final private ClipPainterFactory painterFactory;

    /**
     * @param painterFactory the factory that records the clipped y positions
     */
    ClipPainter( ClipPainterFactory painterFactory )
    {
        super();
        this.painterFactory = painterFactory;
    }

    @Override
    public boolean paint( Graphics g, Shape allocation )
    {
        if( clipped )
        {
            return false;
        }
        Rectangle bounds = allocation.getBounds();
        // Empty tables or special tags maybe unexpected sized
        if( bounds.width == 0 || bounds.height == 0 )
        {
            return false;
        }

        Rectangle clip = g.getClipBounds();
        if( clip == null )
        {
            clipped = true;
            return true;
        }
        // Skip when already printed
        if( bounds.getMaxY() < clip.getMinY() )
        {
            return false;
        }
        // Highest children on multiline
        if( bounds.getMaxY() > clip.getMaxY() && bounds.y > clip.y )
        {
            // remember
            painterFactory.recordPaintY( (int)bounds.getMinY() );
            return false;
        }

        // A view shorter than the clip sets the flag, and later calls on this painter return
        // false.
        clipped = bounds.height < clip.height;
        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Shares the factory, so clones record into the same minimum.
        return new ClipPainter( painterFactory );
    }
}
