package com.inet.report.event;

import com.inet.annotations.PublicApi;
import com.inet.report.Engine;

import java.net.URL;

/**
 * Defines an event that occured after a report was loaded on an {@link Engine}.
 *
 */
@PublicApi
public class EngineFinishEvent
{

    /**
     * All fields are final and set once, so an event never changes after construction.
     */
    private final Engine engine;

    private final URL url;

    /**
     * In milliseconds, as the constructor states; it is stored without any check.
     */
    private final long executionTime;

    /**
     * Create a new event
     * 
     * @param engine the engine the report was loaded on.
     * @param url the url to the report file
     * @param executionTime the time loading the report took in milliseconds.
     */
    public EngineFinishEvent( Engine engine, URL url, long executionTime )
    {
        super();
        this.engine = engine;
        this.url = url;
        this.executionTime = executionTime;
    }

    /**
     * @return the engine the report was loaded on.
     */
    public Engine getEngine()
    {
        return engine;
    }

    /**
     * URL is url of the report file, before parameters, locale and timezone is appended.
     *
     * @return the reportUrl
     */
    public URL getUrl()
    {
        return url;
    }

    /**
     * @return the time the generation of the report took in milliseconds.
     */
    public long getExecutionTime()
    {
        return executionTime;
    }
}
