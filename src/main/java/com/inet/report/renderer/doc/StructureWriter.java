package com.inet.report.renderer.doc;

import com.inet.report.renderer.pdf.model.structure.StructureTag;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface class for tagging objects
 */
public interface StructureWriter {

    /**
     * On which axes the cells are merged
     */
    enum MergeAxis {
        /**
         * Passed to mergeCells, whose axis argument may also be null.
         */
        Both, Column, Row
    }

    /**
     * Merges the cells of the given tag.
     *
     * @param tag
     * @param axis
     * @param startPos
     * @param endPos
     */
    public void mergeCells(@Nonnull StructureTag tag, @Nullable MergeAxis axis, int startPos, int endPos);

    /**
     * Ends the current span.
     */
    public void endSpan();
}
