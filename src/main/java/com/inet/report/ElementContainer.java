package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.chart.plot.ChartStyle;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import javax.annotation.Nonnull;

/**
 * A container that can hold elements. This can be the whole report or a specific section.
 *
 */
@PublicApi
public interface ElementContainer extends SimpleElementContainer {

    /**
     * Add a new Box to the report.
     *
     * @param x the x position of the Box
     * @param y the y position of the Box
     * @param w the width of the Box
     * @param h the height of the Box
     * @param z the z position
     * @param section the section to insert this Box
     * @return the new Box
     */
    Box addBox( int x, int y, int w, int h, int z, Section section );

    /**
     * Add a new Chart to the report.
     *
     * @param axis the chart style
     * @param x the x position of this Chart
     * @param y the y position of this Chart
     * @param w the width of this Chart
     * @param h the height of this Chart
     * @return the new Chart
     * @throws IllegalArgumentException if any parameter is wrong
     */
    Chart2 addChart2( ChartStyle axis, int x, int y, int w, int h ) throws IllegalArgumentException;

    /**
     * Add a new cross table.
     *
     * @param x the left corner of this cross table
     * @param y the top corner of this cross table
     * @param summary the SummaryField for the data within the cross table
     * @return the new cross table
     * @throws IllegalArgumentException if any parameter is wrong
     */
    CrossTab addCrossTab( int x, int y, SummaryField summary ) throws IllegalArgumentException;

    /**
     * Add a new signature field or signature buttons into the report.
     *
     * @param x the position within the report
     * @param y the position within the report
     * @param w the width of the field
     * @param h the height of the field
     * @return the new signature element (field or button)
     * @throws IllegalArgumentException if any parameter is wrong
     */
    SignatureForm addSignatureForm( int x, int y, int w, int h ) throws IllegalArgumentException;

    /**
     * Add a new subreport.
     *
     * @param x the position within the report
     * @param y the position within the report
     * @param w the width of the subreport
     * @param h the height of the subreport
     * @return the new subreport
     * @throws IllegalArgumentException if any parameter is wrong
     */
    Subreport addSubreport( int x, int y, int w, int h ) throws IllegalArgumentException;

    /**
     * Add a new subreport.
     *
     * @param x the position within the report
     * @param y the position within the report
     * @param w the width of the subreport
     * @param h the height of the subreport
     * @param url to the report
     * @return the new subreport
     * @throws ReportException if the subreport could not be loaded
     * @throws MalformedURLException if url is not well-formed
     * @throws FileNotFoundException if the file cannot be found in the filesystem
     */
    Subreport addSubreport( int x, int y, int w, int h, String url ) throws ReportException, MalformedURLException, FileNotFoundException;

    /**
     * Add a {@link FormFieldElement} to the position of the {@link ElementContainer}.
     * 
     * @param x position from the top left corner of the parent
     * @param y position from the top left corner of the parent
     * @param w the width
     * @param h the height
     * @return the form field instance
     */
    @Nonnull
    FormFieldElement addFormField( int x, int y, int w, int h );

    /**
     * Create a control that can be used to sort the data interactively.
     *
     * @param field the field to bind this {@link InteractiveSorting}
     * @param x the position
     * @param y the position
     * @param w the width
     * @param h the height
     * @return the instance
     */
    InteractiveSorting addInteractiveSorting( Field field, int x, int y, int w, int h );

    /**
     * Add a new vertical line into the report.
     *
     * @param x the position within the report
     * @param y the position
     * @param height the height
     * @param section the section
     * @return the new line
     */
    Line addVerticalLine( int x, int y, int height, Section section );

    /**
     * Paste a previously created copy of a {@link Element}.
     *
     * @param o the source object, previously copied with {@link Element#copy()}.
     * @return the element created from the previous copy.
     * @throws ReportException if anything is wrong with the underlying element.
     */
    Element pasteElement( Object o ) throws ReportException;

    /**
     * Copy the content of the given {@link SimpleElementContainer} into this container.
     * 
     * @param sec the source container
     */
    void copyContent( SimpleElementContainer sec );

    /**
     * Move the given element to this container and remove it from the source one.
     *
     * @param o the element to move
     * @param sec the source container
     * @throws ReportException if anything is wrong with the underlying element.
     */
    void moveElement( Element o, SimpleElementContainer sec ) throws ReportException;
}
