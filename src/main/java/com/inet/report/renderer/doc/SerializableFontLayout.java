package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.font.layout.FontLayout;
import com.inet.thread.SessionLocal;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A extension of FontLayout which could be correctly serialized. The wrapped font layouts are kept in a session cache
 * and referenced by their index.
 */
@InternalApi
public class SerializableFontLayout extends FontLayout {

    /**
     * Per-session registry. A deserialized wrapper finds its font layout again only by its index
     * into fontLayouts, so entries are only appended here and never removed or reordered.
     */
    private static class SessionCache {

        private Map<FontLayout, SerializableFontLayout> layoutByFont = new HashMap<>();

        private List<FontLayout> fontLayouts = new ArrayList<>();
    }

    private static final SessionLocal<SessionCache> sessionCache = new SessionLocal<>();

    /**
     * Not serialized. After deserialization it is null and unwrap() restores it from the session
     * cache by index.
     */
    private transient FontLayout fontLayout;

    private int index;

    /**
     * Constructor only with known "fontLayout" instance.
     *
     */
    private SerializableFontLayout(FontLayout fontLayout, int index) {
        super(fontLayout.getName(), fontLayout.getStyle(), fontLayout.getSizeTwips());
        this.fontLayout = fontLayout;
        this.index = index;
    }

    /**
     * Returns the cached serializable wrapper for the given font layout, creating it if needed.
     *
     * @param fontLayout the font layout to wrap
     * @return the serializable font layout
     */
    public static SerializableFontLayout get(FontLayout fontLayout) {
        // The cache is created on first use in a session and then reused for every later call in
        // that session.
        SessionCache cache = sessionCache.get();
        if (cache == null) {
            cache = new SessionCache();
            sessionCache.set(cache);
        }

        SerializableFontLayout result = cache.layoutByFont.get(fontLayout);
        if (result != null) {
            return result;
        }

        // The size is read before the add, so it equals the new entry's list index. With three
        // cached layouts, the new one gets index 3.
        int pos = cache.fontLayouts.size();
        cache.fontLayouts.add(fontLayout);
        result = new SerializableFontLayout(fontLayout, pos);
        cache.layoutByFont.put(fontLayout, result);
        // The wrapper is also registered under itself, so get() called with this wrapper returns
        // it instead of adding a second entry.
        cache.layoutByFont.put(result, result);
        return result;
    }

    /**
     * Return the {@link FontLayout} of this instance. After deserialization it is looked up in the session cache.
     *
     * @return the {@link FontLayout}
     */
    @Override
    public FontLayout unwrap() {
        // Only the current session's cache is consulted. That cache must already hold this index,
        // so the wrapper has to be deserialized in a session that created it.
        if (fontLayout == null) {
            SessionCache cache = sessionCache.get();
            fontLayout = cache.fontLayouts.get(index);
        }
        return fontLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int stringWidthSpecial(String s) {
        return unwrap().stringWidthSpecial(s);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int charWidth(int ch) {
        return unwrap().charWidth(ch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAscent() {
        return unwrap().getAscent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDescent() {
        return unwrap().getDescent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLeading() {
        return unwrap().getLeading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int stringWidth(String s) {
        return unwrap().stringWidth(s);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItalicIndent() {
        return unwrap().getItalicIndent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares the unwrapped layouts, so from this side a wrapper equals the plain FontLayout
        // it wraps as well as any other wrapper of it.
        if (obj instanceof FontLayout) {
            return unwrap().equals(((FontLayout)obj).unwrap());
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Font getJavaFont() {
        return unwrap().getJavaFont();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSymbolCodePage() {
        return unwrap().isSymbolCodePage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExtraLeading(int l) {
        unwrap().setExtraLeading(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getExtraLeading() {
        return unwrap().getExtraLeading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canDisplay(char c) {
        return unwrap().canDisplay(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap<Character, FontLayout> getCharToFontLayoutMap() {
        return unwrap().getCharToFontLayoutMap();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return unwrap().toString();
    }

}
