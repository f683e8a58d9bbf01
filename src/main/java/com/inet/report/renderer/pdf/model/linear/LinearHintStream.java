/*
 * Builds the binary data of a hint stream from the linearized pages. A shared object hint table is
 * built first, and each page then copies its shared object indices from it. A page offset hint
 * table is then built from those pages, and both tables are written back to back into one byte
 * array. build must run before the stream is written, because getStreamData and the /S entry read
 * the values it stores.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.report.renderer.pdf.model.PdfModel;
import com.inet.report.renderer.pdf.model.PdfObject;
import com.inet.report.renderer.pdf.model.PdfStream;
import com.inet.report.renderer.pdf.writers.BitWriter;
import com.inet.shared.utils.MemoryStream;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Generates the primary hint stream with the page offset hint table and the shared object hint table.
 */
public class LinearHintStream extends PdfStream {

    private byte[] data;
    private int hintStreamOffset; // offset of second hint table in the hint stream data

    public LinearHintStream( PdfModel parent ) {
        super( parent, PdfObject.Kind.INDIRECT );
    }

    public void build( List<LinearPage> pages, OffsetTable offsets, Collection<PdfObject> sharedObjects )
    {
        // The shared table must exist before the loop below, since computeIndices looks up each
        // page's shared objects in it; an empty page list fails here on get(0).
        SharedObjectHintTable sharedHintTable = new SharedObjectHintTable( offsets, pages.get( 0 ), sharedObjects );

        for( LinearPage page : pages )
            page.computeIndices( sharedHintTable );

        // The second argument is the recorded offset of the first page's own object, which the
        // page table writes into its header.
        PageOffsetHintTable hintTable = new PageOffsetHintTable( pages, offsets.getObjectOffset( pages.get( 0 ).getSource() ) );

        try
        {
            MemoryStream stream = new MemoryStream();
            BitWriter bitStream = new BitWriter( stream );

            hintTable.writeTo( bitStream );
            // Flushing before reading stream.size() makes the bits of the first table count in
            // that size.
            bitStream.flush();

            // This byte count becomes the /S entry, so a reader can find where the shared table
            // starts inside the data.
            hintStreamOffset = stream.size();

            sharedHintTable.writeTo( bitStream );
            bitStream.flush();

            data = stream.toByteArray();
        }
        catch( IOException e )
        {
            // The IOException is wrapped in an unchecked exception so build needs no throws
            // clause.
            throw new RuntimeException( e );
        }
    }

    @Override
    protected void writeExtraEntries( MemoryStream out ) {
        super.writeExtraEntries( out );
        out.writeASCII( "/S " + hintStreamOffset + "\n" );
    }

    @Override
    protected byte[] getStreamData() {
        return data;
    }
}
