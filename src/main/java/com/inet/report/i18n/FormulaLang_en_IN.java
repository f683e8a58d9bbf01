/*
 * Spells a number in Indian English words, grouping the digits as hundreds, thousands, lakhs and
 * crores. toWords splits the absolute value into a whole part and a rounded fraction, then passes
 * digit strings to appendNumberGroups. That method writes groups from the right, inserting each
 * higher group in front of the lower ones at a fixed position in a shared StringBuilder, and
 * returns the digits it did not consume. toWords repeats with a Crore word until no digits remain.
 * The fraction is spelled digit by digit after point or as a whole number after and, negatives are
 * wrapped in parentheses, and any exception gives a fixed error text.
 */
package com.inet.report.i18n;

import java.util.HashMap;

/**
 * The number to words translation for the specified language.
 */
public class FormulaLang_en_IN extends FormulaLang
{
    /**
     * generates the string for the given fractional number
     *
     * @param val the value
     * @param decimalShown the number of decimal places
     * @param showDecimalWords whether the decimal digits are written as single words
     * @return the string
     */
    @Override
    public String toWords( Number val, int decimalShown, boolean showDecimalWords )
    {
        try
        {
            // The sign survives only in aval, which decides the final parentheses; everything
            // below works on absolute values.
            double aval = val.doubleValue();
            long lThousandsValue;
            String sFraction = "xx";
            double dLongToDouble = 10d;
            double dFraction = 0;

            // With no decimals the whole part is rounded half up before abs, so 2.5 gives Three
            // and -2.5 gives (Two), because Math.round(-2.5) is -2.
            if( decimalShown == 0 )
            {
                lThousandsValue = Math.abs( Math.round( aval ) );
            }
            else
            {
                // Raises dLongToDouble to 10^decimalShown, e.g. 100 for two decimals, which is the
                // scale used to round the fraction.
                for( int i = 1; i < decimalShown; i++ )
                {
                    dLongToDouble *= 10d;
                }

                // Here the whole part is truncated, not rounded, and the remainder is kept as the
                // fraction.
                lThousandsValue = Math.abs( (long)aval );
                dFraction = (Math.abs( aval ) - lThousandsValue);

                if( dFraction > 0 )
                {
                    dFraction = Math.round( dLongToDouble * dFraction );
                    // A fraction that rounds up to a full unit moves into the whole part: 12.999
                    // with two decimals gives round(99.9) = 100 and 100/100 = 1, so the value
                    // reads as 13 and sFraction keeps its xx placeholder.
                    if( (dFraction / dLongToDouble) >= 1 )
                    {
                        lThousandsValue += 1;
                    }
                    else
                    {
                        // For example, 12.25 with two decimals gives "25"; 12.05 gives "05" for the
                        // digit words and "5" for the ratio.
                        sFraction = showDecimalWords ? Long.toString( (long)dLongToDouble + (long)dFraction ).substring( 1 ) : Integer.toString( (int)dFraction );
                    }
                }
            }
            String valString = Long.toString( lThousandsValue );
            StringBuilder sb = new StringBuilder();
            int pos = 0;

            // Zero is spelled directly because appendNumberGroups skips all-zero groups and would
            // write nothing.
            if( lThousandsValue == 0 )
            {
                sb.insert( pos, wordMapEnIn.get( "0" ) );
            }
            else
            {
                // Digits above the lakh group come back as leftOver. Each pass puts Crore in front
                // and spells up to seven more digits before it, so 123456789 gives Twelve Crore
                // Thirty-Four Lakh Fifty-Six Thousand Seven Hundred Eighty-Nine.
                String leftOver = appendNumberGroups( pos, sb, valString );
                while( leftOver.length() > 0 )
                {
                    sb.insert( pos, " " + wordMapEnIn.get( "crore" ) + " " );
                    leftOver = appendNumberGroups( pos, sb, leftOver );
                }
            }
            if( decimalShown != 0 )
            {
                if( showDecimalWords )
                {
                    // A remaining placeholder means the fraction was exactly zero or rolled into
                    // the whole part, so no point words follow.
                    if( !sFraction.contains( "x" ) )
                    {
                        sb.append( " point" );
                        for( int i = 0; i < sFraction.length(); i++ )
                        {
                            sb.append( " " ).append( wordMapEnIn.get( sFraction.substring( i, i + 1 ) ).toLowerCase() );
                        }
                    }
                }
                else
                {
                    sb.append( wordMapEnIn.get( "and" ) );
                    // Fraction groups are inserted at this position, just after and. They
                    // therefore follow the whole-number words while still ordering their own
                    // groups from high to low.
                    pos = sb.length();
                    // The fraction here is unpadded, so 12.05 with two decimals reads Twelve and
                    // Five. A fraction that rounds to 0, e.g. 12.001 with two decimals, or the
                    // placeholder gives Zero.
                    if( sFraction.indexOf( "xx" ) != -1 || Long.parseLong( sFraction ) == 0 ) // no fractional part
                    {
                        sb.insert( pos, wordMapEnIn.get( "0" ) );
                    }
                    else
                    {
                        String leftOver = appendNumberGroups( pos, sb, sFraction );
                        while( leftOver.length() > 0 )
                        {
                            sb.insert( pos, " " + wordMapEnIn.get( "crore" ) + " " );
                            leftOver = appendNumberGroups( pos, sb, leftOver );
                        }
                    }
                }
            }
            if( aval < 0 )
            {
                // Negative amounts are shown in parentheses rather than with a minus word.
                sb.insert( 0, "(" );
                sb.append( ")" );
            }
            // Inserted words carry spaces on both sides, so double spaces are collapsed, the space
            // before the closing parenthesis is removed and the ends are trimmed.
            return sb.toString().replaceAll( " +", " " ).replace( " )", ")" ).trim();
        }
        catch( Throwable e )
        {
            return "Error ToWords";
        }
    }

    /**
     * Consumes at most three groups from the right of valString, sized by groupSizes, and inserts
     * the words for each at pos, so each higher group ends up in front. A nonzero group above the
     * lowest inserts its scale word first, so its digit words land before that word. Returns the
     * leading digits not consumed, or an empty string when seven or fewer digits were given.
     */
    private String appendNumberGroups( int pos, StringBuilder sb, String valString )
    {
        // valString is the value before comma or after comma; returns the digits above the lakh group
        String group = "";
        int x = 0;

        int valL = valString.length();
        // The loop stops when the string runs out, so the top group may be shorter than its
        // nominal size: 12345 yields 345 and then 12.
        for( int i = 0; i < 3 && valL != 0; i++ )
        {
            if( valL < groupSizes[i] )
            {
                x = valL;
            }
            else
            {
                x = groupSizes[i];
            }
            group = valString.substring( valL - x, valL );
            valString = valString.substring( 0, valL - x ); // this is the rest
            valL = valString.length();
            // An all-zero group writes neither digits nor a scale word, so 100000 gives One Lakh
            // with no Thousand.
            if( Integer.parseInt( group ) == 0 )
            {
                continue;
            }
            if( i > 0 )
            {
                sb.insert( pos, " " + wordMapEnIn.get( groupScaleKeys[i] ) + " " );
            }
            StringBuilder sbValue = new StringBuilder();
            for( int gi = x; gi > 0; gi-- )
            {
                String key = group.substring( x - gi, x - gi + 1 );

                // gi counts the digits left in the group, so gi 3 is the hundreds digit, and a
                // zero hundreds digit writes nothing.
                if( (gi > 2) )
                {
                    if( key.equals( "0" ) )
                    {
                        continue;
                    }
                    sbValue.append( wordMapEnIn.get( key ) + " " );
                    sbValue.append( wordMapEnIn.get( "100" ) + " " );
                    continue;
                }
                else
                {
                    if( (gi == 2) && (key.equals( "1" )) )
                    {
                        // ten to nineteen have their own words
                        key = group.substring( x - gi, x - gi + 2 );
                        sbValue.append( (wordMapEnIn.get( key )) );
                        break;
                    }
                    else if( (gi == 2) && (key.charAt( 0 ) >= '2') )
                    {
                        // Tens digits 2 to 9 become keys such as 80. A tens digit of 0 stays 0 and
                        // writes nothing, so the group 05 reads Five.
                        key += "0";
                    }
                    if( !key.equals( "0" ) )
                    {
                        sbValue.append( wordMapEnIn.get( key ) );
                    }
                    // The hyphen is added only when the units digit is not zero: 89 gives
                    // Eighty-Nine, but 80 gives Eighty.
                    if( (gi == 2) && (key.charAt( 0 ) >= '2') && !group.substring( x - 1 ).equals( "0" ) )
                    {
                        sbValue.append( "-" );
                    }
                }
            }
            sb.insert( pos, sbValue.toString().trim() );
        }
        return valString;
    }

    /**
     * Widths of the hundreds, thousand and lakh groups, read from the right of the digit string.
     */
    private final static int[] groupSizes = new int[] { 3, 2, 2 };

    /**
     * Word-map keys of the scale word for each group position, indexed the same way as groupSizes.
     */
    private final static String[] groupScaleKeys = new String[] { "h", "1000", "100000" };

    /**
     * Maps digit strings, 10 to 19, round tens, scale keys and the and separator to words. It is
     * filled once in the static block and only read afterwards.
     */
    private final static HashMap<String, String> wordMapEnIn = new HashMap<String, String>();

    static
    {
        wordMapEnIn.put( "and", " and " );
        wordMapEnIn.put( "h", "" );
        wordMapEnIn.put( "0", "Zero" );
        wordMapEnIn.put( "1", "One" );
        wordMapEnIn.put( "2", "Two" );
        wordMapEnIn.put( "3", "Three" );
        wordMapEnIn.put( "4", "Four" );
        wordMapEnIn.put( "5", "Five" );
        wordMapEnIn.put( "6", "Six" );
        wordMapEnIn.put( "7", "Seven" );
        wordMapEnIn.put( "8", "Eight" );
        wordMapEnIn.put( "9", "Nine" );
        wordMapEnIn.put( "10", "Ten" );
        wordMapEnIn.put( "11", "Eleven" );
        wordMapEnIn.put( "12", "Twelve" );
        wordMapEnIn.put( "13", "Thirteen" );
        wordMapEnIn.put( "14", "Fourteen" );
        wordMapEnIn.put( "15", "Fifteen" );
        wordMapEnIn.put( "16", "Sixteen" );
        wordMapEnIn.put( "17", "Seventeen" );
        wordMapEnIn.put( "18", "Eighteen" );
        wordMapEnIn.put( "19", "Nineteen" );

        wordMapEnIn.put( "20", "Twenty" );
        wordMapEnIn.put( "30", "Thirty" );
        wordMapEnIn.put( "40", "Forty" );
        wordMapEnIn.put( "50", "Fifty" );
        wordMapEnIn.put( "60", "Sixty" );
        wordMapEnIn.put( "70", "Seventy" );
        wordMapEnIn.put( "80", "Eighty" );
        wordMapEnIn.put( "90", "Ninety" );

        wordMapEnIn.put( "100", "Hundred" );
        wordMapEnIn.put( "1000", "Thousand" );
        wordMapEnIn.put( "100000", "Lakh" ); //100.000
        wordMapEnIn.put( "crore", "Crore" ); //10^7
    }
}
