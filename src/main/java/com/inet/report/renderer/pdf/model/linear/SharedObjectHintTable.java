/*
 * Builds the shared object hint table. It lists object lengths in a fixed order: the first page's
 * object, that page's page-only objects, its shared objects, and then the document's shared
 * objects. Each listed object is mapped to its list position. Pages look up those positions
 * through getObjectIndex. writeTo writes a header, every length relative to the minimum at one
 * common width, and then one zero bit per entry.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.lib.list.IntList;
import com.inet.report.renderer.pdf.model.PdfObject;
import com.inet.report.renderer.pdf.writers.BitWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SharedObjectHintTable {

    private int minLength;
    private int bits;
    private IntList hintValues = new IntList();
    private Map<PdfObject,Integer> objectIndexMap = new HashMap<PdfObject, Integer>();

    private int firstSharedObject; // object number of the first shared object
    private int firstSharedOffset;
    private int sharedObjectStart; // number of entries of the first page

    public SharedObjectHintTable( OffsetTable offsets, LinearPage page, Collection<PdfObject> sharedObjects )
    {
        // Entry 0 is the first page object itself; it is not put in objectIndexMap.
        hintValues.addElement( offsets.getObjectLength( page.getSource() ) ); // record first page object
        for( PdfObject obj : page.getPageOnlyObjects() )
        {
            // The index is taken before adding, so it equals the new entry's position; with two
            // page-only objects they get 1 and 2.
            objectIndexMap.put( obj, hintValues.size() );
            hintValues.addElement( offsets.getObjectLength( obj ) );
        }

        for( PdfObject obj : page.getSharedObjects() )
        {
            objectIndexMap.put( obj, hintValues.size() );
            hintValues.addElement( offsets.getObjectLength( obj ) );
        }

        // Number of entries belonging to the first page; one page object plus two page-only and
        // one shared object gives 4.
        sharedObjectStart = hintValues.size();

        if( sharedObjects.isEmpty() )
        {
            // With no shared objects, both header fields stay 0.
            firstSharedObject = 0;
        }
        else
        {
            PdfObject first = sharedObjects.iterator().next();
            firstSharedObject = first.getObjectNumber();
            firstSharedOffset = offsets.getOffset( firstSharedObject );
        }

        for( PdfObject obj : sharedObjects )
        {
            // An object in both the page's shared list and sharedObjects gets a second entry, and
            // the map keeps this later index.
            objectIndexMap.put( obj, hintValues.size() );
            hintValues.addElement( offsets.getObjectLength( obj ) );
        }

        minLength = Integer.MAX_VALUE;
        int maxLength = 0;
        for( int i = 0; i < hintValues.size(); i++ )
        {
            int l = hintValues.elementAt( i );
            if( l < minLength )
                minLength = l;
            if( l > maxLength )
                maxLength = l;
        }

        // Same width formula as the page table; lengths from 20 to 150 give log2(130) + 1, about
        // 8.02, which rounds to 8 bits.
        bits = (int)Math.round( Math.log( maxLength - minLength ) / Math.log( 2 ) + 1 );
    }

    public int getObjectIndex( PdfObject obj )
    {
        // An object that was never mapped yields null, which throws NullPointerException when
        // unboxed to int.
        return objectIndexMap.get( obj );
    }

    public void writeTo( BitWriter out ) throws IOException
    {
        writeHeader( out );

        for( int i = 0; i < hintValues.size(); i++ )
        {
            int l = hintValues.elementAt( i );
            out.writeBits( bits, l - minLength );
        }
        out.flush();

        // one cleared flag bit for each entry
        for( int i = 0; i < hintValues.size(); i++ )
            out.writeBit( false );
        out.flush();

    }

    private void writeHeader( BitWriter out ) throws IOException {
        // The header gives the first shared object's number and offset, then the first-page entry
        // count and the total entry count.
        out.writeInt( firstSharedObject );
        out.writeInt( firstSharedOffset );
        out.writeInt( sharedObjectStart );
        out.writeInt( hintValues.size() );

        out.writeShort( 0 );
        out.writeInt( minLength );
        out.writeShort( bits );
    }

}
