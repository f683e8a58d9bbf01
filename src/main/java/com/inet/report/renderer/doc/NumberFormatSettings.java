package com.inet.report.renderer.doc;

import com.inet.report.BaseUtils;
import com.inet.report.util.FormatFactory;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * NumberFormatSettings hold number related information.
 */
public class NumberFormatSettings {

    private final int numberFormatType;

    private final boolean showLeadingZero;

    private final int negativeType;

    private final boolean useParentheses;

    private final String thousandsSeparatorSymbol;

    private final boolean useGrouping;

    private final int decimalPlaces;

    private final int minimumIntegerDigits;

    private final int maximumFractionDigits;

    private final int currencySymbolType;

    private final boolean currencyOnNegative;

    private final int currencyPosition;

    private final String decimalSeparatorSymbol;

    private final String currencySymbol;

    private final boolean useNumeralLanguage;

    private final boolean reverseSignForDisplay;

    private final String zeroValueString;

    private final int numeralLanguage;

    private final String currencySeparator;

    /**
     * Built once in the constructor from the digit settings. It is used only by roundNumber and is
     * kept out of equals and hashCode.
     */
    private final Format numberFormat;

    /**
     * Reads back the output of numberFormat. English matches the "." decimal separator that
     * createNumberFormat always writes.
     */
    private final NumberFormat englishParser;

    /**
     * The constructor.
     *
     * @param numberFormatType what type of number it is
     * @param showLeadingZero true/false
     * @param negativeType the negative type
     * @param useParentheses use parenthesis for negative numbers
     * @param useGrouping use grouping
     * @param decimalPlaces use decimal places
     * @param minimumIntegerDigits minimum number of integer digits
     * @param maximumFractionDigits use fraction digits
     * @param currencySymbolType the currency symbol type
     * @param currencyOnNegative show negative sign with currency symbol.
     * @param currencyPosition position of the currency sign
     * @param thousandsSeparatorSymbol thousands Separator
     * @param decimalSeparatorSymbol decimal Separator
     * @param currencySymbol currency Symbol
     * @param useNumeralLanguage true to use number language
     * @param reverseSignForDisplay true to use reverse sign for display
     * @param zeroValueString zero value String
     * @param numeralLanguage numeral language or 0
     * @param currencySeparator currency separator or null
     */
    public NumberFormatSettings(int numberFormatType, boolean showLeadingZero, int negativeType, boolean useParentheses,
            boolean useGrouping, int decimalPlaces, int minimumIntegerDigits, int maximumFractionDigits,
            int currencySymbolType, boolean currencyOnNegative, int currencyPosition, String thousandsSeparatorSymbol,
            String decimalSeparatorSymbol, String currencySymbol, boolean useNumeralLanguage, boolean reverseSignForDisplay,
            String zeroValueString, int numeralLanguage, String currencySeparator) {

        this.numberFormatType = numberFormatType;
        this.showLeadingZero = showLeadingZero;
        this.negativeType = negativeType;
        this.useParentheses = useParentheses;
        this.useGrouping = useGrouping;
        this.decimalPlaces = decimalPlaces;
        this.minimumIntegerDigits = minimumIntegerDigits;
        this.maximumFractionDigits = maximumFractionDigits;
        this.currencySymbolType = currencySymbolType;
        this.currencyOnNegative = currencyOnNegative;
        this.currencyPosition = currencyPosition;
        this.thousandsSeparatorSymbol = thousandsSeparatorSymbol;
        this.decimalSeparatorSymbol = decimalSeparatorSymbol;
        this.currencySymbol = currencySymbol;
        this.useNumeralLanguage = useNumeralLanguage;
        this.reverseSignForDisplay = reverseSignForDisplay;
        this.zeroValueString = zeroValueString;
        this.numeralLanguage = numeralLanguage;
        this.currencySeparator = currencySeparator;

        // For example, decimalPlaces 2 yields a format with 4 decimal places and -4 as the minimum
        // integer digits. The minimumIntegerDigits parameter is not used for this type.
        if (numberFormatType == 5) {
            // type 5 uses two additional decimal places and the negated value as minimum integer digits
            numberFormat =
                    createNumberFormat(decimalPlaces + 2, -(decimalPlaces + 2),
                        maximumFractionDigits);
        } else
            numberFormat =
                    createNumberFormat(decimalPlaces, minimumIntegerDigits, maximumFractionDigits);

        // java.text formats are not synchronized, so roundNumber on one instance must not run from
        // several threads at once.
        this.englishParser = NumberFormat.getInstance(Locale.ENGLISH);
    }

    /**
     * Rounds the number by formatting it with the settings of this instance and parsing it again.
     *
     * @param number the number to round
     * @return the rounded number
     */
    public Number roundNumber(Number number) {
        // Rounding happens through the format itself. The result has the same digit limits the
        // format would print.
        StringBuffer result = new StringBuffer();
        result = numberFormat.format(number, result, null);

        String dblStr = null;
        Number dbl = null;
        try {
            dblStr = result.toString();
            // An empty formatted string is parsed as 0 instead of failing.
            if (dblStr.isEmpty()) {
                dblStr = "0";
            }
            dbl = englishParser.parse(dblStr);
        } catch (ParseException e) {
            BaseUtils.printStackTrace(e);
        }

        // The result is always a Double, whatever the input type. An Integer 5 comes back as 5.0.
        return new Double(dbl.doubleValue());
    }

    /**
     * Creates an English number format with the given digit settings.
     *
     * @param decimalPlaces the decimal places
     * @param minimumIntegerDigits the minimum integer digits
     * @param maximumFractionDigits the maximum fraction digits
     * @return the format
     */
    private Format createNumberFormat(int decimalPlaces, int minimumIntegerDigits, int maximumFractionDigits) {

        // Only the three digit settings vary between calls. The locale is always English and the
        // decimal separator is always ".", which englishParser depends on.
        return FormatFactory.createNumberFormat(Locale.ENGLISH, null, 2, false,
            1, false, false, decimalPlaces, minimumIntegerDigits,
            maximumFractionDigits, 0, false, 0, null, ".", null, null,
            0, null, false, 0);
    }

    /**
     * @return the numberFormatType
     */
    public int getNumberFormatType() {
        return numberFormatType;
    }

    /**
     * @return the showLeadingZero
     */
    public boolean isShowLeadingZero() {
        return showLeadingZero;
    }

    /**
     * @return the negativeType
     */
    public int getNegativeType() {
        return negativeType;
    }

    /**
     * @return the useParentheses
     */
    public boolean isUseParentheses() {
        return useParentheses;
    }

    /**
     * @return the thousandsSeparatorSymbol
     */
    public String getThousandsSeparatorSymbol() {
        return thousandsSeparatorSymbol;
    }

    /**
     * @return the useGrouping
     */
    public boolean isUseGrouping() {
        return useGrouping;
    }

    /**
     * @return the decimalPlaces
     */
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * @return the currencySymbolType
     */
    public int getCurrencySymbolType() {
        return currencySymbolType;
    }

    /**
     * @return the currencyPosition
     */
    public int getCurrencyPosition() {
        return currencyPosition;
    }

    /**
     * @return the decimalSeparatorSymbol
     */
    public String getDecimalSeparatorSymbol() {
        return decimalSeparatorSymbol;
    }

    /**
     * @return the currencySymbol
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * @return the reverseSignForDisplay
     */
    public boolean isReverseSignForDisplay() {
        return reverseSignForDisplay;
    }

    /**
     * @return the zeroValueString
     */
    public String getZeroValueString() {
        return zeroValueString;
    }

    /**
     * @return the numeralLanguage
     */
    public int getNumeralLanguage() {
        return numeralLanguage;
    }

    /**
     * @return the currencySeparator
     */
    public String getCurrencySeparator() {
        return currencySeparator;
    }

    /**
     * Covers all fields except numberFormat and englishParser. numberFormat is built only from
     * numberFormatType and digit settings that are hashed here, and englishParser is the same for
     * every instance. Booleans hash to 1231 or 1237, like Boolean.hashCode.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (useNumeralLanguage ? 1231 : 1237);
        result = prime * result + currencyPosition;
        result = prime * result + ((currencySeparator == null) ? 0 : currencySeparator.hashCode());
        result = prime * result + ((currencySymbol == null) ? 0 : currencySymbol.hashCode());
        result = prime * result + currencySymbolType;
        result = prime * result + ((decimalSeparatorSymbol == null) ? 0 : decimalSeparatorSymbol.hashCode());
        result = prime * result + decimalPlaces;
        result = prime * result + negativeType;
        result = prime * result + numberFormatType;
        result = prime * result + numeralLanguage;
        result = prime * result + (reverseSignForDisplay ? 1231 : 1237);
        result = prime * result + minimumIntegerDigits;
        result = prime * result + maximumFractionDigits;
        result = prime * result + (showLeadingZero ? 1231 : 1237);
        result = prime * result + ((thousandsSeparatorSymbol == null) ? 0 : thousandsSeparatorSymbol.hashCode());
        result = prime * result + (useGrouping ? 1231 : 1237);
        result = prime * result + (currencyOnNegative ? 1231 : 1237);
        result = prime * result + (useParentheses ? 1231 : 1237);
        result = prime * result + ((zeroValueString == null) ? 0 : zeroValueString.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a
        // NumberFormatSettings.
        if (getClass() != obj.getClass())
            return false;
        NumberFormatSettings other = (NumberFormatSettings) obj;
        if (useNumeralLanguage != other.useNumeralLanguage)
            return false;
        if (currencyPosition != other.currencyPosition)
            return false;
        // Null-safe comparison: a null string field equals only another null. The same pattern is
        // used for each string field below.
        if (currencySeparator == null) {
            if (other.currencySeparator != null)
                return false;
        } else if (!currencySeparator.equals(other.currencySeparator))
            return false;
        if (currencySymbol == null) {
            if (other.currencySymbol != null)
                return false;
        } else if (!currencySymbol.equals(other.currencySymbol))
            return false;
        if (currencySymbolType != other.currencySymbolType)
            return false;
        if (decimalSeparatorSymbol == null) {
            if (other.decimalSeparatorSymbol != null)
                return false;
        } else if (!decimalSeparatorSymbol.equals(other.decimalSeparatorSymbol))
            return false;
        if (decimalPlaces != other.decimalPlaces)
            return false;
        if (negativeType != other.negativeType)
            return false;
        if (numberFormatType != other.numberFormatType)
            return false;
        if (numeralLanguage != other.numeralLanguage)
            return false;
        if (reverseSignForDisplay != other.reverseSignForDisplay)
            return false;
        if (minimumIntegerDigits != other.minimumIntegerDigits)
            return false;
        if (maximumFractionDigits != other.maximumFractionDigits)
            return false;
        if (showLeadingZero != other.showLeadingZero)
            return false;
        if (thousandsSeparatorSymbol == null) {
            if (other.thousandsSeparatorSymbol != null)
                return false;
        } else if (!thousandsSeparatorSymbol.equals(other.thousandsSeparatorSymbol))
            return false;
        if (useGrouping != other.useGrouping)
            return false;
        if (currencyOnNegative != other.currencyOnNegative)
            return false;
        if (useParentheses != other.useParentheses)
            return false;
        if (zeroValueString == null) {
            if (other.zeroValueString != null)
                return false;
        } else if (!zeroValueString.equals(other.zeroValueString))
            return false;
        return true;
    }
}
