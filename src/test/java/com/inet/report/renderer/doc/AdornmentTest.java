/*
 * Tests for the document renderer's drawing helpers. One test steps a ZOrderManager through a
 * page, a subreport and a new page, checking the z index of three element types at each step.
 * Another builds Adornment objects and checks their border sizes and modified copies. The last
 * checks that Adornment and CellAdornment objects, once changed, hash and compare by their current
 * values, so sets treat them correctly.
 */
package com.inet.report.renderer.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.report.renderer.doc.ZOrderManager.ZOrderType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AdornmentTest {

    private static final int RED = 0x0000FF;

    /**
     * Collects the z indexes of the three types in a fixed order, so that one assert can compare
     * them as a string such as "[0, 1, 2]".
     */
    private static int[] z( ZOrderManager m ) {
        return new int[] { m.getZIndex( ZOrderType.SECTION_BACKGROUND ), m.getZIndex( ZOrderType.MSO_BOX ),
                           m.getZIndex( ZOrderType.OTHER_ELEMENT ) };
    }

    @Test
    void zIndexesInAndAfterSubreport() {
        ZOrderManager m = new ZOrderManager();
        m.startPage();
        assertEquals( "[0, 1, 2]", Arrays.toString( z( m ) ) );
        m.startSubreport();
        assertEquals( "[3, 4, 5]", Arrays.toString( z( m ) ) );
        m.endSubreport();
        // After the subreport ends, the first two types go back to their page values 0 and 1, but
        // OTHER_ELEMENT stays at 5 rather than returning to 2.
        assertEquals( "[0, 1, 5]", Arrays.toString( z( m ) ) );
        m.startPage();
        assertEquals( "[0, 1, 2]", Arrays.toString( z( m ) ) );
    }

    @Test
    void borderSizesAndModifiedCopies() {
        Adornment a = new Adornment( 1, 2, 0, 1, 20, RED, 0xFFFFFFFF, Adornment.SHADOW_STYLE_RIGHT_BOTTOM, 30, 30,
                                     Adornment.ROUNDING_BOTH );
        assertEquals( Adornment.DEFAULT_COLOR_NONE, a.getBackColor() ); // transparent
        // The expected sizes come from each side's style together with the line width and shadow;
        // the bottom side has style 0 and expects 0 even though the shadow is at the bottom right.
        assertEquals( 35, a.getTopBorderSize() );
        assertEquals( 75, a.getLeftBorderSize() );
        assertEquals( 0, a.getBottomBorderSize() );
        assertEquals( 110, a.getRightBorderSize() );

        Adornment thick = a.createAdornmentwithModifiedLineColorAndLineWidth( 0xFF0000, 40 );
        assertEquals( 0xFF0000, thick.getBorderColor() );
        assertEquals( 40, thick.getLineWidth() );
        // Only the first argument of the rounding change shows up as the rounding width.
        assertEquals( 30, a.createAdornmentwithModifiedRounding( 30, 40 ).getRoundingWidth() );

        // With every side style 0 and a back colour of -1, the border colour is still expected to
        // be kept, while the line width becomes 0.
        Adornment shadowOnly = new Adornment( 0, 0, 0, 0, 20, RED, -1, Adornment.SHADOW_STYLE_LEFT_TOP, 30, 30, 0 );
        assertEquals( RED, shadowOnly.getBorderColor() );
        assertEquals( 0, shadowOnly.getLineWidth() );
        Adornment shadeless = shadowOnly.createShadelessCopy();
        assertFalse( shadeless.isShadow() );
        assertEquals( Adornment.DEFAULT_COLOR_NONE, shadeless.getBorderColor() );
        assertEquals( 0, shadeless.getRoundingWidth() );
        assertEquals( 0x00FFFFFF, new Adornment( 0x00FFFFFF ).getBackColor() ); // opaque white
    }

    @Test
    void changedAdornmentsHashAnew() {
        Adornment a = new Adornment( 0 );
        Set<Adornment> set = new HashSet<>();
        set.add( a );
        Adornment copy = a.clone();
        copy.setBackColor( RED );
        // The changed clone must count as a new element, so equality and hash follow the back
        // colour; the contains check shows that a freshly built object with the same colour is
        // equal to it.
        assertTrue( set.add( copy ) );
        assertTrue( set.contains( new Adornment( RED ) ) );
        a.setTopPadding( 3 );
        Adornment padded = new Adornment( 0 );
        padded.setTopPadding( 3 );
        // The object is changed after it went into the set, yet its hash must match a fresh object
        // with the same padding, so the hash is computed from current values and not kept from the
        // first call.
        assertEquals( padded.hashCode(), a.hashCode() );

        CellAdornment cell = new CellAdornment( 1, 1, 1, 1, 20, 20, 20, 20, 0, 0, 0, 0, -1 );
        Set<CellAdornment> cells = new HashSet<>();
        cells.add( cell );
        CellAdornment filled = cell.clone();
        filled.setBackColor( RED );
        assertTrue( cells.add( filled ) );
        assertTrue( cells.contains( new CellAdornment( 1, 1, 1, 1, 20, 20, 20, 20, 0, 0, 0, 0, RED ) ) );
    }
}
