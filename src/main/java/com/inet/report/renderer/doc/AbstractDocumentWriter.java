package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.plugin.ServerPluginManager;
import com.inet.report.ReportException;
import com.inet.report.output.DocumentOutput;

import java.util.Objects;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Basic writer, holds data objects and checks correct method call during the document generation:
 * <ol>
 * <li>startDocument</li>
 * <li>for each page: startPage and endPage</li>
 * <li>endDocument</li>
 * </ol>
 */
@InternalApi
public abstract class AbstractDocumentWriter implements DocumentWriter {

    /**
     * Boolean to know if the Facturx plugin is loaded.
     */
    protected static final boolean FACTUR_X = ServerPluginManager.getInstance().isPluginLoaded("facturx");

    /**
     * Set once by setOutput and never replaced. getPages returns null until then.
     */
    private DocumentOutput output;
    /**
     * Starts at 0, which matches no state constant, so every checkState fails until setOutput has
     * run.
     */
    private int state;
    private DocumentMetaData metaData;
    private Properties userProperties;

    /**
     * documentStarted -- the documentStart was called
     */
    protected static final int STATE_BEFORE_PAGE = 1;
    /**
     * pageStarted -- the page was started
     */
    protected static final int STATE_IN_PAGE = 2;
    /**
     * documentEnded -- the document was ended
     */
    protected static final int STATE_DOC_END = 5;

    @Override
    public void setOutput( @Nonnull DocumentOutput pages ) throws ReportException {
        Objects.requireNonNull(pages, "parameter pages is null");
        // A second call throws, even after endDocument, so one instance can write only one
        // document.
        if (this.output != null) {
            throw new IllegalStateException("pages already set");
        }
        this.output = pages;
        // Opens the state machine. Setup calls, startDocument and startPage are allowed from here.
        state = STATE_BEFORE_PAGE;
    }

    @Override
    public void setUserProperties( @Nullable Properties props ) {
        // The value is stored before the state check, so it stays set even when the check throws.
        // setMetaData behaves the same way.
        userProperties = props;
        checkState( STATE_BEFORE_PAGE );
    }

    @Override
    public void setMetaData( @Nonnull DocumentMetaData metaData ) {
        this.metaData = metaData;
        checkState( STATE_BEFORE_PAGE );
    }

    /**
     * Returns the MetaData on the document.
     * 
     * @return MetaData
     */
    protected DocumentMetaData getMetaData() {
        return metaData;
    }

    /**
     * Returns the user properties on the document.
     * 
     * @return Properties
     */
    protected Properties getProperties() {
        return userProperties;
    }

    @Override
    public void setSheetName( String sheetName ) {
        // override
    }

    @Override
    public void setPageLayout( int width, int height, boolean landscape, int topMargin, int leftMargin,
            int bottomMargin, int rightMargin ) throws ReportException {
        // Subclasses that override lifecycle or layout methods must call super, or these checks
        // and state transitions are lost.
        checkState( STATE_BEFORE_PAGE );
        // override
    }

    @Override
    public void setColumnWidths( int[] widths ) {
        // override
    }

    // page
    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument() throws ReportException {
        // Does not change the state, so setup calls are still allowed afterwards and a repeated
        // call is not rejected.
        checkState( STATE_BEFORE_PAGE );
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void startPage() throws ReportException {
        checkState( STATE_BEFORE_PAGE );
        this.state = STATE_IN_PAGE;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void endPage() throws ReportException {
        // Each endPage must pair with one startPage. A second endPage without a new startPage
        // throws.
        checkState( STATE_IN_PAGE ); //this method is called only after page-start
        this.state = STATE_BEFORE_PAGE;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument() throws ReportException {
        // Ending the document while a page is open is rejected. STATE_DOC_END matches no later
        // check, so any further lifecycle call throws.
        checkState( STATE_BEFORE_PAGE ); //this method is called only after page end

        this.state = STATE_DOC_END;
    }

    @Override
    public void addAttchment( @Nonnull String fileName, @Nonnull byte[] data,
            @Nullable String additionalWriterOptions ) {
        // nothing to do
    }

    /**
     * The clean method is called if the engine is shut down without executing the exports.
     */
    @Override
    public void clean() {
        // no action
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nullable StructureWriter getStructureWriter() {
        return null;
    }

    /**
     * If the state of document writing is not as expected
     * 
     * @param neededState the state to check
     * @throws IllegalStateException if the state of document writing is not as expected
     */
    protected void checkState( int neededState ) throws IllegalStateException {
        if (state != neededState) {
            throw new IllegalStateException( "method is called in an invalid state: " + state );
        }
    }

    protected DocumentOutput getPages() {
        return output;
    }
}
