package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontContext;

/**
 * Interface for renderer that support layout of HTML code at given position.
 */
@InternalApi
public interface HtmlLayout {

    /**
     * Renders a formated text as HTML code to the specified position.
     *
     * @param htmlString the html element to draw
     * @param fontContext the FontContext
     * @param x the left position
     * @param y the top position
     * @param width the width
     */
    void drawHtml(String htmlString, FontContext fontContext, int x, int y, int width);

}
