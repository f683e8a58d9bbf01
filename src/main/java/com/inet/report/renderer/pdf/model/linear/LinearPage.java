/*
 * Holds one page's part of a linearized file. collectObjects gathers every object the page
 * reaches, partitionObjects splits them into page-only and shared lists against a given set, and
 * computeIndices turns the shared list into positions in a SharedObjectHintTable. Calls must
 * follow that order, because each step reads the collection the previous one filled and would fail
 * on null otherwise. Length and offset are set from outside and read by the page offset hint
 * table.
 */
package com.inet.report.renderer.pdf.model.linear;

import com.inet.report.renderer.pdf.model.PdfObject;
import com.inet.report.renderer.pdf.model.PdfPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class LinearPage {

    private PdfPage           source;
    private Set<PdfObject>      objects;

    private Collection<PdfObject>  pageOnlyObjects;
    private Collection<PdfObject>  sharedObjects;
    private int length;
    /**
     * Starts as an empty list, so a page whose computeIndices returns early reports zero shared
     * object references.
     */
    private Collection<Integer>   objectIndices = new LinkedList<Integer>();
    private int offset;

    public LinearPage( PdfPage source )
    {
        this.source = source;
    }

    public void collectObjects()
    {
        objects = new HashSet<>();
        source.collectObjects( objects );
    }

    public void partitionObjects( Set<PdfObject> sharedObjectSet )
    {
        pageOnlyObjects = new ArrayList<PdfObject>( );
        sharedObjects = new ArrayList<PdfObject>();

        // Each collected object lands in exactly one of the two lists, depending only on
        // membership in the given set.
        for( PdfObject obj : objects )
        {
            boolean shared = sharedObjectSet.contains( obj );
            if( shared )
                sharedObjects.add( obj );
            else
                pageOnlyObjects.add( obj );
        }
    }

    public void computeIndices( SharedObjectHintTable hintTable )
    {
        // Page 1 keeps its empty index list; its objects are counted in the first-page part of the
        // shared table instead.
        if( source.getPageNumber() == 1 )
            return;
        // Collecting into a set drops repeated indices, and the final list follows the set's
        // iteration order rather than the order of sharedObjects.
        Set<Integer> indexSet = new HashSet<Integer>();
        for( PdfObject sharedObject : sharedObjects )
        {
            int index = hintTable.getObjectIndex( sharedObject );
            if( index != -1 )
                indexSet.add( index );
        }

        objectIndices = new ArrayList<Integer>( indexSet );
    }

    public PdfPage getSource() {
        return source;
    }

    public Set<PdfObject> getObjects()
    {
        return objects;
    }

    public Collection<PdfObject> getPageOnlyObjects() {
        return pageOnlyObjects;
    }

    public Collection<PdfObject> getSharedObjects() {
        return sharedObjects;
    }

    public int getLength() {
        return length;
    }

    public void setLength( int length ) {
        this.length = length;
    }

    public Collection<Integer> getObjectIndices() {
        return objectIndices;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset( int offset ) {
        this.offset = offset;
    }

    /**
     * Uses the same page-number test as computeIndices.
     */
    public boolean isSinglePage()
    {
        return source.getPageNumber() == 1;
    }

}
