/*
 * Spells a number in French words by reading the whole part in three-digit groups from the most
 * significant down and writing each nonzero group followed by its scale word from wordMapFr.
 * Within a group the hundreds, tens and units digits are handled in turn. The 70s and 90s are
 * built from soixante or quatre-vingt plus a teen word, and et goes before a units un after most
 * tens words. Negatives get a négatif prefix, the fraction is spelled digit by digit after virgule
 * or given as a ratio such as 25 / 100, and any exception gives a fixed error text.
 */
package com.inet.report.i18n;

import java.util.HashMap;

/**
 * The number to words translation for French.
 */
public class FormulaLang_fr extends FormulaLang
{
    @Override
    public String toWords( Number val, int decimalShown, boolean showDecimalWords )
    {
        try
        {
            double aval = val.doubleValue();
            long lThousandsValue;
            // One x per decimal is the placeholder for a fraction that was never set;
            // sFractionValuePlural becomes 10^decimalShown in digits.
            String sFraction = "x";
            String sFractionValuePlural = "10";
            double dLongToDouble = 10d;
            double dFraction = 0;

            if( decimalShown == 0 )
            {
                // With no decimals the whole part is rounded half up before abs, so 2.5 gives
                // trois.
                lThousandsValue = Math.abs( Math.round( aval ) );
            }
            else
            {
                for( int i = 1; i < decimalShown; i++ )
                {
                    sFractionValuePlural += "0";
                    sFraction += "x";
                    dLongToDouble *= 10d;
                }

                lThousandsValue = Math.abs( (long)aval );
                dFraction = (Math.abs( aval ) - lThousandsValue);

                if( dFraction > 0 )
                {
                    dFraction = Math.round( dLongToDouble * dFraction );
                    // A fraction that rounds up to a full unit is added to the whole part, e.g.
                    // 12.999 with two decimals becomes 13.
                    if( (dFraction / dLongToDouble) >= 1 )
                    {
                        lThousandsValue += 1;
                    }
                    else
                    {
                        // The fraction is zero-padded for the digit words (12.05 gives 05) but
                        // unpadded for the ratio (5).
                        sFraction = showDecimalWords ? Long.toString( (long)dLongToDouble + (long)dFraction ).substring( 1 ) : Integer.toString( (int)dFraction );
                    }
                }
            }

            String valString = Long.toString( lThousandsValue );
            StringBuilder sb = new StringBuilder();

            if( aval < 0 )
            {
                sb.append( wordMapFr.get( "minus" ) );
            }

            String space = wordMapFr.get( "gap" );
            String joiner = wordMapFr.get( "bind" );
            int x = valString.length();

            if( lThousandsValue == 0 )
            {
                if( !sb.isEmpty() )
                {
                    sb.append( space );
                }
                sb.append( wordMapFr.get( "0" ) );
            }
            else
            {
                // i numbers each group by its power of a thousand (1 mille, 2 million, 3
                // milliard), and mod is the width of the leading group.
                int mod = x % 3;
                int quo = x / 3;
                for( int i = quo; i >= 0; i-- )
                {
                    String scaleWord = "";
                    // Only the leading group can see mod 0, which means it is a full three digits
                    // at one index below quo. Every nonzero group then resets mod to 3.
                    if( mod == 0 )
                    {
                        mod = 3;
                        i -= 1;
                    }
                    if( i > 0 )
                    {
                        String scaleKey = "1000";
                        for( int j = 1; j < i; j++ )
                        {
                            scaleKey += "000";
                        }
                        // Scale words have no plural form here, so 2000000 gives deux million.
                        scaleWord = space + wordMapFr.get( scaleKey );
                    }
                    // This group's digits drive the zero test and the et and hyphen rules below.
                    String cientos = valString.substring( x - (3 * i) - mod, x - (3 * i) );
                    if( Integer.parseInt( cientos ) != 0 )
                    {
                        if( !sb.isEmpty() )
                        {
                            sb.append( space );
                        }
                        for( int j = mod; j > 0; j-- )
                        {
                            String key = valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) - mod + (mod - j) + 1 );
                            if( j > 2 )
                            {
                                if( key.equals( "0" ) )
                                {
                                    continue;
                                }
                                // A hundreds digit of 1 writes cent alone, so 100 gives cent and
                                // 200 gives deux cent.
                                if( key.equals( "1" ) )
                                {
                                    sb.append( space );
                                }
                                else
                                {
                                    sb.append( wordMapFr.get( key ) + space );
                                }
                                sb.append( wordMapFr.get( "100" ) );
                                if( !cientos.endsWith( "00" ) )
                                {
                                    sb.append( space );
                                }
                            }
                            else
                            {
                                if( (j == 2) && (key.equals( "1" )) )
                                {
                                    // A tens digit of 1 selects the word for 10 to 19 from the
                                    // map, e.g. 17 gives dix-sept, and the units digit needs no
                                    // further handling.
                                    key = valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) );
                                    sb.append( wordMapFr.get( key ) );
                                    break;
                                }
                                else if( (j == 2) && (key.equals( "7" ) || key.equals( "9" )) )
                                {
                                    // In the 70s and 90s, soixante or quatre-vingt is followed by
                                    // a hyphen and the word for ten plus the units digit. 92 gives
                                    // quatre-vingt-douze and 70 gives soixante-dix, while 71 reads
                                    // soixante et onze.
                                    key += "0";
                                    sb.append( wordMapFr.get( key ) );
                                    if( Integer.parseInt( valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) ) ) == 71 )
                                    {
                                        sb.append( space + wordMapFr.get( "and" ) + space + wordMapFr.get( "11" ) );
                                        break;
                                    }
                                    sb.append( joiner );
                                    key = "1";
                                    key += valString.substring( x - (3 * i) - mod + (mod - j) + 1, x - (3 * i) );
                                    sb.append( wordMapFr.get( key ) );
                                    break;
                                }
                                else if( (j == 2) && (key.charAt( 0 ) >= '2') )
                                {
                                    key += "0";
                                }
                                // A units 1 after a tens digit other than 0 and 8 removes the
                                // hyphen just appended and takes "et", so 21 gives "vingt et un";
                                // 201 gives plain "deux cent un" and 81 "quatre-vingt-un". A group
                                // of exactly 1 is dropped before the thousand, giving "mille", but
                                // reads "un" elsewhere, e.g. "un million".
                                if( (j == 1) && (key.equals( "1" )) )
                                {
                                    if( (Integer.parseInt( cientos ) > 1) )
                                    {
                                        if( "08".indexOf( cientos.charAt( cientos.length() - 2 ) ) < 0 )
                                        {
                                            // Removes the last character, which is the hyphen
                                            // written after the tens word.
                                            sb.setLength( sb.length() - 1 );
                                            sb.append( space + wordMapFr.get( "and" ) + space );
                                        }
                                    }
                                    else
                                    {
                                        if( i == 1 )
                                        {
                                            // Skipping here leaves the thousands group without un,
                                            // so 1000 reads mille.
                                            continue;
                                        }
                                    }
                                }
                                if( !key.equals( "0" ) )
                                {
                                    sb.append( wordMapFr.get( key ) );
                                }
                                // A hyphen follows a tens word only when a units digit comes next:
                                // 45 gives quarante-cinq, but 40 gives quarante.
                                if( (j == 2) && (key.charAt( 0 ) >= '2') )
                                {
                                    if( !valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) ).endsWith( "0" ) )
                                    {
                                        sb.append( joiner );
                                    }
                                }
                            }
                        }
                        // The scale word is written after the group's digits.
                        sb.append( scaleWord );
                        mod = 3;
                    }
                }
            }
            if( decimalShown != 0 )
            {
                if( showDecimalWords )
                {
                    if( !sFraction.contains( "x" ) )
                    {
                        // Each fraction digit is spelled on its own, e.g. 12.05 with two decimals
                        // gives douze virgule zéro cinq.
                        sb.append( " virgule" );

                        for( int i = 0; i < sFraction.length(); i++ )
                        {
                            sb.append( space ).append( wordMapFr.get( sFraction.substring( i, i + 1 ) ) );
                        }
                    }
                }
                else
                {
                    // Ratio form: 12.25 with two decimals gives douze et 25 / 100.
                    sb.append( space + wordMapFr.get( "and" ) + " " + sFraction + " / " + sFractionValuePlural );
                }
            }
            // Collapses the runs of spaces left by the hundreds and scale words, then trims the
            // ends.
            return sb.toString().replaceAll( " +", " " ).trim();
        }
        catch( Throwable e )
        {
            return "Error";
        }
    }

    /**
     * Maps digit strings, 10 to 19, round tens, cent and the scale keys for 10^(3i) to words,
     * along with the minus, and, gap and bind (hyphen) separators.
     */
    private final static HashMap<String, String> wordMapFr = new HashMap<>();

    static
    {
        wordMapFr.put( "minus", "n\u00e9gatif" );
        wordMapFr.put( "and", "et" );
        wordMapFr.put( "gap", " " );
        wordMapFr.put( "bind", "-" );
        wordMapFr.put( "0", "z\u00e9ro" );
        wordMapFr.put( "1", "un" );
        wordMapFr.put( "2", "deux" );
        wordMapFr.put( "3", "trois" );
        wordMapFr.put( "4", "quatre" );
        wordMapFr.put( "5", "cinq" );
        wordMapFr.put( "6", "six" );
        wordMapFr.put( "7", "sept" );
        wordMapFr.put( "8", "huit" );
        wordMapFr.put( "9", "neuf" );
        wordMapFr.put( "10", "dix" );
        wordMapFr.put( "11", "onze" );
        wordMapFr.put( "12", "douze" );
        wordMapFr.put( "13", "treize" );
        wordMapFr.put( "14", "quatorze" );
        wordMapFr.put( "15", "quinze" );
        wordMapFr.put( "16", "seize" );
        wordMapFr.put( "17", "dix-sept" );
        wordMapFr.put( "18", "dix-huit" );
        wordMapFr.put( "19", "dix-neuf" );
        wordMapFr.put( "20", "vingt" );
        wordMapFr.put( "30", "trente" );
        wordMapFr.put( "40", "quarante" );
        wordMapFr.put( "50", "cinquante" );
        wordMapFr.put( "60", "soixante" );
        wordMapFr.put( "70", "soixante" );
        wordMapFr.put( "80", "quatre-vingt" );
        wordMapFr.put( "90", "quatre-vingt" );
        wordMapFr.put( "100", "cent" );
        wordMapFr.put( "1000", "mille" );
        wordMapFr.put( "1000000", "million" );
        wordMapFr.put( "1000000000", "milliard" );
        wordMapFr.put( "1000000000000", "billion" );
        wordMapFr.put( "1000000000000000", "mille billion" );
    }
}
