package com.inet.report.util;

import com.inet.annotations.InternalApi;

import javax.annotation.Nullable;

/**
 * Helpers around the engine.
 */
@InternalApi
public class EngineUtils {

    /**
     * Checks whether a report allows an export format.
     *
     * @param enabledFormats the formats the report enables, or null if it enables every format
     * @param format the format to check
     * @return true if the format is enabled
     */
    public static boolean isExportFormatEnabled( @Nullable String[] enabledFormats, String format ) {
        if( enabledFormats == null ) {
            return true;
        }
        for( String enabled : enabledFormats ) {
            if( enabled.trim().equalsIgnoreCase( format ) ) {
                return true;
            }
        }
        return false;
    }
}
