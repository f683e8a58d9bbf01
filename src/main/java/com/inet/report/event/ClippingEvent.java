package com.inet.report.event;

import com.inet.annotations.PublicApi;
import com.inet.report.Element;

import java.util.EventObject;

/**
 * Universal event which will be fired, whenever something of an element will be clipped.
 *
 * If from text cut sth or the borders have to cut, this event is for controlling of the cut event.
 * Normally clipping is hereby nearly always observed.
 *
 */
@PublicApi
public class ClippingEvent extends EventObject
{
    private Element element;
    private Object valueBeforeClip;
    private String clippedResult;

    /**
     * ClippingEvent constructor
     * @param source source
     * @param value value before clipping
     * @param valueAfter value after clipping
     */
    public ClippingEvent( Object source, Object value, String valueAfter )
    {
        // Delegates to the one-argument constructor. A source that is not an Element fails there
        // with ClassCastException, and a null source is rejected by EventObject.
        this( source );
        this.element = (Element)source;
        this.valueBeforeClip = value;
        this.clippedResult = valueAfter;
    }

    /**
     * ClippingEvent event constructor
     * @param source event source
     */
    public ClippingEvent( Object source )
    {
        super( source );
        this.element = (Element)source;
    }

    /**
     * Method to get the element, which fired this event.
     * @return element
     */
    public Element getElement()
    {
        return element;
    }

    /**
     * Get value before clipping occured
     * @return value before clip
     */
    public Object getValueBeforeClip()
    {
        // Null when the event was made with the one-argument constructor; the same holds for
        // getClippedResult().
        return valueBeforeClip;
    }

    /**
     * Get value after clipping occured
     * @return value after clip
     */
    public String getClippedResult()
    {
        return clippedResult;
    }


}
