package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.output.DocumentOutput;

import java.util.Locale;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * This interface is used to execute one report.
 */
@PublicApi
public interface ReportGenerator {

    /**
     * Sets the document output to which the report generator should write, or stores the result there.
     *
     * @param documentOutput the document output
     */
    public void setDocumentOutput( DocumentOutput documentOutput );

    /**
     * Sets the user properties (the map that must be given when executing the report).
     *
     * @param userProperties The userProperties to set.
     * @throws ReportException If available.
     */
    public void setUserProperties( Properties userProperties ) throws ReportException;

    /**
     * Sets the client locale
     *
     * @param clientLocale The clients locale
     * @throws ReportException If available.
     */
    public void setClientLocale( @Nonnull Locale clientLocale ) throws ReportException;

    /**
     * Set a page limit after which the generation has to be stopped.
     * @param stopPageCnt The number of pages after which the document generation should be stopped.
     */
    public void stopAfterPage( int stopPageCnt);

    /**
     * Sets the prompt with the given name to the given value.<br>
     * @param name name of the prompt
     * @param value value of the prompt
     * @throws ReportException If available.
     */
    public abstract void setPrompt( String name, String value ) throws ReportException;

    /**
     * Returns the prompt field with the given name.<br>
     * @param name name of the prompt
     * @return the PromptField for the given name.
     * @throws ReportException If available.
     */
    public abstract PromptField getPromptField( String name ) throws ReportException;

    /**
     * Sets the prompt with the given index to the given value.<br>
     * @param value value of the prompt
     * @param index number of the prompt (start with 0)
     * @throws ReportException If available.
     */
    public abstract void setPrompt( String value, int index ) throws ReportException;

    /**
     * Executes this report with the currently set prompts.
     *
     * @throws ReportException If available.
     * @see  #setPrompt(String, String)
     */
    public abstract void execute() throws ReportException;

    /**
     * Returns the number of pages for this report.
     *
     * @return the number of pages
     * @throws ReportException If available.
     */
    public abstract int getPageCount() throws ReportException;

    /**
     * Returns one page of this report.
     *
     * @param index page number (start with 0)
     * @return all (binary) data of this page
     * @throws ReportException If available.
     */
    public byte[] getPageData( int index ) throws ReportException;

    /**
     * Returns the statistic of the engine.
     * @return  a statistic object
     */
    @Nonnull
    public EngineStatistics getStatistics();

    /**
     * Stop the report engine thread (if any).
     *
     * @param reason A multiline reason why the engine was stopped.
     */
    public void stop( String reason );

}
