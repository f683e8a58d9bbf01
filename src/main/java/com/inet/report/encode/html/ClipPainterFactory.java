package com.inet.report.encode.html;

import com.inet.html.PainterFactory;
import com.inet.html.ViewPainter;

/**
 * Painter that ensures that a paragraph does not end in the middle of a line.
 */
class ClipPainterFactory implements PainterFactory
{

    /**
     * Integer.MAX_VALUE means nothing was recorded since the last reset. HTMLDecoder reads that as
     * no view having been cut off.
     */
    private int minPaintY = Integer.MAX_VALUE;

    @Override
    public ViewPainter createInstance()
    {
        // All painters share this factory, so their records combine into one minimum.
        return new ClipPainter( this );
    }
    
    /**
     * Record the y position, because we want to remember the minimum y.
     * @param paintY paint y coordinate
     * @see #getMinPaintY()
     */
    public void recordPaintY( int paintY )
    {
        // Keeps the smallest value. For example, recording 520 and then 480 leaves 480.
        minPaintY = Math.min( paintY, minPaintY );
    }

    /**
     * Reset.
     * @see #recordPaintY(int)
     */
    public void reset()
    {
        minPaintY = Integer.MAX_VALUE;
    }

    /**
     * Get the max possible printed y position of the current print.
     * @return maximal position
     * @see #recordPaintY(int)
     */
    public int getMinPaintY()
    {
        return minPaintY;
    }

}
