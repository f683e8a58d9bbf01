package com.inet.report.layout;

import com.inet.annotations.InternalApi;

/**
 *
 * This chunk is the beginning or ending tag for HTML-lists (UL and OL)
 *
 */
@InternalApi
public class ListChunk extends Chunk {

  /**
   * this indent is applied to the left side for each level
   */
  public static final int INDENT_PER_LEVEL = 300;

  /**
   * value of a HTML UL LI Element
   */
  public static final int DISK = 0;

  /**
   * Symbol bullets occupy 0 to GRAPHICAL_MAX. Values 3 and 4 are unused, so a range test on
   * GRAPHICAL_MAX and TEXTUAL_MIN separates symbol lists from numbered lists.
   */
  public static final int SQUARE = 1;

  public static final int CIRCLE = 2;

  /**
   * this is the maximum value for a html symbol (must be the maximum value of the html symbols)
   */
  public static final int GRAPHICAL_MAX = CIRCLE;

  /**
   * value of a HTML OL LI Element
   */
  public static final int TEXTUAL_MIN = 5;

  /**
   * Equal to TEXTUAL_MIN, so NUMERIC must remain the lowest enumeration type.
   */
  public static final int NUMERIC = 5;

  public static final int U_ROMAN = 6;

  public static final int L_ROMAN = 7;

  public static final int U_ALPHA = 8;

  public static final int L_ALPHA = 9;

  public static final int DISC_RADIUS = 45;

  /**
   * Returns the list type.
   *
   * @return value of a HTML list LI Element
   */
  public int getListType() {
    return listType;
  }

  /**
   * Is this the start of a list tag?
   *
   * @return is this the beginning TAG
   */
  public boolean isBeginningTag() {
    return beginningTag;
  }

  /**
   * value of a HTML LI Element
   */
  private int listType;

  /**
   * true if this is the beginning tag
   */
  private boolean beginningTag;

  /**
   * constructor
   *
   * @param listType the list type as one of the constants defined in this class
   * @param beginn true if this is the BEGINNING-TAG
   * @param level nesting level of the list, not used
   */
  public ListChunk( int listType, boolean beginn, int level ) {
    chunkType = LIST_CHUNK;
    this.beginningTag = beginn;
    this.listType = listType;
  }

  @Override
  public String toString() {
    return "ListChunk, type: " + listType + " beginning: " + beginningTag;
  }

  /**
   * calculate the string-value for the listnumber
   *
   * @param number Number to convert
   * @param listType List type value
   * @return String
   */
  public static final String convertNumber( int number, int listType ) {
    // Zero and negative numbers are printed as they are, unlike in the alpha and roman forms.
    if( listType == NUMERIC ) {
      return "" + number;
    }

    String result = "";
    // Any type without a case here, including all symbol types, yields "".
    switch( listType ) {
      case L_ROMAN:
        result = calculateRomanNumerals( number ).toLowerCase();
        break;
      case U_ROMAN:
        result = calculateRomanNumerals( number );
        break;
      case U_ALPHA:
        result = getLatinListValue( number, false );
        break;
      case L_ALPHA:
        result = getLatinListValue( number, true );
        break;
    }
    return result;
  }

  /**
   * get the string for the given latin number
   *
   * @param number the number
   * @param lowerCase should be displayed in lower case.
   * @return the string for the given latin lower or upper case number.
   */
  public static String getLatinListValue( int number, boolean lowerCase ) {
    // Zero and negative numbers give "".
    if( number <= 0 ) {
      return "";
    }
    int bias = lowerCase ? 'a' : 'A';
    int abcSize = 'z' - 'a' + 1;
    StringBuilder value = new StringBuilder();
    // This is base 26 without a zero digit, which is why each step decrements first. For example,
    // 1 gives A, 26 gives Z, 27 gives AA, 28 gives AB and 702 gives ZZ.
    while( number > 0 ) {
      number--;
      char abcValue = (char)( ( number % abcSize ) + bias );
      value.insert( 0, abcValue );
      number /= abcSize;
    }
    return value.toString();
  }

  /**
   *
   * @param number integer-value
   * @return roman numeral value
   */
  public static final String calculateRomanNumerals( int number ) {
    //Tables of values
    String numerals = "IVXLCDM"; //Numeral equivalents
    String roman = ""; //Return string
    // Anything outside 1 to 4999 yields the string "0", not an empty string.
    if( ( number < 1 ) || ( number > 4999 ) ) {
      return "0";
    } else {
      int div = 1000;
      // Values from 4000 to 4999 get one extra leading M. For example, 4500 gives M and then 3500,
      // which produces MMMMD.
      if( number > 3999 ) {
        roman = roman + numerals.charAt( 6 );
        number -= 1000;
      }
      // At digit position i, numerals index 2i is the one symbol, 2i+1 the five and 2i+2 the ten.
      // At i = 3 the digit is at most 3, so the out-of-range indexes 7 and 8 are never reached.
      // For example, 1994 gives MCMXCIV.
      for( int i = 3; i >= 0; i-- ) {
        int n = number / div;
        number %= div;
        switch( n ) {
          case 5:
            roman = roman + numerals.charAt( 2 * i + 1 );
            break;
          case 4:
            roman = roman + numerals.charAt( 2 * i );
            roman = roman + numerals.charAt( 2 * i + 1 );
            break;
          case 9:
            roman = roman + numerals.charAt( 2 * i );
            roman = roman + numerals.charAt( 2 * i + 2 );
            break;
          case 0:
            break;
          default:
            // Digits 6 to 8 use the five symbol followed by ones. For example, 7 gives VII.
            if( n > 5 ) {
              roman = roman + numerals.charAt( 2 * i + 1 );
              n -= 5;
            }
            for( int j = 0; j < n; j++ ) {
              roman = roman + numerals.charAt( 2 * i );
            }
            break;
        }
        div /= 10;
      }
    }
    return roman;
  }

}
