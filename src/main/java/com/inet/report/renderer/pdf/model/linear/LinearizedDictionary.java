/*
 * Writes the linearization parameter dictionary: a fixed /Linearized 1.0 marker followed by the
 * /L, /H, /O, /E, /N and /T entries, one per line. Each number comes straight from a field set by
 * the caller. The setters compute nothing, so every value must be known and set before
 * writeDictionary runs. A setter that is never called leaves 0 in its entry.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.report.renderer.pdf.model.PdfDictionary;
import com.inet.report.renderer.pdf.model.PdfModel;
import com.inet.report.renderer.pdf.model.PdfObject;
import com.inet.report.renderer.pdf.writers.NumberWriter;
import com.inet.shared.utils.MemoryStream;

public class LinearizedDictionary extends PdfDictionary {

    private int fileLength;
    private int hintOffset;
    private int hintLength;
    private int firstPageObject;
    private int endOfFirstPage;
    private int pageCount;
    private int mainXrefOffset;

    public LinearizedDictionary( PdfModel parent ) {
        super( parent, PdfObject.Kind.INDIRECT );
    }

    @Override
    protected void writeDictionary( MemoryStream out ) {
        // The entries are written in a fixed order, each ended by a newline, and their values are
        // the caller's ints, unchecked.
        out.writeASCII( "/Linearized 1.0\n" );

        out.writeASCII( "/L " );
        NumberWriter.writeNumber( out, fileLength );
        out.write( '\n' );

        // /H holds the hint stream offset and length as a two-element array; for example, offset
        // 1200 and length 300 give "/H [ 1200 300]".
        out.writeASCII( "/H [ " );
        NumberWriter.writeNumber( out, hintOffset );
        out.write( ' ' );
        NumberWriter.writeNumber( out, hintLength );
        out.write( ']' );
        out.write( '\n' );

        out.writeASCII( "/O " );
        NumberWriter.writeNumber( out, firstPageObject );
        out.write( '\n' );

        out.writeASCII( "/E " );
        NumberWriter.writeNumber( out, endOfFirstPage );
        out.write( '\n' );

        out.writeASCII( "/N " );
        NumberWriter.writeNumber( out, pageCount );
        out.write( '\n' );

        // /T takes the value given to setMainXrefOffset.
        out.writeASCII( "/T " );
        NumberWriter.writeNumber( out, mainXrefOffset );
        out.write( '\n' );
    }

    public void setFileLength( int fileLength ) {
        this.fileLength = fileLength;
    }

    public void setMainXrefOffset( int mainXrefOffset ) {
        this.mainXrefOffset = mainXrefOffset;
    }

    public void setEndOfFirstPage( int endOfFirstPage ) {
        this.endOfFirstPage = endOfFirstPage;
    }

    public void setFirstPageObject( int firstPageObject ) {
        this.firstPageObject = firstPageObject;
    }

    public void setPageCount( int pageCount ) {
        this.pageCount = pageCount;
    }

    public void setHintLength( int hintLength ) {
        this.hintLength = hintLength;
    }

    public void setHintOffset( int hintOffset ) {
        this.hintOffset = hintOffset;
    }
}
