package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;

/**
 * Interface to describe TextChunks layout related information that is not contained in it directly
 */
@InternalApi
public interface TabInfo {

    /**
     * @return the position that the text should have after the tab
     */
    int getOffset();

    /**
     * Tell the rendering engine what text alignment to use after the tab
     *
     * @return the alignment to use for following text
     */
    int getAlignment();

}
