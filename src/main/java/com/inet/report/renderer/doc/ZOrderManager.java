package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;

import javax.annotation.Nonnull;

/**
 * Manager for the Z order. This must be done in a central place because nested objects should be drawn above the
 * parent object.
 */
@InternalApi
public class ZOrderManager {

    /**
     * Type of drawn elements.
     */
    @InternalApi
    public enum ZOrderType {

        /** A section background. */
        SECTION_BACKGROUND,
        /** A MsoBox. */
        MSO_BOX,
        /** any other element */
        OTHER_ELEMENT
    }

    /** Counter for the drawing */
    private int zCounter;
    /** The counter at the begin of a subreport */
    private int subreportZBase;

    /**
     * Initialize a page for drawing. Shall be called for every page.
     */
    public void startPage() {
        zCounter = 0;
        subreportZBase = 0;
    }

    /**
     * Starts a new subreport.
     */
    public void startSubreport() {
        // Moves the base past the three slots (0, 1, 2) used so far, so subreport content stacks
        // above earlier content. For example, counter 0 becomes base 3, giving background 3, box 4
        // and other elements 5.
        zCounter += 3;
        subreportZBase = zCounter;
    }

    /**
     * End a subreport
     */
    public void endSubreport() {
        // Only the base is reset. zCounter keeps its value, so elements drawn after the subreport
        // still get a higher z index than its content.
        subreportZBase = 0;
    }

    /**
     * Gets the z index for the given drawing element.
     *
     * @param type specifies the element type
     * @return the z index related to the document element
     */
    public int getZIndex(@Nonnull ZOrderType type) {
        return switch (type) {
          case SECTION_BACKGROUND -> subreportZBase + 0; 
          case MSO_BOX -> subreportZBase + 1;
          case OTHER_ELEMENT -> zCounter + 2;
        };
    }
}
