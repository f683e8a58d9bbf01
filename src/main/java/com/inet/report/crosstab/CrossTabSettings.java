package com.inet.report.crosstab;

import com.inet.report.CrossTabDescriptionSection;
import com.inet.report.Group;
import com.inet.report.SummaryField;

/**
 * Settings for CrossTab report elements.
 */
public interface CrossTabSettings {
    /**
     * Placement of the total label of a group level.
     */
    public static enum LabelPlacement {
        /**
         * CrossTabGroupNode.layout puts the total node of this level in front of the level's other
         * children.
         */
        AsFirst,
        /**
         * The total node is appended after the level's other children.
         */
        AsLast,
        /**
         * No total node is added for this level.
         */
        Suppress,
        /**
         * The nodes of this level are dropped: layout lifts their children into the parent under
         * merged keys. No total node is added for the level.
         */
        SuppressGroupLabel
    }

    /**
     * @return the row category count.
     */
    public int getRowGroupCount();

    /**
     * Get the row group.
     * 
     * @param i index of the group
     * @return the row group
     */
    public Group getRowGroup(int i);

    /**
     * @return the column category count.
     */
    public int getColumnGroupCount();

    /**
     * Get the column group.
     * 
     * @param i index of the group
     * @return the column group
     */
    public Group getColumnGroup(int i);

    /**
     * @return the number of summary fields
     */
    public int getSummaryFieldsCount();

    /**
     * Get the summary field.
     * 
     * @param i index of the field
     * @return the summary field
     */
    public SummaryField getSummaryField(int i);

    /**
     * @return true, if the summary field is horizontal.
     */
    public boolean getSummaryHorizontal();

    /**
     * @return result of the cross tab calculation.
     */
    public CrossTabData getCrossTabData();

    /**
     * Returns the header settings of the row or column categories.
     * 
     * @param axis to define, if row or column header.
     * @return header for the cross tab
     */
    public CrossTabHeaders getHeader(CrossTabGrid.Axis axis);

    /**
     * @return the {@link CrossTabDescriptionSection} of the cross tab.
     */
    public CrossTabDescriptionSection getDescriptionSection();

    /**
     * Is the cross tab configured with one header field per summary field?
     * 
     * @return true, if one header field per summary field.
     */
    public boolean getSeparateLabelPerSummaryValue();
}
