/*
 * Encodes the page offset hint table for a list of pages. The constructor scans the pages for the
 * smallest and largest offset, length, shared reference count and shared index, and it derives a
 * bit width for each. writeTo writes a header with those minimums and widths, then the per-page
 * columns in turn: offset deltas, length deltas, reference counts, all indices, and length deltas
 * again. Each column is flushed before the next starts.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.report.renderer.pdf.writers.BitWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PageOffsetHintTable {

    private List<LinearPage> entries = new LinkedList<LinearPage>();
    private int pageOffsetBits;
    private int lengthBits;
    private int objectCountBits;
    private int indexBits;
    private int reserved;
    /**
     * Written as the last header field.
     */
    private int flags = 1;
    private int minLength;
    private int minOffset;
    private int firstPageEnd;

    public PageOffsetHintTable( List<LinearPage> pages, int firstPageEnd )
    {
        // The caller's list replaces the initial LinkedList and is used as is, not copied.
        this.entries = pages;
        this.firstPageEnd = firstPageEnd;

        minOffset = Integer.MAX_VALUE;
        int maxOffset = 0;

        minLength = Integer.MAX_VALUE;
        int maxLength = 0;

        int maxPageObjects = 0;
        int maxIndex = 0;

        for( LinearPage entry : this.entries )
        {
            if( entry.getOffset() < minOffset )
                minOffset = entry.getOffset();
            if( entry.getOffset() > maxOffset )
                maxOffset = entry.getOffset();

            if( entry.getLength() < minLength )
                minLength = entry.getLength();
            if( entry.getLength() > maxLength )
                maxLength = entry.getLength();

            int size = entry.getObjectIndices().size();
            if( size > maxPageObjects )
                maxPageObjects = size;

            for( int index : entry.getObjectIndices() )
            {
                if( index > maxIndex )
                    maxIndex = index;
            }
        }
        // Width is log2 of the range plus one, rounded; offsets spanning 1000 give 9.97 + 1, which
        // rounds to 11 bits. A range of 0 gives log of 0 as negative infinity, which rounds and
        // casts to a width of 0.
        pageOffsetBits = (int)Math.round( Math.log( maxOffset - minOffset ) / Math.log( 2 ) + 1 );
        lengthBits = (int)Math.round( Math.log( maxLength - minLength ) / Math.log( 2 ) + 1 );
        objectCountBits = (int)Math.round( Math.log( maxPageObjects ) / Math.log( 2 ) + 1 );
        // A page with no shared indices leaves maxIndex at 0, so the same cast yields 0 bits here.
        indexBits = (int)Math.round( Math.log( maxIndex ) / Math.log( 2 ) + 1 );
    }

    public void writeTo( BitWriter out ) throws IOException
    {
        writeHeader( out );

        // Values are stored relative to the minimum, so the smallest offset is written as 0.
        for( LinearPage entry : entries )
            out.writeBits( pageOffsetBits, entry.getOffset() - minOffset );
        out.flush();

        for( LinearPage entry : entries )
            out.writeBits( lengthBits, entry.getLength() - minLength );
        out.flush();

        for( LinearPage entry : entries )
            out.writeBits( objectCountBits, entry.getObjectIndices().size() );
        out.flush();

        // Indices go out page by page in list order; their count per page matches the column just
        // written.
        for( LinearPage entry : entries )
        {
            for( int index : entry.getObjectIndices() )
            {
                out.writeBits( indexBits, index );
            }
        }
        out.flush();

        assert reserved == 0;
        // The last column repeats each page's length delta at the same width as the second column.
        for( LinearPage entry : entries )
            out.writeBits( lengthBits, entry.getLength() - minLength );
    }

    private void writeHeader( BitWriter out ) throws IOException {
        // Header order: minimum offset, first page value, offset width, minimum length, length
        // width.
        out.writeInt( minOffset );
        out.writeInt( firstPageEnd );
        out.writeShort( pageOffsetBits );
        out.writeInt( minLength );
        out.writeShort( lengthBits );
        // Three header fields are written as plain zeros, after which the count and index widths
        // follow.
        out.writeInt( 0 );
        out.writeShort( 0 );
        out.writeInt( 0 );
        out.writeShort( lengthBits );
        out.writeShort( objectCountBits );
        out.writeShort( indexBits );
        out.writeShort( reserved );
        out.writeShort( flags );
    }

}
