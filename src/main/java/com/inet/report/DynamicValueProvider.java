package com.inet.report;

import com.inet.annotations.PublicApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * This interface must be implemented by any prompt field that wants to create default values
 * dynamically.
 *
 */
@PublicApi
public interface DynamicValueProvider extends Serializable {

    /**
     * Returns default values, at most 1000 of them.
     * @return default values for this prompt.
     */
    public default DefaultValue[] getDefaultValues() {
        // The callback returns true while fewer than 1000 values are collected and false right
        // after the 1000th, which tells the producer to stop.
        List<DefaultValue> dv = new ArrayList<>();
        getDefaultValues( ( v ) -> {
            dv.add( v );
            return dv.size() < 1000;
        } );
        // Reaching 1000 values is logged as an error; smaller counts are logged only in debug
        // mode.
        if( dv.size() >= 1000 ) {
            BaseUtils.error( "truncating results because the number of default values exceeded 1000!" );
        } else if( BaseUtils.isDebug() ) {
            BaseUtils.debug( "got " + dv.size() + " default values from this query." );
        }
        return dv.toArray( new DefaultValue[dv.size()] );
    }

    /**
     * Report default values.
     * @param defaultValueConsumer consumes default values as long callback function returns true.
     */
    void getDefaultValues( @Nonnull Function<DefaultValue,Boolean> defaultValueConsumer );
}
