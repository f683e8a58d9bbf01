package com.inet.report.crosstab;

import com.inet.report.CrossTabHeader;
import com.inet.report.FieldElement;
import com.inet.report.crosstab.CrossTabSettings.LabelPlacement;

import javax.annotation.Nonnull;

/**
 * Settings for a specific header row/column in CrossTab report elements.
 */
public interface CrossTabHeaders {
    /**
     * Get the field element for a specific level.
     *
     * @param level Level in crosstab group.
     * @param headerIndex Index of the header in the crosstab.
     * @param summaryIndex Index of the summary field.
     * @return The field element.
     */
    public @Nonnull
    FieldElement getFieldElement( int level, int headerIndex, int summaryIndex );

    /**
     * Get the definition of a header.
     *
     * @param level Index of the headers column or row in the crosstab.
     * @return The header definition.
     */
    public CrossTabHeader getCrossTabHeader( int level );

    /**
     * Get the label placement of a specific label.
     * 
     * @param level level the field element belongs to
     * @return the LabelPlacement for this group/level.
     */
    public LabelPlacement getLabelPlacement( int level );

}
