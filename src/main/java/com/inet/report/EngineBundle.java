package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.formula.FormulaContext;
import com.inet.report.i18n.ReportErrorCode;
import com.inet.report.output.DocumentOutput;
import com.inet.report.prompt.Prompt;
import com.inet.report.renderer.base.DefaultEngineStatistics;
import com.inet.report.renderer.doc.controller.DocumentEngineController;
import com.inet.report.renderer.doc.controller.DocumentState;
import com.inet.report.util.EngineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * This {@link ReportGenerator} wraps a list of {@link Engine}s into one instance. This is useful if you want to process
 * multiple reports into one output.
 *
 */
@PublicApi
public class EngineBundle implements ReportGenerator {

    private final ArrayList<Engine> engines = new ArrayList<>();

    private final String format;

    private DocumentState documentState;

    private FormulaContext formulaContext;

    private DocumentOutput documentOutput;

    /**
     * Only these formats can be bundled. The constructor rejects any other format, and the enabled
     * formats of the first report are cut down to this list.
     */
    private static String[] supportedFormats = { "java", "html", "htm", "html.zip", "htm.zip", "pdf", "ps", "txt", "rtf",
        "png", "jpeg", "jpg", "gif", "bmp", "xlsx", "ods" };

    /**
     * Create a new {@link EngineBundle} which uses an export format for the report bundle.
     *
     * @param format the export format
     * @throws ReportException if the format is not supported
     */
    public EngineBundle( String format ) throws ReportException {
        // A null format defaults to "java" before it is validated.
        if( format == null ) {
            format = "java";
        }
        this.format = format;
        if( !Arrays.asList( supportedFormats ).contains( format ) ) {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.InvalidOutFmt, format );
        }
    }

    /**
     * Add a new report that can contain subreports. It will be a separate report but the output is stitched together.
     * The report will be loaded at this position.
     *
     * @param name the name of the report to add
     * @return the new {@link Engine}
     * @throws ReportException if the report can not be added
     */
    public Engine addReportFile( String name ) throws ReportException {
        // create a new context for the report(s)
        Engine engine;
        // The first report creates the document state and formula context. Every later report
        // shares them so all reports render into one document.
        if( documentState == null ) {
            engine = new Engine( format );
            // Only document-based controllers can be bundled; any other controller for the format
            // is rejected.
            if( !(engine.controller instanceof DocumentEngineController) ) {
                throw ReportExceptionFactory.createReportException( ReportErrorCode.InvalidOutFmt, format );
            }
            documentState = ((DocumentEngineController)engine.controller).getDocumentState();
            formulaContext = ((DocumentEngineController)engine.controller).formulaContext;
        } else {
            // use the first context that was created with the first report
            engine = new Engine( documentState, formulaContext );
        }
        engine.setReportFile( name );
        // Only the first engine's enabled formats are restricted. A null list means all supported
        // formats; otherwise the intersection with supportedFormats is kept.
        if( engines.size() == 0 ) {
            // we do the limit to allowed formats here
            ReportProperties properties = engine.getReportProperties();
            String[] formats = properties.getEnabledFormats();
            if( formats == null ) {
                properties.setEnabledFormats( supportedFormats );
            } else {
                ArrayList<String> fmts = new ArrayList<>();
                fmts.addAll( Arrays.asList( formats ) );
                fmts.retainAll( Arrays.asList( supportedFormats ) );
                properties.setEnabledFormats( fmts.toArray( new String[fmts.size()] ) );
            }
        }
        engines.add( engine );
        return engine;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDocumentOutput( DocumentOutput documentOutput ) {
        this.documentOutput = documentOutput;
    }

    /**
     * Check the prompts of all {@link Engine}s and throw a {@link PromptRequestWarning} if any value is missing or
     * invalid.
     *
     * @throws PromptRequestWarning if a prompt is missing or invalid in any engine of this instance
     * @throws ReportException if anything else is wrong
     */
    private void checkAllPrompts() throws PromptRequestWarning, ReportException {
        try {
            for( Engine e : engines ) {
                EngineUtils.checkPrompts( e, false );
            }
        } catch( PromptRequestWarning w ) {
            // The first missing prompt in any engine raises one warning that lists the prompts of
            // all engines.
            throw new PromptRequestWarning( "NeedPrompts", -601, collectPrompts() );
        }
    }

    /**
     * Collect the current prompts for all {@link Engine}s.
     *
     * @return the prompts
     */
    @Nonnull
    Prompt[] collectPrompts() {
        // Insertion order is kept. A same-named prompt from a later engine replaces the earlier
        // one's value but keeps its position.
        Map<String, Prompt> prompts = new LinkedHashMap<>();
        for( Engine e : engines ) {
            Prompt[] promptsEngine = PromptSupport.createSerializablePrompts( e );
            for( Prompt p : promptsEngine ) {
                prompts.put( p.getName(), p );
            }
        }
        return prompts.values().toArray( new Prompt[prompts.size()] );
    }

    /*
     * (non-Javadoc)
     * @see com.inet.report.ReportGenerator#execute()
     */
    @Override
    public void execute() throws ReportException {
        checkAllPrompts();
        // execute all engines, merge it into one result
        int indexStart = 0;
        for( int i = 0; i < engines.size(); i++ ) {
            Engine engine = engines.get( i );
            // Each engine may replace the output, and the next engine continues on the updated
            // one.
            engine.documentOutput = documentOutput;
            DocumentEngineController controller = (DocumentEngineController)engine.controller;
            controller.setBundlePosition( i == 0, i == engines.size() - 1 );
            // The offset is the negative page count of all earlier engines. With engines of 3 and
            // 5 pages, the second gets -3 and the third gets -8.
            controller.pageOffset = -indexStart;
            engine.execute();
            indexStart += engine.getDocumentPageCount();
            documentOutput = engine.documentOutput;
        }
    }

    /**
     * Return the first {@link Engine}.
     *
     * @return the first {@link Engine}
     * @throws ReportException is no engines are added
     */
    public Engine getEngine0() throws ReportException {
        if( engines.size() == 0 ) {
            throw ReportExceptionFactory.createReportException( ReportErrorCode.NoRptFile );
        }
        return engines.get( 0 );
    }

    /**
     * Return all {@link Engine}s.
     *
     * @return all engines in this {@link EngineBundle}
     */
    public List<Engine> getEngines() {
        return Collections.unmodifiableList( engines );
    }

    /*
     * (non-Javadoc)
     * @see com.inet.report.ReportGenerator#getPageCount()
     */
    @Override
    public int getPageCount() throws ReportException {
        // Page count and page data are read from the first engine, which holds the document state
        // shared by all engines.
        return getEngine0().getPageCount();
    }

    /*
     * (non-Javadoc)
     * @see com.inet.report.ReportGenerator#getPageData(int)
     */
    @Override
    public byte[] getPageData( int pagenr ) throws ReportException {
        return getEngine0().getPageData( pagenr );
    }

    /*
     * (non-Javadoc)
     * @see com.inet.report.ReportGenerator#stop(java.lang.String)
     */
    @Override
    public void stop( String message ) {
        for( Engine e : engines ) {
            e.stop( message );
        }
    }

    @Override
    public @Nonnull EngineStatistics getStatistics() {
        // An empty bundle reports fresh, empty statistics instead of throwing.
        if( engines.size() == 0 ) {
            return new DefaultEngineStatistics();
        }
        return engines.get( 0 ).getStatistics();
    }

    @Override
    public void setUserProperties( Properties properties ) throws ReportException {
        for( Engine e : engines ) {
            e.setUserProperties( properties );
        }
    }

    @Override
    public void setClientLocale( @Nonnull Locale clientLocale ) throws ReportException {
        for( Engine e : engines ) {
            e.setClientLocale( clientLocale );
        }
    }

    @Override
    public void stopAfterPage( int pageNr ) {
        for( Engine e : engines ) {
            e.stopAfterPage( pageNr );
        }
    }

    @Override
    public void setPrompt( String name, String textValue ) throws ReportException {
        for( Engine e : engines ) {
            e.setPrompt( name, textValue );
        }
    }

    @Override
    public PromptField getPromptField( String name ) throws ReportException {
        // The first engine that knows the name wins.
        for( Engine e : engines ) {
            PromptField p = e.getPromptField( name );
            if( p != null ) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void setPrompt( String value, int index ) throws ReportException {
        // The index counts prompt fields across all engines in order. For example, if the first
        // engine has 2 prompts, index 3 sets prompt 1 of the second engine. An index beyond the
        // total does nothing.
        int count = 0;
        for( Engine e : engines ) {
            Fields f = e.getFields();
            int idx = index - count;
            if( f.getPromptFieldsCount() > idx ) {
                e.setPrompt( value, idx );
                return;
            }
            count += f.getPromptFieldsCount();
        }
    }

}
