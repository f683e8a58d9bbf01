package com.inet.report.renderer.doc;

import com.inet.annotations.InternalApi;
import com.inet.report.certificate.CertificateInfo;

import java.net.URL;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Meta data for the document that should be written by a {@link DocumentWriter}.
 *
 */
@InternalApi
public interface DocumentMetaData {

    /**
     * Value that should be set for the Producer/Generator/CreatorTool metadata value.
     */
    public static final String GENERATOR = "i-net Clear Reports";

    /**
     * Key for a optional property containing the selected facturx profile level.
     */
    public static final String PROPERTY_KEY_FACTURX = "facturx-level";

    /**
     * Returns the content of a thumbnail representing the document.
     * 
     * @return data of the image matching the pages image options
     */
    byte[] getThumbnailData();

    /**
     * @return title of the document
     */
    public String getTitle();

    /**
     * This is mostly used for formatting numbers in the locale of the document.
     * 
     * @return the locale of the resources in the report
     */
    public @Nonnull Locale getResourceLocale();

    /**
     * @return currency drawn in the document
     */
    public Currency getCurrency();

    /**
     * @return author of the document
     */
    public String getAuthor();

    /**
     * @return keywords of the document
     */
    public String getKeyWords();

    /**
     * @return subject of the document
     */
    public String getSubject();

    /**
     * @return template used for creating the report
     */
    public String getTemplate();

    /**
     * @return comments of the document
     */
    public String getComments();

    /**
     * @return the date and time when the report was printed
     */
    public @Nonnull Date getPrintTime();

    /**
     * Returns the number of groups a reports has.
     * 
     * @return the number of groups of the document meta data object or 0, if not applicable
     */
    public int getGroupLevelsCount();

    /**
     * @return CertificateInfo, used on signed PDF
     */
    public @Nullable CertificateInfo getCertificateInfo();

    /**
     * @return true if clipboard is enabled
     */
    public boolean isClipboardEnabled();

    /**
     * @return true if group tree is visible
     */
    public boolean isGroupTreeVisible();

    /**
     * @return if printing is enabled
     */
    public boolean isPrintingEnabled();

    /**
     * For ATS this is the same as the Producer.
     * 
     * @return the creator of the document
     */
    public @Nonnull String getCreator();

    /**
     * Returns the formats which are enabled in the report viewer.
     * 
     * @return formats which are enabled in the report viewer.
     */
    public String[] getEnabledFormats();

    /**
     * Returns the base URL of all enabled report parts.
     * 
     * @return the base URL of all enabled report parts.
     */
    public URL getReportURL();

    /**
     * Form print object found.
     * 
     * @return Form print object found.
     */
    public boolean isFormPrint();

    /**
     * Optional property that late will be put into the documents meta data.
     * 
     * @param key the key to get the value
     * @return the value or null, if not available
     */
    @Nullable
    public String getProperty( @Nonnull String key );

}
