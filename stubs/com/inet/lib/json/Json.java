/*
 * Stand-in for the platform's JSON converter, handing on to Gson.
 */
package com.inet.lib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Converts objects from and to JSON.
 */
public class Json {

    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy( ToNumberPolicy.LONG_OR_DOUBLE ).create();

    /**
     * Reads an object.
     *
     * @param json the JSON text
     * @param type the class to read
     * @param <T> the type to read
     * @return the object
     */
    public <T> T fromJson( String json, Class<T> type ) {
        return gson.fromJson( json, type );
    }

    /**
     * Reads an object, asking a resolver for the types of its properties.
     *
     * @param reader the JSON text
     * @param type the class to read
     * @param resolver the resolver, or null
     * @param <T> the type to read
     * @return the object
     * @throws IOException if reading fails
     */
    public <T> T fromJson( Reader reader, Class<T> type, JsonTypeResolver resolver ) throws IOException {
        JsonElement tree = JsonParser.parseReader( reader );
        T result = gson.fromJson( tree, type );
        if( resolver != null && result != null && tree.isJsonObject() ) {
            JsonObject object = tree.getAsJsonObject();
            for( Class<?> c = type; c != Object.class; c = c.getSuperclass() ) {
                for( Field field : c.getDeclaredFields() ) {
                    Type resolved = resolver.getType( result, field.getName() );
                    if( resolved != null && object.has( field.getName() ) && !Modifier.isStatic( field.getModifiers() ) ) {
                        try {
                            field.setAccessible( true );
                            field.set( result, gson.fromJson( object.get( field.getName() ), resolved ) );
                        } catch( IllegalAccessException e ) {
                            throw new IOException( e );
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes an object.
     *
     * @param object the object
     * @return the JSON text
     */
    public String toJson( Object object ) {
        return gson.toJson( object );
    }

    /**
     * Writes an object.
     *
     * @param object the object
     * @param writer the target
     * @throws IOException if writing fails
     */
    public void toJson( Object object, Writer writer ) throws IOException {
        gson.toJson( object, writer );
        writer.flush();
    }
}
