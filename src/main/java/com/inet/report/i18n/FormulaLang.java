package com.inet.report.i18n;

/**
 * The base of the number to words translations, one subclass per language.
 */
public abstract class FormulaLang
{
    /**
     * Writes the value in words of the language.
     *
     * @param val the value
     * @param decimalShown the number of decimal places
     * @param showDecimalWords whether the decimal digits are written as single words instead of a ratio
     * @return the words
     */
    public abstract String toWords( Number val, int decimalShown, boolean showDecimalWords );
}
