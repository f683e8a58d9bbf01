/*
 * Spells a number in Spanish words by reading the whole part in three-digit groups from the most
 * significant down and writing each nonzero group followed by its scale word. The scale word is
 * looked up in wordMapEs under 1000 followed by zeros. An X suffix selects plurals and a Y suffix
 * the combined mil millones forms, chosen from the group's own value and the next group. A leading
 * single-digit group equal to one is written by rewriting the scale word itself. The fraction is
 * spelled digit by digit after coma or given as a ratio such as 25 / 100, negatives get menos, the
 * first letter is capitalized, and any exception gives a fixed error text.
 */
package com.inet.report.i18n;

import java.util.HashMap;

/**
 * The number to words translation for Spanish.
 */
public class FormulaLang_es extends FormulaLang
{
    @Override
    public String toWords( Number val, int decimalShown, boolean showDecimalWords )
    {
        try
        {
            double aval = val.doubleValue();
            long lThousandsValue;
            // sFractionValue starts as one x per decimal and sFractionValuePlural as
            // 10^decimalShown in digits; for two decimals the loop below makes them xx and 100.
            String sFractionValue = "x";
            String sFractionValuePlural = "10";
            double dLongToDouble = 10d;
            double dFraction = 0;

            if( decimalShown == 0 )
            {
                // With no decimals the whole part is rounded half up before abs, so 2.5 gives
                // Tres.
                lThousandsValue = Math.abs( Math.round( aval ) );
            }
            else
            {
                for( int i = 1; i < decimalShown; i++ )
                {
                    sFractionValuePlural += "0";
                    sFractionValue += "x";
                    dLongToDouble *= 10d;
                }
                lThousandsValue = Math.abs( (long)aval );
                dFraction = (Math.abs( aval ) - lThousandsValue);

                if( dFraction > 0 )
                {
                    dFraction = Math.round( dLongToDouble * dFraction );
                    // A fraction that rounds up to a full unit is added to the whole part, e.g.
                    // 12.999 with two decimals becomes 13, and the placeholder stays.
                    if( (dFraction / dLongToDouble) >= 1 )
                    {
                        lThousandsValue += 1;
                    }
                    else
                    {
                        // The fraction is zero-padded for the digit words (12.05 gives 05) but
                        // unpadded for the ratio (5).
                        sFractionValue = showDecimalWords ? Long.toString( (long)dLongToDouble + (long)dFraction ).substring( 1 ) : Integer.toString( (int)dFraction );
                    }
                }
            }

            String valString = Long.toString( lThousandsValue );
            StringBuilder sb = new StringBuilder();

            // menos is written first, and the capitalization step at the end skips past it.
            if( aval < 0d )
            {
                sb.append( wordMapEs.get( "minus" ) );
            }

            String space = wordMapEs.get( "gap" );
            String joiner = wordMapEs.get( "bind" );
            // x is the digit count. The loop below takes groups from the left, the first being x %
            // 3 digits wide, or 3 when that is 0.
            int x = valString.length();
            String scaleKey = "1000";
            if( lThousandsValue == 0 )
            {
                if( !sb.isEmpty() )
                {
                    sb.append( space );
                }
                sb.append( wordMapEs.get( "0" ) );
            }
            else
            {
                // i numbers each group by its power of a thousand: 1 is thousands, 2 millions, 3
                // thousand-millions, 4 billones, and so on. For 1234567, x is 7, mod is 1 and quo
                // is 2, so the groups 1, 234 and 567 have i 2, 1 and 0.
                int mod = x % 3;
                int quo = x / 3;
                for( int i = quo; i >= 0; i-- )
                {
                    // Only the leading group can see mod 0, and its index is then one below quo:
                    // 123456 has quo 2 but groups at i 1 and 0. The leading group is never zero,
                    // so it resets mod to 3 for all later groups.
                    if( mod == 0 )
                    {
                        mod = 3;
                        i -= 1;
                    }
                    String scaleWord = "";
                    if( i > 0 )
                    {
                        // scaleKey becomes 1000 followed by i-1 further 000, i.e. the key for
                        // 10^(3i).
                        scaleKey = "1000";
                        for( int j = 1; j < i; j++ )
                        {
                            scaleKey += "000";
                        }
                        if( i > 1 )
                        {
                            // For the thousand-of-million groups (10^9, 10^15, 10^21) the suffix
                            // picks the map entry. Above one, "Y" (which carries the following
                            // plural scale word) is taken when the next group is 000 or 001, and
                            // "X" (plain "mil") otherwise. Equal to one, "Y" is taken only when the
                            // next group is 000.
                            if( ((x >= 10 && i == 3)
                                || (x >= 16 && i == 5)
                                || (x >= 22 && i == 7)) )
                            {
                                if( (Integer.parseInt( valString.substring( x - (3 * i) - mod, x - (3 * i) ) ) > 1) )
                                {
                                    // The start offset reduces to x - 3i, so this compares the
                                    // three digits of the next lower group.
                                    if( valString.substring( x - (3 * i) - mod + valString.substring( x - (3 * i) - mod, x - (3 * i) )
                                            .length(), x - (3 * i) + 3 ).equals( "000" ) || valString.substring(
                                                    x - (3 * i) - mod + valString
                                                    .substring( x - (3 * i) - mod, x - (3 * i) ).length(), x - (3 * i) + 3 )
                                            .equals( "001" ) )
                                    {
                                        scaleKey += "Y";
                                    }
                                    else
                                    {
                                        scaleKey += "X";
                                    }
                                }
                                if( (Integer.parseInt( valString.substring( x - (3 * i) - mod, x - (3 * i) ) ) == 1) )
                                {
                                    if( valString.substring( x - (3 * i), x - (3 * i) + 3 ).equals( "000" ) )
                                    {
                                        scaleKey += "Y";
                                    }
                                    else
                                    {
                                        scaleKey += "X";
                                    }
                                }
                            }
                            else
                            {
                                // For millón, billón and trillón groups, a value above one takes
                                // the X plural, e.g. millones. A value of exactly one keeps the
                                // singular key, e.g. millón.
                                if( Integer.parseInt( valString.substring( x - (3 * i) - mod, x - (3 * i) ) ) > 1 )
                                {
                                    scaleKey += "X";
                                }
                            }
                        }
                        // joiner is empty, so the scale word is a leading space plus the looked-up
                        // word.
                        scaleWord = space + wordMapEs.get( scaleKey ) + joiner;
                    }
                    // A zero group writes nothing, not even its scale word: 5000000 gives Cinco
                    // millones with no mil.
                    if( Integer.parseInt( valString.substring( x - (3 * i) - mod, x - (3 * i) ) ) != 0 )
                    {
                        if( !sb.isEmpty() )
                        {
                            sb.append( space );
                        }
                        for( int j = mod; j > 0; j-- )
                        {
                            String cientos = valString.substring( x - (3 * i) - mod, x - (3 * i) );
                            String key = valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) - mod + (mod - j) + 1 );
                            // j counts the digits left in the group, so j 3 is the hundreds digit,
                            // and a zero hundreds digit is skipped.
                            if( j > 2 )
                            {
                                if( key.equals( "0" ) )
                                {
                                    continue;
                                }
                                String text = wordMapEs.get( "100" );
                                // A group of exactly 100 reads cien. Any other hundreds digit uses
                                // its digit+00 entry, so 150 gives ciento cincuenta and 500 gives
                                // quinientos.
                                if( cientos.equals( "100" ) )
                                {
                                    text = "cien";
                                }
                                else
                                {
                                    text = wordMapEs.get( key + "00" );
                                }
                                sb.append( text );
                                // A group ending in 00 writes only the hundreds word. The scale
                                // word brings its own leading space.
                                if( !cientos.endsWith( "00" ) )
                                {
                                    sb.append( space );
                                }
                            }
                            else
                            {
                                if( !key.equals( "0" ) )
                                {
                                    if( (sb.length() > 0) && !sb.toString().equals( wordMapEs.get( "minus" ) ) )
                                    {
                                    }
                                }
                                // With a tens digit of 1 or 2, the last two digits form one mapped
                                // word from 10 to 29, and the units digit needs no further
                                // handling.
                                if( (j == 2) && (key.equals( "1" ) || key.equals( "2" )) )
                                {
                                    key = valString.substring( x - (3 * i) - mod + (mod - j), x - (3 * i) );
                                    // 10 to 29 have their own words; 21 before a scale word is
                                    // shortened to "veintiún".
                                    sb.append( i > 0 && key.equals( "21" ) ? "veinti\u00fan" : wordMapEs.get( key ) );
                                    break;
                                }
                                else if( (j == 2) && (key.charAt( 0 ) >= '3') )
                                {
                                    // Tens digits 3 to 9 become keys such as 30, and the units
                                    // digit is added after y further down.
                                    key += "0";
                                }
                                if( !key.equals( "0" ) )
                                {
                                    // These (x, i) pairs are a leading one-digit group at millón,
                                    // billón or trillón. A leading 1 becomes Un in front of the
                                    // scale word instead of uno, so 1000000 gives Un millón. It is
                                    // capitalized here because the capitalization step would
                                    // otherwise land on the scale word's leading space.
                                    if( (x == 7 && i == 2) || (x == 13 && i == 4) || (x == 19 && i == 6) )
                                    {
                                        if( valString.startsWith( "1" ) )
                                        {
                                            scaleWord = " Un" + scaleWord;
                                        }
                                        else
                                        {
                                            sb.append( wordMapEs.get( key ) );
                                        }
                                    }
                                    else if( (x == 10 && i == 3) || (x == 16 && i == 5) || (x == 22 && i == 7) )
                                    {
                                        // These pairs are a leading one-digit group at mil
                                        // millones, mil billones or mil trillones. A leading 1
                                        // only capitalizes the scale word, so 1000000000 gives Mil
                                        // millones.
                                        if( valString.startsWith( "1" ) )
                                        {
                                            scaleWord = scaleWord.replaceFirst( "m", "M" );
                                        }
                                        else
                                        {
                                            sb.append( wordMapEs.get( key ) );
                                        }
                                    }
                                    else if( x == 4 && i == 1 && valString.startsWith( "1" ) )
                                    {
                                        // A four-digit number starting with 1 writes Mil with no
                                        // un, so 1500 gives Mil quinientos.
                                        scaleWord = " Mil" + joiner;
                                    }
                                    else
                                    {
                                        // A units one before a scale word uses "un" instead of
                                        // "uno". A 001 group before "mil" writes only the scale
                                        // word, e.g. "mil" and "mil millones".
                                        if( i > 0 && key.equals( "1" ) )
                                        {
                                            sb.append( cientos.equals( "001" ) && scaleWord.startsWith( " mil" ) && !scaleWord.startsWith( " mill" ) ? "" : "un" );
                                        }
                                        else
                                        {
                                            sb.append( wordMapEs.get( key ) );
                                        }
                                        // After a tens word, y joins a nonzero units digit
                                        // (treinta y cinco), while a round ten is followed only by
                                        // a space (treinta).
                                        if( (j == 2) && (key.charAt( 0 ) >= '3') )
                                        {
                                            if( cientos.endsWith( "0" ) )
                                            {
                                                sb.append( space );
                                            }
                                            else
                                            {
                                                sb.append( space + wordMapEs.get( "and" ) + space );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The scale word follows the group's digits. Extra spaces left by the
                        // hundreds text are collapsed by the final cleanup.
                        sb.append( scaleWord );
                        mod = 3;
                    }
                }
            }
            if( decimalShown != 0 )
            {
                if( showDecimalWords )
                {
                    if( !sFractionValue.contains( "x" ) )
                    {
                        // Each fraction digit is spelled on its own, e.g. 12.05 with two decimals
                        // gives Doce coma cero cinco.
                        sb.append( " coma" );
                        for( int i = 0; i < sFractionValue.length(); i++ )
                        {
                            sb.append( space ).append( wordMapEs.get( sFractionValue.substring( i, i + 1 ) ) );
                        }
                    }
                }
                else
                {
                    // Ratio form: 12.25 with two decimals gives Doce y 25 / 100.
                    sb.append( space + wordMapEs.get( "and" ) + " " + sFractionValue + " / " + sFractionValuePlural );
                }
            }

            // x2 is the index of the first letter of the number: 0, or 6 to skip menos and its
            // space. Only that one character is uppercased.
            int x2 = aval < 0d ? wordMapEs.get( "minus" ).length() + 1 : 0;
            char[] c = new char[] { sb.charAt( x2 ) };
            sb.setCharAt( x2, new String( c ).toUpperCase().toCharArray()[0] );
            // Collapses the runs of spaces left by the group and scale words, then trims the ends.
            return sb.toString().replaceAll( " +", " " ).trim();
        }
        catch( Throwable e )
        {
            return "Error ToWords_es";
        }
    }

    /**
     * Keys are digit strings, round tens and hundreds, and 10^(3i) scale keys with X (plural) or Y
     * (combined) suffixes, plus the minus, and, gap and bind separators.
     */
    private final static HashMap<String, String> wordMapEs = new HashMap<>();

    static
    {
        wordMapEs.put( "minus", "menos" );
        wordMapEs.put( "and", "y" );
        wordMapEs.put( "gap", " " );
        wordMapEs.put( "bind", "" ); // joiner
        wordMapEs.put( "0", "cero" );
        wordMapEs.put( "1", "uno" );
        wordMapEs.put( "2", "dos" );
        wordMapEs.put( "3", "tres" );
        wordMapEs.put( "4", "cuatro" );
        wordMapEs.put( "5", "cinco" );
        wordMapEs.put( "6", "seis" );
        wordMapEs.put( "7", "siete" );
        wordMapEs.put( "8", "ocho" );
        wordMapEs.put( "9", "nueve" );
        wordMapEs.put( "10", "diez" );
        wordMapEs.put( "11", "once" );
        wordMapEs.put( "12", "doce" );
        wordMapEs.put( "13", "trece" );
        wordMapEs.put( "14", "catorce" );
        wordMapEs.put( "15", "quince" );
        wordMapEs.put( "16", "diecis\u00e9is" );
        wordMapEs.put( "17", "diecisiete" );
        wordMapEs.put( "18", "dieciocho" );
        wordMapEs.put( "19", "diecinueve" );
        wordMapEs.put( "20", "veinte" );
        wordMapEs.put( "21", "veintiuno" );
        wordMapEs.put( "22", "veintid\u00f3s" );
        wordMapEs.put( "23", "veintitr\u00e9s" );
        wordMapEs.put( "24", "veinticuatro" );
        wordMapEs.put( "25", "veinticinco" );
        wordMapEs.put( "26", "veintis\u00e9is" );
        wordMapEs.put( "27", "veintisiete" );
        wordMapEs.put( "28", "veintiocho" );
        wordMapEs.put( "29", "veintinueve" );
        wordMapEs.put( "30", "treinta" );
        wordMapEs.put( "40", "cuarenta" );
        wordMapEs.put( "50", "cincuenta" );
        wordMapEs.put( "60", "sesenta" );
        wordMapEs.put( "70", "setenta" );
        wordMapEs.put( "80", "ochenta" );
        wordMapEs.put( "90", "noventa" );
        wordMapEs.put( "100X", "cien" );
        wordMapEs.put( "100", "ciento" );
        wordMapEs.put( "200", "doscientos" );
        wordMapEs.put( "300", "trescientos" );
        wordMapEs.put( "400", "cuatrocientos" );
        wordMapEs.put( "500", "quinientos" );
        wordMapEs.put( "600", "seiscientos" );
        wordMapEs.put( "700", "setecientos" );
        wordMapEs.put( "800", "ochocientos" );
        wordMapEs.put( "900", "novecientos" );
        wordMapEs.put( "1000", "mil" );
        wordMapEs.put( "1000000", "mill\u00f3n" ); //10^6
        wordMapEs.put( "1000000X", "millones" ); //10^6
        wordMapEs.put( "1000000000", "mil" ); //10^9
        wordMapEs.put( "1000000000X", "mil" ); //10^9
        wordMapEs.put( "1000000000Y", "mil millones" ); //10^9
        wordMapEs.put( "1000000000000", "bill\u00f3n" ); //10^12
        wordMapEs.put( "1000000000000X", "billones" ); //10^12
        wordMapEs.put( "1000000000000000", "mil" ); //10^15
        wordMapEs.put( "1000000000000000X", "mil" ); //10^15
        wordMapEs.put( "1000000000000000Y", "mil billones" ); //10^15
        wordMapEs.put( "1000000000000000000", "trill\u00f3n" ); //10^18
        wordMapEs.put( "1000000000000000000X", "trillones" ); //10^18
        wordMapEs.put( "1000000000000000000000", "mil" ); //10^21
        wordMapEs.put( "1000000000000000000000Y", "mil trillones" ); //10^21
    }
}
