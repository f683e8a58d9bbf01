/*
 * Checks Spanish number words. It covers the long scale with billón and millones, the short forms
 * un and veintiún before a noun, and negatives with menos. Fractions are either spelled digit by
 * digit after coma or shown as a figure over 100 after y.
 */
package com.inet.report.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormulaLangEsTest
{
    private final FormulaLang lang = new FormulaLang_es();

    @Test
    void toWords()
    {
        assertEquals( "Dos mil millones ciento uno", lang.toWords( 2000000101, 0, false ) );
        assertEquals( "menos Veintiuno", lang.toWords( -21, 0, false ) );
        assertEquals( "Doce coma dos cinco", lang.toWords( 12.25, 2, true ) );
        // With false the fraction stays numeric: .25 gives "25 / 100", and .05 below gives "5 /
        // 100" with no leading zero.
        assertEquals( "Doce y 25 / 100", lang.toWords( 12.25, 2, false ) );
    }

    @Test
    void fractionsAndScaleWords()
    {
        assertEquals( "Doce coma cero cinco", lang.toWords( 12.05, 2, true ) );
        assertEquals( "Doce y 5 / 100", lang.toWords( 12.05, 2, false ) );
        assertEquals( "menos Mil", lang.toWords( -1000, 0, false ) );
        // 1234567890123 splits into one billón, 234567 millones and 890123, so the thousands sit
        // inside the millions group.
        assertEquals( "Un billón doscientos treinta y cuatro mil quinientos sesenta y siete millones ochocientos noventa mil ciento veintitrés",
                        lang.toWords( 1234567890123L, 0, false ) );
        // Twenty-one before millones shortens to veintiún, and thirty-one before mil to treinta y
        // un.
        assertEquals( "Veintiún millones treinta y un mil", lang.toWords( 21031000, 0, false ) );
        assertEquals( "Ciento un millones ciento uno", lang.toWords( 101000101, 0, false ) );
        assertEquals( "Un millón mil", lang.toWords( 1001000, 0, false ) );
        // 1001500000000 is one billón plus 1500 millones, read as "mil quinientos millones" with
        // no "un" before mil.
        assertEquals( "Un billón mil quinientos millones", lang.toWords( 1001500000000L, 0, false ) );
        assertEquals( "Un billón mil millones", lang.toWords( 1001000000000L, 0, false ) );
    }
}
