/*
 * Immutable pair of an order code and a separator string that compares by value: equals and
 * hashCode both use exactly these two fields, so equal patterns hash alike and can serve as map
 * keys.
 */
package com.inet.report.renderer.doc;

/**
 * Struct for date time format pattern.
 */
public class DateTimePattern {

    private final int dateTimeOrder;

    private final String dateTimeSeparator;

    /**
     * The constructor.
     *
     * @param dateOrder
     * @param dateTimeSeparator
     */
    public DateTimePattern(int dateOrder, String dateTimeSeparator) {
        // The parameter named dateOrder is stored as dateTimeOrder, and nothing is validated, so
        // any int and a null separator are accepted.
        this.dateTimeOrder = dateOrder;
        this.dateTimeSeparator = dateTimeSeparator;
    }

    /**
     * @return dateOrder
     */
    public int getDateTimeOrder() {
        return dateTimeOrder;
    }

    /**
     * @return dateTime separator
     */
    public String getDateTimeSeparator() {
        return dateTimeSeparator;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + dateTimeOrder;
        // A null separator adds 0 here, matching equals, which treats two null separators as
        // equal; for example, order 1 with a null separator gives 31*(31*1+1)+0 = 992.
        result = prime * result + ((dateTimeSeparator == null) ? 0 : dateTimeSeparator.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain DateTimePattern.
        if (getClass() != obj.getClass())
            return false;
        DateTimePattern other = (DateTimePattern) obj;
        if (dateTimeOrder != other.dateTimeOrder)
            return false;
        if (dateTimeSeparator == null) {
            if (other.dateTimeSeparator != null)
                return false;
        } else if (!dateTimeSeparator.equals(other.dateTimeSeparator))
            return false;
        return true;
    }
}
