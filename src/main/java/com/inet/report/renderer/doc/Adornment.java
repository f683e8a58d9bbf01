package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.lib.util.ColorUtils;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * Adornment - UI features of report objects with shape like backgroundcolor, linestyle and so on.
 */
@InternalApi
public class Adornment implements Serializable, Cloneable {

    /** Constant for no linestyle */
    public static final int DEFAULT_STYLE_NONE = 0;

    /** Constant for no line width */
    public static final int DEFAULT_LINE_WIDTH = 0;

    /** Constant for no color */
    public static final int DEFAULT_COLOR_NONE = -1;

    /** Constant for no rounding */
    public static final int DEFAULT_ROUNDING_NONE = 0;

    /** Constant for shadow style none */
    public static final int SHADOW_STYLE_NONE = 0;
    /** Constant for shadow style from right bottom angle */
    public static final int SHADOW_STYLE_RIGHT_BOTTOM = 1;
    /** Constant for shadow style from left bottom angle */
    public static final int SHADOW_STYLE_LEFT_BOTTOM = 2;
    /** Constant for shadow style from left top angle */
    public static final int SHADOW_STYLE_LEFT_TOP = 3;
    /** Constant for shadow style from right top angle */
    public static final int SHADOW_STYLE_RIGHT_TOP = 4;
    /**
     * Shadow is drawn only on most left and most top vertical part of sub-objects !!! It should be drawn after all
     * other objects !!!
     */
    public static final int SHADOW_STYLE_PART_FIRST = 5;
    /**
     * Shadow is drawn only on all (except first and last) vertical shadow parts of objects !!! It should be drawn
     * after all other objects !!!
     */
    public static final int SHADOW_STYLE_PART_MIDDLE = 6;
    /**
     * Shadow is drawn only on most right and most bottom vertical part of objects !!! it should be drawn after all
     * other objects !!!
     */
    public static final int SHADOW_STYLE_PART_LAST = 7;

    /** Constant for a clear Adornment */
    @Nonnull
    public static final Adornment BLANK_ADORNMENT = new Adornment( DEFAULT_COLOR_NONE );

    /** topStyle -- style of top line */
    private int topStyle;

    /** leftStyle -- style of left line */
    private int leftStyle;

    /** bottomStyle -- style of bottom line */
    private int bottomStyle;

    /** rightStyle -- style of right line */
    private int rightStyle;

    /** lineWidth -- width of every line */
    private int lineWidth;

    /** foreColor -- originaly drawing color, could be ColorUtils.NO_COLOR */
    private int foreColor;

    /** borderColor -- color of lines, could be ColorUtils.NO_COLOR */
    private int borderColor;

    /** backColor -- color of background, could be ColorUtils.NO_COLOR */
    private int backColor;

    /** shadowStyle -- style of shadow */
    private int shadowStyle;

    /** roundingWidth -- width of rounding */
    private int roundingWidth;

    /** roundingHeight -- height of rounding */
    private int roundingHeight;

    /** roundingPosition -- position of rounding */
    private int roundingPosition;

    /** leftPadding -- padding to the left */
    private int leftPadding;

    /** topPadding -- padding to the top */
    private int topPadding;

    /** rightPadding -- padding to the right */
    private int rightPadding;

    /** bottomPadding -- padding to the bottom */
    private int bottomPadding;


    /**
     * Construct adornment.
     * 
     * @param topStyle int
     * @param leftStyle int
     * @param bottomStyle int
     * @param rightStyle int
     * @param lineWidth int
     * @param borderColor int
     * @param backColor int
     * @param shadowStyle int
     * @param roundingWidth int
     * @param roundingHeight int
     * @param roundingPos int
     */
    public Adornment( int topStyle, int leftStyle, int bottomStyle, int rightStyle, int lineWidth, int borderColor,
                      int backColor, int shadowStyle, int roundingWidth, int roundingHeight, int roundingPos ) {
        // All normalisation happens in init. The setters used later bypass it.
        init(topStyle, leftStyle, bottomStyle, rightStyle, lineWidth, borderColor, backColor, shadowStyle,
                                                                                                  roundingWidth, roundingHeight, roundingPos);
    }

    /**
     * Constructs empty adornment.
     * 
     * @param bgColor background color
     */
    public Adornment( int bgColor ) {
        // Every style, width, shadow and rounding is off. Only the background colour can survive
        // init, and only if its alpha is non-zero.
        this( DEFAULT_STYLE_NONE, DEFAULT_STYLE_NONE, DEFAULT_STYLE_NONE, DEFAULT_STYLE_NONE, DEFAULT_LINE_WIDTH,
              DEFAULT_COLOR_NONE, bgColor, SHADOW_STYLE_NONE, DEFAULT_ROUNDING_NONE, DEFAULT_ROUNDING_NONE,
              ROUNDING_NONE );
    }

    /**
     * @param padding int
     */
    public void setLeftPadding( int padding ) {
        leftPadding = padding;
        hashCache = 0;
    }

    /**
     * @param padding int
     */
    public void setTopPadding( int padding ) {
        topPadding = padding;
        hashCache = 0;
    }

    /**
     * @param padding int
     */
    public void setRightPadding( int padding ) {
        rightPadding = padding;
        hashCache = 0;
    }

    /**
     * @param padding int
     */
    public void setBottomPadding( int padding ) {
        bottomPadding = padding;
        hashCache = 0;
    }

    /**
     * @return int
     */
    public int getLeftPadding() {
        return leftPadding;
    }

    /**
     * @return int
     */
    public int getTopPadding() {
        return topPadding;
    }

    /**
     * @return int
     */
    public int getRightPadding() {
        return rightPadding;
    }

    /**
     * @return int
     */
    public int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * Returns top style
     * 
     * @return top line style (int)
     */
    public int getTopStyle() {
        return topStyle;
    }

    /**
     * Returns left style
     * 
     * @return left line style (int)
     */
    public int getLeftStyle() {
        return leftStyle;
    }

    /**
     * Returns right style
     * 
     * @return right line style (int)
     */
    public int getRightStyle() {
        return rightStyle;
    }

    /**
     * Returns bottom style
     * 
     * @return bottom line style (int)
     */
    public int getBottomStyle() {
        return bottomStyle;
    }

    /**
     * Returns line width
     * 
     * @return line width (int)
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Returns foreground color
     * 
     * @return foreground color
     */
    public int getForeColor() {
        return foreColor;
    }

    /**
     * Returns border color
     * 
     * @return border color
     */
    public int getBorderColor() {
        return borderColor;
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
     * Returns true if shadow exists.
     * 
     * @return true if shadow exists
     */
    public boolean isShadow() {
        // Any non-zero shadowStyle counts, including the SHADOW_STYLE_PART_ values.
        return shadowStyle != SHADOW_STYLE_NONE;
    }

    /**
     * Returns width of rounding
     * 
     * @return width (int)
     */
    public int getRoundingWidth() {
        return roundingWidth;
    }

    /**
     * Returns height of rounding
     * 
     * @return height (int)
     */
    public int getRoundingHeight() {
        return roundingHeight;
    }

    /**
     * Returns position of rounding
     * 
     * @return position (int)
     */
    public int getRoundingPosition() {
        return roundingPosition;
    }

    /**
     * Private instance initialization.
     * 
     * @param topStyle int
     * @param leftStyle int
     * @param bottomStyle int
     * @param rightStyle int
     * @param lineWidth int
     * @param borderColor int
     * @param backColor int
     * @param shadowStyle int
     * @param roundingWidth int
     * @param roundingHeight int
     * @param roundingPosition int
     */
    private void init(int topStyle, int leftStyle, int bottomStyle, int rightStyle, int lineWidth, int borderColor,
                   int backColor, int shadowStyle, int roundingWidth, int roundingHeight, int roundingPosition) {
        // Normalises the inputs so that unused parts carry the neutral constants. As a result, two
        // borderless adornments that differ only in line width become equal, because both widths
        // are forced to 0.
        boolean hasShadow, hasBorder, hasBack;

        this.shadowStyle = shadowStyle;

        hasShadow = shadowStyle != SHADOW_STYLE_NONE;
        hasBorder = ( leftStyle != DEFAULT_STYLE_NONE || rightStyle != DEFAULT_STYLE_NONE
                      || topStyle != DEFAULT_STYLE_NONE || bottomStyle != DEFAULT_STYLE_NONE );

        int lw = lineWidth;
        int fc;
        // foreColor takes the border colour exactly as passed in, before it may be cleared below.
        // There is no separate parameter for it.
        fc = borderColor;

        // prepare parts
        if (!hasBorder) {
            lw = DEFAULT_LINE_WIDTH;
            // The border colour survives without border lines only when there is a shadow. With
            // neither border nor shadow it is cleared.
            if (!hasShadow) {
                borderColor = DEFAULT_COLOR_NONE;
            }
        }
        // A background whose alpha is 0 counts as no background and is replaced by
        // DEFAULT_COLOR_NONE.
        hasBack = ColorUtils.getAlpha( backColor ) != 0;
        if (!hasBack) {
            backColor = DEFAULT_COLOR_NONE; // adorn depends on backColor
        }

        // Rounding survives only if something is drawn: a border, a shadow or a background.
        // roundingPosition is kept in every case.
        if (!hasBorder && !hasShadow && !hasBack) {
            roundingWidth = DEFAULT_ROUNDING_NONE;  // nothing to round
            roundingHeight = DEFAULT_ROUNDING_NONE;
        }

        //set it
        this.borderColor = borderColor;
        this.backColor = backColor;
        this.lineWidth = lw;
        this.foreColor = fc;
        this.roundingWidth = roundingWidth;
        this.roundingHeight = roundingHeight;
        this.roundingPosition = roundingPosition;

        this.leftStyle = leftStyle;
        this.topStyle = topStyle;
        this.rightStyle = rightStyle;
        this.bottomStyle = bottomStyle;
    }

    /**
     * Compares foreColor, backColor, line width, rounding, the four styles, shadow and padding.
     * hashCode combines the same fields, so equal instances hash alike.
     */
    @Override
    public boolean equals( Object obj ) {
        if( obj == this ) {
            return true;
        }

        if( ! ( obj instanceof Adornment ) ) {
            return false;
        }

        Adornment a = (Adornment)obj;

        if( foreColor != a.foreColor
            || backColor != a.backColor
            || lineWidth != a.lineWidth
            || roundingWidth != a.roundingWidth
            || roundingHeight != a.roundingHeight
            || roundingPosition != a.roundingPosition
            || leftStyle != a.leftStyle
            || topStyle != a.topStyle
            || rightStyle != a.rightStyle
            || bottomStyle != a.bottomStyle
            || shadowStyle != a.shadowStyle
            || leftPadding != a.leftPadding
            || topPadding != a.topPadding
            || rightPadding != a.rightPadding
            || bottomPadding != a.bottomPadding
        ) {
            return false;
        }
        return true;
    }

    /**
     * Caches the hash value; transient, because this is not part of the state.
     */
    private transient int hashCache;

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a combination of fields that hashes to 0 is recomputed on
        // every call. The field is transient, so it restarts at 0 after deserialisation.
        if( hashCache == 0) {
            // compute hash
            hashCache = 31 * hashCache + foreColor;
            hashCache = 31 * hashCache + backColor;
            hashCache = 31 * hashCache + lineWidth;
            hashCache = 31 * hashCache + roundingWidth;
            hashCache = 31 * hashCache + roundingHeight;
            hashCache = 31 * hashCache + roundingPosition;
            hashCache = 31 * hashCache + leftStyle;
            hashCache = 31 * hashCache + topStyle;
            hashCache = 31 * hashCache + rightStyle;
            hashCache = 31 * hashCache + bottomStyle;
            hashCache = 31 * hashCache + shadowStyle;
            hashCache = 31 * hashCache + leftPadding;
            hashCache = 31 * hashCache + topPadding;
            hashCache = 31 * hashCache + rightPadding;
            hashCache = 31 * hashCache + bottomPadding;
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
        // are never consulted here.
        if (isHorizontal) {
            return this.topStyle;
        }
        return this.leftStyle;
    }

    /**
     * Sets top style
     * 
     * @param val int
     */
    public void setTopStyle( int val ) {
        // Setting a style does not restore a line width or border colour that init has already
        // cleared.
        this.topStyle = val;
        hashCache = 0;
    }

    /**
     * Sets right style
     * 
     * @param val int
     */
    public void setRightStyle( int val ) {
        this.rightStyle = val;
        hashCache = 0;
    }

    /**
     * Sets bottom style
     * 
     * @param val int
     */
    public void setBottomStyle( int val ) {
        this.bottomStyle = val;
        hashCache = 0;
    }

    /**
     * Sets left style
     * 
     * @param val int
     */
    public void setLeftStyle( int val ) {
        this.leftStyle = val;
        hashCache = 0;
    }


    @Override
    public Adornment clone() {
        try {
            // A shallow copy is complete because every field is a primitive int. The cached hash
            // is copied along with the rest.
            return (Adornment)super.clone();

        } catch( CloneNotSupportedException ex ) {
            // Cannot happen while the class implements Cloneable.
            throw new InternalError( "Adornment clone failed" );
        }
    }

    /**
     * Sets the line width
     * 
     * @param width line width (int)
     */
    public void setLinewidth( int width ) {
        // Not normalised. A width set here stays even without any border style and feeds into
        // computeBorderSize.
        this.lineWidth = width;
        hashCache = 0;
    }

    /**
     * Returns full border size including dimension of the border painter thickness estimation.
     * 
     * @return border size as a dimension of border line thickness
     */
    public int getTopBorderSize() {
        // Only the two *_TOP corner shadows add shadow size here. The SHADOW_STYLE_PART_ values
        // never do, in any of the four directions.
        return computeBorderSize( topStyle, shadowStyle == SHADOW_STYLE_LEFT_TOP
            || shadowStyle == SHADOW_STYLE_RIGHT_TOP );
    }

    /**
     * Returns full border size including dimension of the border painter thickness estimation.
     * 
     * @return border size as a dimension of border line thickness
     */
    public int getLeftBorderSize() {
        return computeBorderSize( leftStyle, shadowStyle == SHADOW_STYLE_LEFT_TOP
            || shadowStyle == SHADOW_STYLE_LEFT_BOTTOM );
    }

    /**
     * Returns full border size including dimension of the border painter thickness estimation.
     * 
     * @return border size as a dimension of border line thickness
     */
    public int getBottomBorderSize() {
        return computeBorderSize( bottomStyle, shadowStyle == SHADOW_STYLE_LEFT_BOTTOM
            || shadowStyle == SHADOW_STYLE_RIGHT_BOTTOM );
    }

    /**
     * Returns full border size including dimension of the border painter thickness estimation.
     * 
     * @return border size as a dimension of border line thickness
     */
    public int getRightBorderSize() {
        return computeBorderSize( rightStyle, shadowStyle == SHADOW_STYLE_RIGHT_TOP
            || shadowStyle == SHADOW_STYLE_RIGHT_BOTTOM );
    }

    /**
     * This is an estimate in the same unit as lineWidth. Example: lineWidth 20 with style 2 and a
     * shadow gives 20 + 15 + 40 + 75 = 150. Style 0 always gives 0, even with a shadow.
     */
    private int computeBorderSize( int borderStyle, boolean withShadow ) {
        if( borderStyle == DEFAULT_STYLE_NONE ) {
            return 0;
        }
        // estimation of the painted border size
        int size = lineWidth + 15;
        if( borderStyle == 2 ) {
            size += lineWidth * 2;
        }
        if( withShadow ) {
            size += 75;
        }
        return size;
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

        s.append( "LineWidth: " );
        s.append( lineWidth );
        s.append( "\n" );

        s.append( "BorderColor: " );
        s.append( borderColor );
        s.append( "\n" );

        s.append( "shadowStyle: " );
        s.append( shadowStyle );
        s.append( "\n" );

        s.append( "roundingWidth: " );
        s.append( roundingWidth );
        s.append( "\n" );

        s.append( "roundingHeight: " );
        s.append( roundingHeight );
        s.append( "\n" );

        s.append( "paddingLeft: " );
        s.append( leftPadding );
        s.append( "\n" );

        s.append( "paddingTop: " );
        s.append( topPadding );
        s.append( "\n" );

        s.append( "paddingRight: " );
        s.append( rightPadding );
        s.append( "\n" );

        s.append( "paddingBottom: " );
        s.append( bottomPadding );
        s.append( "\n" );

        return s.toString();
    }

    /** Constant for no rounding */
    public static final int ROUNDING_NONE = 0;
    /** Constant for rounding the top */
    public static final int ROUNDING_TOP = 1;
    /** Constant for rounding the bottom */
    public static final int ROUNDING_BOTTOM = 2;
    /** Constant for rounding both ends */
    public static final int ROUNDING_BOTH = 3;

    /**
     * Sets back color
     * 
     * @param backColor int
     */
    public void setBackColor( int backColor ) {
        // Stored as given. A zero-alpha colour is not replaced by DEFAULT_COLOR_NONE here, unlike
        // in init.
        this.backColor = backColor;
        hashCache = 0;
    }

    /**
     * @return shadowStyle
     */
    public int getShadowStyle() {
        return shadowStyle;
    }

    /**
     * return true if the Adornment uses special shadows.
     * 
     * @return boolean
     */
    public boolean hasMsoShadows() {
        // Only the three SHADOW_STYLE_PART_ values count. The corner shadow styles return false.
        switch( shadowStyle ) {
            case SHADOW_STYLE_PART_FIRST:
            case SHADOW_STYLE_PART_MIDDLE:
            case SHADOW_STYLE_PART_LAST:
                return true;
            default:
                return false;
        }
    }

    /**
     * Creates a new adornment with a modified line color and line width.
     * 
     * @param lineColor new lineColor (as RGB value, with possible transparence)
     * @param lineWidth new lineWidth (in points)
     * @return a newly created adornment with modified line color
     */
    public @Nonnull Adornment createAdornmentwithModifiedLineColorAndLineWidth( int lineColor, int lineWidth ) {
        // Goes through the constructor, so init normalises again: without border styles the new
        // line width becomes 0. Padding is not copied and starts at 0.
        return new Adornment( topStyle, leftStyle, bottomStyle, rightStyle, lineWidth, lineColor,
                              backColor, shadowStyle,
                              roundingWidth, roundingHeight, roundingPosition );
    }

    /**
     * Creates a new adornment with a modified rounding.
     * 
     * @param horizRounding new roundingWidth (twips)
     * @param vertRounding new rounding height (twips)
     * @return a newly created adornment with modified rounding
     */
    public Adornment createAdornmentwithModifiedRounding( int horizRounding, int vertRounding ) {
        // foreColor, which init set from the original border colour, is passed as the border
        // colour. Padding is not copied.
        return new Adornment( topStyle, leftStyle, bottomStyle, rightStyle, lineWidth, foreColor,
                              backColor, shadowStyle,
                              horizRounding, vertRounding, roundingPosition );
    }


    /**
     * Creates a copy of this adornment without shadow.
     * 
     * @return a newly created adornment without shadow
     */
    public Adornment createShadelessCopy() {
        // With the shadow removed, init may now clear borderColor, and it clears rounding if there
        // is also no border and no background. Padding is not copied.
        return new Adornment( topStyle, leftStyle, bottomStyle, rightStyle, lineWidth, borderColor,
                              backColor, SHADOW_STYLE_NONE,
                              roundingWidth, roundingHeight, roundingPosition );
    }

}
