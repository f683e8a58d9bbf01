/*
 * Stand-in for the plugin server's configuration: string values by key, kept in memory or in a
 * properties file that every change is written to.
 */
package com.inet.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A configuration of the server.
 */
public class Configuration {

    private final Properties values = new Properties();

    private final Path file;

    /**
     * Creates a configuration that lives in memory.
     */
    public Configuration() {
        file = null;
    }

    /**
     * Creates a configuration that is read from and written to a properties file.
     *
     * @param file the file; it may not exist yet
     * @throws IOException if the file can not be read
     */
    public Configuration( Path file ) throws IOException {
        this.file = file;
        if( Files.exists( file ) ) {
            try( InputStream in = Files.newInputStream( file ) ) {
                values.load( in );
            }
        }
    }

    /**
     * @param key the key
     * @return the value or null if not set
     */
    public String get( String key ) {
        return values.getProperty( key );
    }

    /**
     * @param key the key
     * @param defaultValue the value returned if the key is not set
     * @return the value or the default
     */
    public String get( String key, String defaultValue ) {
        return values.getProperty( key, defaultValue );
    }

    /**
     * Sets a value and writes the file, if any.
     *
     * @param key the key
     * @param value the value
     */
    public void put( String key, String value ) {
        values.setProperty( key, value );
        if( file != null ) {
            try( OutputStream out = Files.newOutputStream( file ) ) {
                values.store( out, null );
            } catch( IOException e ) {
                throw new UncheckedIOException( e );
            }
        }
    }
}
