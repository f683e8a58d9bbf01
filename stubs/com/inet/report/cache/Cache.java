/*
 * Stand-in for the report cache, which is not rebuilt: it keeps loaded engines by key until their timeout.
 */
package com.inet.report.cache;

import com.inet.report.Engine;
import com.inet.report.ReportException;
import com.inet.report.ReportKeyFactory;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps loaded engines for a while.
 */
public class Cache {

    private static final long TIMEOUT = 10 * 60 * 1000L;

    private static final Cache CACHE = new Cache();

    /**
     * Rejects properties that name no report.
     */
    private static final PropertiesChecker CHECKER = props -> {
        if( props.getProperty( "report", "" ).isEmpty() ) {
            throw new ReportException( "No report file is given.", 0 );
        }
    };

    private final Map<ReportCacheKey, Entry> entries = new ConcurrentHashMap<>();

    /**
     * Checks the properties of a report call before a key is made of them.
     */
    public interface PropertiesChecker {

        /**
         * @param props the properties
         * @throws ReportException if the properties are not allowed
         */
        void check( Properties props ) throws ReportException;
    }

    private record Entry( Engine engine, long expires ) {
    }

    /**
     * @return the cache
     */
    public static Cache getCache() {
        return CACHE;
    }

    /**
     * @return the checker of report properties
     */
    public static PropertiesChecker getPropertiesChecker() {
        return CHECKER;
    }

    /**
     * Makes the key of a report call.
     *
     * @param props the report properties
     * @param checker the checker of the properties
     * @param request the request, may be null
     * @return the key
     * @throws ReportException if the checker rejects the properties
     */
    public ReportCacheKey createKey( Properties props, PropertiesChecker checker, HttpServletRequest request ) throws ReportException {
        checker.check( props );
        return new ReportCacheKey( new ReportKeyFactory( props ).getReportId(), request == null ? null : request.getRemoteUser() );
    }

    /**
     * @param key the key
     * @return true if an engine is cached for the key and has not timed out
     */
    public boolean exists( ReportCacheKey key ) {
        Entry entry = entries.get( key );
        if( entry != null && entry.expires() < System.currentTimeMillis() ) {
            entries.remove( key, entry );
            return false;
        }
        return entry != null;
    }

    /**
     * Caches an engine.
     *
     * @param engine the engine
     * @param key the key
     */
    public void addEngine( Engine engine, ReportCacheKey key ) {
        entries.put( key, new Entry( engine, System.currentTimeMillis() + TIMEOUT ) );
    }

    /**
     * Starts the timeout of a cached engine anew.
     *
     * @param key the key
     */
    public void resetCacheTimeout( ReportCacheKey key ) {
        entries.computeIfPresent( key, ( k, entry ) -> new Entry( entry.engine(), System.currentTimeMillis() + TIMEOUT ) );
    }
}
