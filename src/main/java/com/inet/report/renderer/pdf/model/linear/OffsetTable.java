/*
 * Records, per object number, where each object was written and how long it is, along with a
 * position and a position offset that belong to that object. When an object's length changes after
 * writing, relocate shifts the offsets of entries at or after it, shifts the position offsets of
 * later positions through setPosition, moves registered xref tables, and then registers the object
 * again with its new length. Lookups throw IllegalArgumentException for object numbers that were
 * never registered.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.lib.list.IntObjectMap;
import com.inet.report.renderer.pdf.model.PdfObject;

import java.util.Collection;
import java.util.LinkedList;

public class OffsetTable {

    private static class OffsetEntry
    {
        private int offset;
        private int length;

        private int position;
        private int positionOffset;
        PdfObject object;

        private OffsetEntry( PdfObject object, int offset, int length, int position, int positionOffset ) {
            this.object = object;
            this.offset = offset;
            this.length = length;
            this.position = position;
            this.positionOffset = positionOffset;
        }
    }

    private IntObjectMap<OffsetEntry> offsets = new IntObjectMap<OffsetEntry>();
    private Collection<XrefTable> xrefTables = new LinkedList<XrefTable>();

    public void register( PdfObject object, int offset, int length, int position, int positionOffset )
    {
        int id = object.getObjectNumber();
        // Registering the same object number again replaces the earlier entry.
        offsets.put( id, new OffsetEntry(object, offset, length, position, positionOffset ) );
    }

    public void addXrefTable( XrefTable xref )
    {
        xrefTables.add( xref );
    }

    public void relocate( PdfObject object, int newLength )
    {
        // Removing the entry first keeps the relocated object out of the loop below; it is added
        // back at the end with its old offset.
        OffsetEntry oldEntry = offsets.remove( object.getObjectNumber() );
        if( oldEntry == null )
            throw new IllegalArgumentException();

        // For example, if the length grows from 100 to 130, delta is 30, and a shrink gives a
        // negative delta.
        int delta = newLength - oldEntry.length;
        for( int key : offsets.getKeys() )
        {
            OffsetEntry entry = offsets.get( key );
            if( entry == null )
                continue;


            // The comparison is against the removed entry's offset, so an object at offset 800
            // after one at 500 moves to 830 when delta is 30.
            if( entry.offset >= oldEntry.offset )
            {
                entry.offset += delta;
            }
            // Later positions are moved through the object itself. The positionOffset stored here
            // moves with them, so a later relocate adds to this shift.
            if( entry.position > oldEntry.position )
            {
                entry.positionOffset += delta;
                entry.object.setPosition( entry.position, entry.positionOffset );
            }

        }
        for( XrefTable xref : xrefTables )
        {
            // Xref tables starting at or after the relocated object move by the same delta, so
            // later writes of /Prev and offsets see the shifted values.
            if( xref.getOffset() >= oldEntry.offset )
            {
                xref.setOffset( xref.getOffset() + delta );
            }
        }

        // The object keeps its old offset and position values; only its length changes.
        register( object, oldEntry.offset, newLength, oldEntry.position, oldEntry.positionOffset );
    }

    public int getOffset( int id )
    {
        // Checking first gives a message naming the ID instead of failing on a null entry.
        if( !offsets.containsKey( id ) )
        {
            throw new IllegalArgumentException( "Not in offset table: ID=" + id );
        }
        OffsetEntry entry = offsets.get( id );
        return entry.offset;
    }

    public int getObjectOffset( PdfObject object )
    {
        return getOffset( object.getObjectNumber() );
    }

    public int getObjectLength( PdfObject object )
    {
        if( !offsets.containsKey( object.getObjectNumber() ) )
        {
            throw new IllegalArgumentException( "Not in offset table: [" + object.getObjectNumber() + "] " + object );
        }
        OffsetEntry entry = offsets.get( object.getObjectNumber() );
        return entry.length;
    }
}
