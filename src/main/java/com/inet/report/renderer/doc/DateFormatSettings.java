package com.inet.report.renderer.doc;

import java.util.TimeZone;

import javax.annotation.Nullable;

/**
 * DateFormatsettings hold date related information.
 */
public class DateFormatSettings implements FormatSettings {

    private final int dateFormatType;

    private final int dateOrder;

    private final int yearType;

    private final int monthType;

    private final int dayType;

    private final int dayOfWeekType;

    private final int dateEraType;

    private final int dateCalendarType;

    private final String datePrefixSeparator;

    private final String dateFirstSeparator;

    private final String dateSecondSeparator;

    private final String dateSuffixSeparator;

    private final String dayOfWeekSeparator;

    private final int dayOfWeekPosition;

    private final int dayOfWeekEnclosure;

    /**
     * timeZone is the only field left out of hashCode and equals. Two settings that differ only in
     * time zone therefore compare equal and share a hash.
     */
    private final TimeZone timeZone;

    /**
     * The constructor.
     *
     * @param dateFormatType used for select the right params for rendering
     * @param dateOrder the date order
     * @param yearType the year type
     * @param monthType the month type
     * @param dayType the day type
     * @param dayOfWeekType the day of week type
     * @param dateEraType the era type
     * @param dateCalendarType the calendar type
     * @param datePrefixSeparator the prefix separator
     * @param dateFirstSeparator the first separator
     * @param dateSecondSeparator the second separator
     * @param dateSuffixSeparator the suffix separator
     * @param dayOfWeekSeparator the day of week separator
     * @param dayOfWeekPosition the day of week position
     * @param dayOfWeekEnclosure the day of week enclosure
     * @param timeZone the {@link TimeZone}
     */
    public DateFormatSettings(int dateFormatType, int dateOrder, int yearType, int monthType, int dayType, int dayOfWeekType,
            int dateEraType, int dateCalendarType, String datePrefixSeparator, String dateFirstSeparator,
            String dateSecondSeparator, String dateSuffixSeparator, String dayOfWeekSeparator, int dayOfWeekPosition,
            int dayOfWeekEnclosure, TimeZone timeZone) {
        // Values are stored as given, with no range checks. Separators and the time zone may be
        // null, and equals and hashCode both handle null separators.
        this.dateFormatType = dateFormatType;
        this.dateOrder = dateOrder;
        this.yearType = yearType;
        this.monthType = monthType;
        this.dayType = dayType;
        this.dayOfWeekType = dayOfWeekType;
        this.dateEraType = dateEraType;
        this.dateCalendarType = dateCalendarType;
        this.datePrefixSeparator = datePrefixSeparator;
        this.dateFirstSeparator = dateFirstSeparator;
        this.dateSecondSeparator = dateSecondSeparator;
        this.dateSuffixSeparator = dateSuffixSeparator;
        this.dayOfWeekSeparator = dayOfWeekSeparator;
        this.dayOfWeekPosition = dayOfWeekPosition;
        this.dayOfWeekEnclosure = dayOfWeekEnclosure;
        this.timeZone = timeZone;
    }

    /**
     * @return the date order
     */
    public int getDateOrder() {
        return dateOrder;
    }

    /**
     * @return the year type
     */
    public int getYearType() {
        return yearType;
    }

    /**
     * @return the month type
     */
    public int getMonthType() {
        return monthType;
    }

    /**
     * @return the day type
     */
    public int getDayType() {
        return dayType;
    }

    /**
     * @return the day of week type
     */
    public int getDayOfWeekType() {
        return dayOfWeekType;
    }

    /**
     * @return the date format type
     */
    public int getDateFormatType() {
        return dateFormatType;
    }

    /**
     * @return the era type
     */
    public int getDateEraType() {
        return dateEraType;
    }

    /**
     * @return the calendar type
     */
    public int getDateCalendarType() {
        return dateCalendarType;
    }

    /**
     * @return the prefix separator
     */
    public String getDatePrefixSeparator() {
        return datePrefixSeparator;
    }

    /**
     * @return the first separator
     */
    public String getDateFirstSeparator() {
        return dateFirstSeparator;
    }

    /**
     * @return the second separator
     */
    public String getDateSecondSeparator() {
        return dateSecondSeparator;
    }

    /**
     * @return the suffix separator
     */
    public String getDateSuffixSeparator() {
        return dateSuffixSeparator;
    }

    /**
     * @return the day of week separator
     */
    public String getDayOfWeekSeparator() {
        return dayOfWeekSeparator;
    }

    /**
     * @return the day of week position
     */
    public int getDayOfWeekPosition() {
        return dayOfWeekPosition;
    }

    /**
     * @return the day of week enclosure
     */
    public int getDayOfWeekEnclosure() {
        return dayOfWeekEnclosure;
    }

    /**
     * @return the TimeZone for this date format
     */
    public @Nullable TimeZone getTimeZone() {
        // Can return null, because the constructor accepts a null time zone without a check.
        return timeZone;
    }

    /**
     * Covers every field except timeZone, matching equals so that equal instances hash alike. Each
     * null separator contributes 0. A field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + dateCalendarType;
        result = prime * result + dateEraType;
        result = prime * result + ((dateFirstSeparator == null) ? 0 : dateFirstSeparator.hashCode());
        result = prime * result + dateFormatType;
        result = prime * result + dateOrder;
        result = prime * result + ((datePrefixSeparator == null) ? 0 : datePrefixSeparator.hashCode());
        result = prime * result + ((dateSecondSeparator == null) ? 0 : dateSecondSeparator.hashCode());
        result = prime * result + ((dateSuffixSeparator == null) ? 0 : dateSuffixSeparator.hashCode());
        result = prime * result + dayOfWeekEnclosure;
        result = prime * result + dayOfWeekPosition;
        result = prime * result + ((dayOfWeekSeparator == null) ? 0 : dayOfWeekSeparator.hashCode());
        result = prime * result + dayOfWeekType;
        result = prime * result + dayType;
        result = prime * result + monthType;
        result = prime * result + yearType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a DateFormatSettings.
        if (getClass() != obj.getClass())
            return false;
        DateFormatSettings other = (DateFormatSettings) obj;
        if (dateCalendarType != other.dateCalendarType)
            return false;
        if (dateEraType != other.dateEraType)
            return false;
        // Null-safe comparison: a null separator equals only another null separator. The same
        // pattern is used for each separator below.
        if (dateFirstSeparator == null) {
            if (other.dateFirstSeparator != null)
                return false;
        } else if (!dateFirstSeparator.equals(other.dateFirstSeparator))
            return false;
        if (dateFormatType != other.dateFormatType)
            return false;
        if (dateOrder != other.dateOrder)
            return false;
        if (datePrefixSeparator == null) {
            if (other.datePrefixSeparator != null)
                return false;
        } else if (!datePrefixSeparator.equals(other.datePrefixSeparator))
            return false;
        if (dateSecondSeparator == null) {
            if (other.dateSecondSeparator != null)
                return false;
        } else if (!dateSecondSeparator.equals(other.dateSecondSeparator))
            return false;
        if (dateSuffixSeparator == null) {
            if (other.dateSuffixSeparator != null)
                return false;
        } else if (!dateSuffixSeparator.equals(other.dateSuffixSeparator))
            return false;
        if (dayOfWeekEnclosure != other.dayOfWeekEnclosure)
            return false;
        if (dayOfWeekPosition != other.dayOfWeekPosition)
            return false;
        if (dayOfWeekSeparator == null) {
            if (other.dayOfWeekSeparator != null)
                return false;
        } else if (!dayOfWeekSeparator.equals(other.dayOfWeekSeparator))
            return false;
        if (dayOfWeekType != other.dayOfWeekType)
            return false;
        if (dayType != other.dayType)
            return false;
        if (monthType != other.monthType)
            return false;
        if (yearType != other.yearType)
            return false;
        return true;
    }
}
