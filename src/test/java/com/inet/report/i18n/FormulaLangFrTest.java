/*
 * Checks French number words. It covers the "et un" and "et onze" forms, hyphenated quatre-vingt
 * compounds, bare mille for one thousand and the négatif prefix. Fractions are spelled after
 * virgule or shown as a figure over 100.
 */
package com.inet.report.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormulaLangFrTest
{
    private final FormulaLang lang = new FormulaLang_fr();

    @Test
    void toWords()
    {
        // 201071 shows cent un and mille in one group, then soixante et onze for 71.
        assertEquals( "deux cent un mille soixante et onze", lang.toWords( 201071, 0, false ) );
        assertEquals( "négatif vingt et un", lang.toWords( -21, 0, false ) );
        assertEquals( "douze virgule deux cinq", lang.toWords( 12.25, 2, true ) );
        assertEquals( "douze et 25 / 100", lang.toWords( 12.25, 2, false ) );
    }

    @Test
    void fractionsAndFormsOfOne()
    {
        assertEquals( "douze virgule zéro cinq", lang.toWords( 12.05, 2, true ) );
        assertEquals( "douze et 5 / 100", lang.toWords( 12.05, 2, false ) );
        // 81 takes hyphens and no "et", unlike 71 in "soixante et onze" above.
        assertEquals( "quatre-vingt-un", lang.toWords( 81, 0, false ) );
        assertEquals( "cent quatre-vingt-un", lang.toWords( 181, 0, false ) );
        assertEquals( "mille cent cinquante", lang.toWords( 1150, 0, false ) );
        // One million keeps "un", while one thousand is plain "mille".
        assertEquals( "un million mille", lang.toWords( 1001000, 0, false ) );
    }
}
