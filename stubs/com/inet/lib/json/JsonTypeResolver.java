/*
 * Stand-in for the platform's JSON type resolver: names the type of a property whose declared
 * type is too general to read it.
 */
package com.inet.lib.json;

import java.lang.reflect.Type;

/**
 * Resolves the type a property of a JSON object is read as.
 */
public interface JsonTypeResolver {

    /**
     * Returns the type to read a property of an object as.
     *
     * @param parent the object that holds the property, with its other properties read
     * @param property the name of the property
     * @return the type, or null to read it as its declared type
     */
    Type getType( Object parent, String property );
}
