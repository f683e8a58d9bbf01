/*
 * Writes one cross-reference section and its trailer for a contiguous range of object numbers. A
 * table either starts numbering at 1 or continues from a previous table's next number, and
 * assignNumber hands out numbers within that range. write reads each object's offset from the
 * shared OffsetTable, or writes zeros when asked. It then writes the trailer with /Size, /Prev
 * pointing to the previous table, optional /Root, /Info, /Encrypt and /ID entries, and the
 * startxref value. OffsetTable can shift the offset of tables registered with it.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.font.FontUtils;
import com.inet.report.renderer.pdf.model.PdfConstants;
import com.inet.report.renderer.pdf.model.PdfInfo;
import com.inet.report.renderer.pdf.model.PdfObject;
import com.inet.report.renderer.pdf.writers.NumberWriter;
import com.inet.shared.utils.MemoryStream;

public class XrefTable {

    private OffsetTable offsets;
    private XrefTable previous;
    private PdfObject root;
    private byte[] fileId;

    private int startXref;

    private int offset;
    private int xrefLength;

    /**
     * Numbers in use form the range from startNumber up to but not including nextNumber.
     */
    private int startNumber = 1;
    private int nextNumber = 1;
    private PdfInfo info;
    private PdfObject encrypt;

    public XrefTable( OffsetTable offsets )
    {
        this.offsets = offsets;
    }

    public XrefTable( XrefTable previous )
    {
        this.offsets = previous.offsets;
        this.previous = previous;
        // The previous table's nextNumber is copied once, so it must have finished assigning
        // numbers before this table is created, or ranges overlap.
        this.startNumber = this.nextNumber = previous.nextNumber;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset( int offset ) {
        this.offset = offset;
    }

    public void setStartXref( int startXref ) {
        this.startXref = startXref;
    }

    public void setRoot( PdfObject root ) {
        this.root = root;
    }

    public void setInfo( PdfInfo info ) {
        this.info = info;
    }

    public void setEncrypt( PdfObject encrypt ) {
        this.encrypt = encrypt;
    }

    public void setFileId( byte[] fileId ) {
        this.fileId = fileId;
    }

    /**
     * xrefLength covers only the "xref" line and the subsection line, so this gives the offset
     * just past them.
     */
    public int getXrefEnd()
    {
        return xrefLength + getOffset();
    }

    public void assignNumber( PdfObject indirectDict )
    {
        indirectDict.setObjectNumber( nextNumber++ );
    }

    public void write( MemoryStream out, boolean setToZero )
    {
        // The first table is recognized by its start number, not by having no previous table.
        boolean firstTable = startNumber == 1;
        int size = out.size();
        out.writeASCII( "xref\n" );
        if( firstTable )
            out.writeASCII( "0 " );
        else
        {
            out.writeIntAsString( startNumber );
            out.write( ' ' );
        }

        // Example: a first table using 1 to 9 (nextNumber 10) counts 10, including entry 0; a
        // later table from 10 to 14 counts 5.
        int length = nextNumber - startNumber + ( firstTable ? 1 : 0 );
        out.writeIntAsString( length );
        out.write( '\n' );

        xrefLength = out.size() - size; // length of the xref header lines

        if( firstTable )
        {
            // Only the first table writes the free entry for object 0.
            out.writeASCII( "0000000000 65535 f \n" );
        }

        for( int i = startNumber; i < nextNumber; i++ )
        {
            // With setToZero, every entry is 0 and OffsetTable is not consulted, so objects need
            // not be registered yet.
            int offset = setToZero ? 0 : offsets.getOffset( i );
            out.write( FontUtils.getBytes( PdfConstants.XREF_OFFSET_FORMAT.get().format( offset ) ) );
            out.write( PdfConstants.XREF_ENTRY_END );
        }

        out.writeASCII( "trailer\n<<\n/Size " );
        // Without a previous table, /Size is the entry count; with one, it is nextNumber, one
        // above the highest number, such as 15 in the example above.
        if( previous == null )
        {
            out.writeIntAsString( length );
            out.write( '\n' );
        }
        else
        {
            out.writeIntAsString( nextNumber );
            out.writeASCII( "\n/Prev " );

            // /Prev reads the previous table's offset field, so that offset must be set, and
            // relocated if needed, before this write.
            NumberWriter.writeNumber( out, previous.offset );
            out.write( '\n' );
        }
        if( root != null )
        {
            out.writeASCII( "/Root " );
            root.writeReference( out );
        }
        if( info != null )
        {
            out.writeASCII( "/Info " );
            info.writeReference( out );
        }
        if( encrypt != null )
        {
            out.writeASCII( "/Encrypt " );
            encrypt.writeReference( out );
        }
        if( fileId != null )
        {
            // The same file ID bytes are written as both elements of the /ID array.
            out.write( PdfConstants.TRAILER_ID );
            out.write( FontUtils.getBytes( "[<" ) );
            out.writeBytesAsHexString( fileId );
            out.write( FontUtils.getBytes( ">\n<" ) );
            out.writeBytesAsHexString( fileId );
            out.write(  FontUtils.getBytes( ">] " ) );
        }
        out.write( PdfConstants.STARTXREF );
        out.writeIntAsString( startXref );
        out.write( PdfConstants.TRAILER_END );
    }

}
