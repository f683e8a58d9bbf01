package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;

/**
 * Cell adornment for design, for borders and backgrounds. Behaves like Adornment, but has shadows excluded.
 */
@InternalApi
public class CellAdornment implements Cloneable {

    /** topStyle -- style of top line */
    private final int topStyle;

    /** leftStyle -- style of left line */
    private final int leftStyle;

    /** bottomStyle -- style of bottom line */
    private final int bottomStyle;

    /** rightStyle -- style of right line */
    private final int rightStyle;

    /*Widths of each line*/
    /** topLineWidth -- width of top line */
    private final int topLineWidth;

    /** leftLineWidth -- width of left line */
    private final int leftLineWidth;

    /** bottomLineWidth -- width of bottom line */
    private final int bottomLineWidth;

    /** rightLineWidth -- width of right line */
    private final int rightLineWidth;

    /*Border Colors of each line*/
    /** topBorderColor -- color of top line */
    private final int topBorderColor;

    /** leftBorderColor -- color of left line */
    private final int leftBorderColor;

    /** bottomBorderColor -- color of bottom line */
    private final int bottomBorderColor;

    /** rightBorderColor -- color of right line */
    private final int rightBorderColor;

    /** backColor -- color of background, could be ColorUtils.NO_COLOR */
    private int backColor;

    /**
     * Construct a cell adornment.
     * 
     * @param topStyle	style of top line
     * @param leftStyle	style of left line
     * @param bottomStyle	style of bottom line
     * @param rightStyle	style of right line
     * @param topLineWidth	width of top line
     * @param leftLineWidth	width of left line
     * @param bottomLineWidth	width of bottom line
     * @param rightLineWidth	width of right line
     * @param topBorderColor	color of top line
     * @param leftBorderColor	color of left line
     * @param bottomBorderColor	color of bottom line
     * @param rightBorderColor	color of right line
     * @param backColor hexadecimal background colour
     */
    public CellAdornment( int topStyle, int leftStyle, int bottomStyle, int rightStyle, int topLineWidth,
            int leftLineWidth, int bottomLineWidth, int rightLineWidth, int topBorderColor, int leftBorderColor,
            int bottomBorderColor, int rightBorderColor, int backColor ) {

        // Values are stored exactly as given. Unlike Adornment there is no normalisation, so a
        // border with style 0 keeps its width and colour. This class does not extend Adornment and
        // is not Serializable, so it cannot stand in where an Adornment is expected.
        this.topStyle = topStyle;
        this.leftStyle = leftStyle;
        this.bottomStyle = bottomStyle;
        this.rightStyle = rightStyle;
        this.topLineWidth = topLineWidth;
        this.leftLineWidth = leftLineWidth;
        this.bottomLineWidth = bottomLineWidth;
        this.rightLineWidth = rightLineWidth;
        this.topBorderColor = topBorderColor;
        this.leftBorderColor = leftBorderColor;
        this.bottomBorderColor = bottomBorderColor;
        this.rightBorderColor = rightBorderColor;
        // backColor is the only field that is not final, so it is the only value that can change
        // after construction.
        this.backColor = backColor;
    }

    /**
     * Returns top style
     * 
     * @return style of top line
     */
    public int getTopStyle() {
        return topStyle;
    }

    /**
     * Returns left style
     * 
     * @return style of left line
     */
    public int getLeftStyle() {
        return leftStyle;
    }

    /**
     * Returns bottom style
     * 
     * @return style of bottom line
     */
    public int getBottomStyle() {
        return bottomStyle;
    }

    /**
     * Returns right style
     * 
     * @return style of right line
     */
    public int getRightStyle() {
        return rightStyle;
    }

    /**
     * Returns back color
     * 
     * @return back color
     */
    public int getBackColor() {
        return backColor;
    }

    /**
     * Sets back color
     * 
     * @param backColor int
     */
    public void setBackColor( int backColor ) {
        // This is the only mutator. All border styles, widths and colours are fixed once the
        // constructor has run.
        this.backColor = backColor;
        hashCache = 0;
    }

    @Override
    public boolean equals( Object obj ) {
        // All thirteen fields take part, the same set that hashCode combines, so equal instances
        // always produce equal hashes.
        if( obj == this ) {
            return true;
        }

        if( ! ( obj instanceof CellAdornment ) ) {
            return false;
        }

        CellAdornment a = (CellAdornment)obj;

        // @formatter:off
        if( topBorderColor != a.topBorderColor
            || leftBorderColor != a.leftBorderColor
            || bottomBorderColor != a.bottomBorderColor
            || rightBorderColor != a.rightBorderColor
            || backColor != a.backColor
            || topLineWidth != a.topLineWidth
            || leftLineWidth != a.leftLineWidth
            || bottomLineWidth != a.bottomLineWidth
            || rightLineWidth != a.rightLineWidth
            || topStyle != a.topStyle
            || rightStyle != a.rightStyle
            || leftStyle != a.leftStyle
            || bottomStyle != a.bottomStyle
        ) {
            return false;
        }
        // @formatter:on
        return true;
    }

    /**
     * Caches hash value. This is not part of the state of an instance.
     */
    private transient int hashCache;

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a combination of field values that hashes to 0 is
        // recomputed on every call instead of being cached.
        if( hashCache == 0 ) {
            hashCache = 31 * hashCache + topBorderColor;
            hashCache = 31 * hashCache + leftBorderColor;
            hashCache = 31 * hashCache + bottomBorderColor;
            hashCache = 31 * hashCache + rightBorderColor;
            hashCache = 31 * hashCache + backColor;
            hashCache = 31 * hashCache + topLineWidth;
            hashCache = 31 * hashCache + leftLineWidth;
            hashCache = 31 * hashCache + bottomLineWidth;
            hashCache = 31 * hashCache + rightLineWidth;
            hashCache = 31 * hashCache + leftStyle;
            hashCache = 31 * hashCache + topStyle;
            hashCache = 31 * hashCache + rightStyle;
            hashCache = 31 * hashCache + bottomStyle;
        }
        return hashCache;
    }

    /**
     * Returns line style
     * 
     * @param isHorizontal boolean
     * @return int line style
     */
    public int getLineStyle( boolean isHorizontal ) {
        // A horizontal line gives the top style, otherwise the left style. Bottom and right styles
        // are never returned by this method.
        return isHorizontal ? topStyle : leftStyle;
    }

    @Override
    public CellAdornment clone() {
        try {
            // A shallow copy is enough because all fields are primitives. The copy's backColor can
            // then be changed without affecting the original, and the cached hash is copied too.
            return (CellAdornment)super.clone();

        } catch( CloneNotSupportedException ex ) {
            // Cannot happen while the class implements Cloneable.
            throw new InternalError();
        }
    }

    /**
     * @return int Top Line Width
     */
    public int getTopLineWidth() {
        return this.topLineWidth;
    }

    /**
     * @return int Left Line Width
     */
    public int getLeftLineWidth() {
        return this.leftLineWidth;
    }

    /**
     * @return int Bottom Line Width
     */
    public int getBottomLineWidth() {
        return this.bottomLineWidth;
    }

    /**
     * @return int Right Line Width
     */
    public int getRightLineWidth() {
        return this.rightLineWidth;
    }

    /**
     * @return int Top Border Color
     */
    public int getTopBorderColor() {
        return this.topBorderColor;
    }

    /**
     * @return int Left Border Color
     */
    public int getLeftBorderColor() {
        return this.leftBorderColor;
    }

    /**
     * @return int Bottom Border Color
     */
    public int getBottomBorderColor() {
        return this.bottomBorderColor;
    }

    /**
     * @return int Right Border Color
     */
    public int getRightBorderColor() {
        return this.rightBorderColor;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        s.append( "Adornment:\n" );

        s.append( "background: " );
        s.append( backColor );
        s.append( "\n" );

        s.append( "topStyle: " );
        s.append( topStyle );
        s.append( "\n" );

        s.append( "leftStyle: " );
        s.append( leftStyle );
        s.append( "\n" );

        s.append( "bottomStyle: " );
        s.append( bottomStyle );
        s.append( "\n" );

        s.append( "rightStyle: " );
        s.append( rightStyle );
        s.append( "\n" );

        s.append( "topLineWidth: " );
        s.append( topLineWidth );
        s.append( "\n" );

        s.append( "leftLineWidth: " );
        s.append( leftLineWidth );
        s.append( "\n" );

        s.append( "bottomLineWidth: " );
        s.append( bottomLineWidth );
        s.append( "\n" );

        s.append( "rightLineWidth: " );
        s.append( rightLineWidth );
        s.append( "\n" );

        s.append( "topBorderColor: " );
        s.append( topBorderColor );
        s.append( "\n" );

        s.append( "leftBorderColor: " );
        s.append( leftBorderColor );
        s.append( "\n" );

        s.append( "bottomBorderColor: " );
        s.append( bottomBorderColor );
        s.append( "\n" );

        s.append( "rightBorderColor: " );
        s.append( rightBorderColor );
        s.append( "\n" );

        return s.toString();
    }
}
