package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.lib.util.EncodingFunctions;
import com.inet.report.util.ReportKeyUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A factory to create the report key from a property string.
 */
@PublicApi
public class ReportKeyFactory implements Serializable {
    private final Properties properties;
    private String reportIdCache;

    /**
     * For internal Purpose only
     */
    ReportKeyFactory() {
        properties = null;
    }

    /**
     * Create a new factory from the string representation of the parameter.
     *
     * @param parameterString Parameter in form of a URL-like String.
     */
    public ReportKeyFactory( String parameterString ) {
        Properties pr = new Properties();
        // decodeProps lowercases all keys except "content", so lookups such as "export_fmt" and
        // "init" match however the parameter was spelled.
        PropertyLoader.parseParameters( parameterString, pr, true );
        decodeProps( pr ); // unescape HTML code
        properties = pr;
    }

    /**
     * Create a new factory from given {@link Properties}.
     *
     * @param parameters List with run parameters.
     */
    public ReportKeyFactory( Properties parameters ) {
        // Stored as given, without decoding and without a copy, so keys keep their case and later
        // changes to the object show through.
        properties = parameters;
    }

    /**
     * Create a unique identification for the report for the given parameters.
     *
     * @param parameters The parameter of the url.
     * @return A string that contains all relevant values sorted in natural order of the key.
     */
    public static String getRelevantParams( Properties parameters ) {
        return ReportKeyUtils.getRelevantParams(parameters, true, false);
    }

    /**
     * Create a unique identification for the report for the given parameters.
     * The parameters are not sorted in the natural order of the keys.
     *
     * @param parameters The parameter of the url.
     * @return A string that contains all relevant values.
     */
    public static String getRelevantParamsNoSort( Properties parameters ) {
        return ReportKeyUtils.getRelevantParams(parameters,false, false);
    }

    /**
     * Build a key string for this grant.
     *
     * @param properties the properties for the key
     * @return the key builder
     */
    static StringBuilder buildKeyString( Properties properties ) {
        StringBuilder sb = new StringBuilder();
        // The array is sized for all properties. Skipped keys leave unused slots at the end, so
        // sorting and appending stop at idx.
        String[] keys = new String[properties.size()];
        int idx = 0;
        for (String key : properties.stringPropertyNames()) {
            if (("password".equals(key)) || // password of the user
                    (ReportKeyUtils.isNotInKeys(key))) {
                continue;
            }
            keys[idx++] = key;
        }
        Arrays.sort(keys, 0, idx);
        for (int i=0; i<idx; i++) {
            // Key and value are joined without a separator, e.g. {b=2, a=1, password=x} gives
            // "a1b2".
            sb.append(keys[i]).append(properties.get(keys[i]));
        }
        return sb;
    }

    /**
     * URL-decode a parameter of a URL.
     *
     * @param url the parameter to decode
     * @return decoded parameter
     */
    static String decode( String url ) {
        return EncodingFunctions.decodeUrlParameter( url );
    }

    /**
     * Interprets the string as UTF-8 if possible and replaces numeric HTML entities.
     *
     * @param s the string to unescape
     * @return the argument without any numeric HTML entity
     */
	private static String unescapeHtml( String s ) {
		// interpret the chars as UTF-8 bytes if all chars fit into a byte
        byte[] b = new byte[s.length()];
        // If every char fits in a byte, the chars are reread as UTF-8 bytes, e.g. "Ã¤" (0xC3 0xA4)
        // becomes "ä". A single char above 255 keeps the string as it is.
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            // test for char > 255
            if(c > 255) {
                b = null;
                break;
            }
            b[i] = (byte)c;
        }
		String sUnicode = s;
        if ( b != null ) {
            sUnicode = new String( b, StandardCharsets.UTF_8 );
            // check for unicode errors and rollback if one occur
            for ( int i = 0; i < sUnicode.length(); i++ ) {
                // A replacement char means the bytes were not valid UTF-8, so the original string
                // is kept.
                if ( sUnicode.charAt( i ) == '\ufffd' ) {
                    sUnicode = s;
                    break;
                }
            }
        }

		// replace numeric HTML entities
		for ( int posAnd = 0; (posAnd = sUnicode.indexOf( "&#", posAnd )) >= 0; ++posAnd ) {
			int posEnd = sUnicode.indexOf( ";", posAnd );
			// Without a closing ';' no later entity is replaced either.
			if ( posEnd < 0 ) {
				break;
			}
			try {
				String sIn = sUnicode.substring(posAnd + 2, posEnd);
				int iCode = Integer.parseInt(sIn);
				char cHex = (char) iCode;
				sUnicode = sUnicode.substring(0, posAnd) + cHex + sUnicode.substring(posEnd + 1);
			} catch (NumberFormatException e) {
				// keep the entity as it is
			}
		}
		return sUnicode;
	}
    /**
     * Unescapes keys and values and stores the property names in lower case.
     *
     * @param properties the properties to decode
     */
    public static void decodeProps( Properties properties ) {
        HashMap<Object, Object> tmp = new HashMap<>(); // create a new map, because the keys can change
        for (Map.Entry<Object,Object> entry : properties.entrySet()) {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            // "content" is kept verbatim, including the case of its key.
            if("content".equals(key)) { // no need to unescape
                tmp.put(key,value );
                continue;
            }

            key = unescapeHtml( key ); // html
            key = key.toLowerCase();
            value = unescapeHtml( value );  // html
            tmp.put(key, value); // can't have concurrent modification of a property's key/value pairs
        }
        // Refills the same object, so the caller sees the decoded keys. Keys that differ only in
        // case end up as one entry, and iteration order decides which value remains.
        properties.clear();
        properties.putAll( tmp );
    }

    /**
     * @return An id that is unique for all equal report calls. That means only keys that are relevant for execution
     * of the report will be used. Each relevant key will be appended to the string.
     */
    public String getReportId() {
        // Computed once. Later changes to the properties do not change the id.
        if( reportIdCache == null) {
            reportIdCache = ReportKeyUtils.getRelevantParams(properties, true, false);
        }
        return reportIdCache;
    }

    /**
     * Same as {@link #getReportId()}. For internal use only.
     *
     * @return An id that is unique for all equal report calls. That means only keys that are relevant for execution
     * of the report will be used. Each relevant key will be appended to the string.
     */
    public String getReportName() {
        return getReportId();
    }

    /**
     * Gets the base properties of this id factory.
     *
     * @return  the base properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Gets the format of this report. This method call are same as {@link #getExportFormat()}.
     *
     * @return the format string
     */
    public String getOutputFormat() {
        return stripFormatSuffix( properties.getProperty( "export_fmt" ) );
    }

    /**
     * Gets the export format of this report. Same as {@link #getOutputFormat()}.
     *
     * @return the format string
     */
    public String getExportFormat() {
        return stripFormatSuffix( properties.getProperty( "export_fmt" ) );
    }

    /**
     * Remove for special export modes the export mode suffix if available.
     *
     * @param format the full format string
     * @return the format string without special parameters
     */
    String stripFormatSuffix( String format ) {
        if (format == null || format.length() == 0) {
            return format;
        }
        String simpleFormat = format;

        // remove the mode suffix, but not if an init parameter is given
        if (properties.getProperty("init", "").length() > 0) {
            return simpleFormat;
        }
        // Cuts at the last colon: "pdf:mode" becomes "pdf", and "a:b:c" becomes "a:b".
        int lastPos = simpleFormat.lastIndexOf(':');
        if (lastPos != -1) {
            simpleFormat = simpleFormat.substring(0, lastPos);
        }
        return simpleFormat;
    }

    /**
     * Gets the code of this key factory. <br>
     * See description of {@link #getReportId()}
     *
     * @return the code.
     * @see #getReportId()
     */
    @Override
    public String toString() {
        return getReportId();
    }
}
