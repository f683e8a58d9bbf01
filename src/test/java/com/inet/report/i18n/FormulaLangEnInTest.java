/*
 * Checks Indian English number words. Whole numbers are grouped into crore, lakh and thousand, and
 * negatives are put in parentheses. Fractions are read digit by digit after "point", or as a
 * second number after "and".
 */
package com.inet.report.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormulaLangEnInTest
{
    private final FormulaLang lang = new FormulaLang_en_IN();

    @Test
    void toWords()
    {
        assertEquals( "Twelve Crore Thirty-Four Lakh Fifty-Six Thousand Seven Hundred Eighty-Nine", lang.toWords( 123456789, 0, false ) );
        assertEquals( "(Twenty-One)", lang.toWords( -21, 0, false ) );
        // The third argument picks the fraction style: true reads each digit, false reads the
        // fraction digits as one whole number.
        assertEquals( "Twelve point two five", lang.toWords( 12.25, 2, true ) );
        assertEquals( "Twelve and Twenty-Five", lang.toWords( 12.25, 2, false ) );
    }

    @Test
    void fractionsAndScaleWords()
    {
        assertEquals( "Twelve point zero five", lang.toWords( 12.05, 2, true ) );
        // With eight decimals, .01234567 becomes the number 1234567, read as Twelve Lakh
        // Thirty-Four Thousand Five Hundred Sixty-Seven.
        assertEquals( "Five and Twelve Lakh Thirty-Four Thousand Five Hundred Sixty-Seven", lang.toWords( 5.01234567, 8, false ) );
        assertEquals( "Zero and One", lang.toWords( 0.00000001, 8, false ) );
        // At two decimals, .001 leaves zero, which is still spoken as "Zero".
        assertEquals( "Twelve and Zero", lang.toWords( 12.001, 2, false ) );
        // 1e12 is one lakh crore, because the scale words stop at crore.
        assertEquals( "One Lakh Crore", lang.toWords( 1e12, 0, false ) );
        assertEquals( "(One Thousand)", lang.toWords( -1000, 0, false ) );
        assertEquals( "One Thousand point zero one", lang.toWords( 1000.01, 2, true ) );
    }
}
