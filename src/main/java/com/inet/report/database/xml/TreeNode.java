package com.inet.report.database.xml;

import com.inet.report.BaseUtils;
import com.inet.report.database.csvdata.BooleanValueConverter;
import com.inet.report.database.csvdata.DataTypes;
import com.inet.report.database.csvdata.DateValueConverter;
import com.inet.report.database.csvdata.NumberValueConverter;
import com.inet.report.database.csvdata.TimeValueConverter;
import com.inet.report.database.csvdata.ValueConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Most simple representation of a tree. A tree contains nodes and value.
 */
class TreeNode
{

    @Nullable
    private final TreeNode parent;

    @Nonnull
    private final String name;

    /**
     * Insertion order defines the column order; getChildren moves subclass nodes behind the
     * regular columns.
     */
    @Nonnull
    private final LinkedHashMap<String, TreeNode> children = new LinkedHashMap<>();

    @Nonnull
    private final DataTypes dataTypes;

    private String value;

    /**
     * -1 means the type is not determined yet.
     */
    private int type = -1;

    private ValueConverter<?> converter;

    /**
     * Sample values are kept only for type detection and set to null once the type is fixed.
     */
    private ArrayList<String> values = new ArrayList<>();

    /**
     * The row counting child of this node, created on demand.
     */
    private RowIdNode idChild;

    /**
     * Creates a root node in the tree without parent
     * 
     * @param name the name of the node
     * @param locale the locale
     */
    TreeNode( @Nonnull String name, Locale locale )
    {
        this( null, name, locale );
    }

    /**
     *
     * @param parent the parent node
     * @param name the name of the node
     * @param locale the locale
     */
    TreeNode( @Nullable TreeNode parent, @Nonnull String name, Locale locale )
    {
        this.parent = parent;
        this.name = name;
        this.dataTypes = new DataTypes( locale );
    }

    /**
     * Notification that a new instance of this node was parsed. This is used to count rows for {@link RowIdNode}.
     */
    void notifyRow()
    {
        if( idChild != null )
        {
            idChild.increment();
        }
    }

    /**
     * Gets the parent
     * 
     * @return the parent or null for the root.
     */
    @Nullable
    TreeNode getParent()
    {
        return parent;
    }

    /**
     * Gets the name of this node.
     * 
     * @return the name
     */
    public @Nonnull String getName()
    {
        return name;
    }

    /**
     * Creates or gets the child by name.
     * 
     * @param name the name
     * @return the child.
     */
    @Nonnull
    TreeNode getOrCreateChild( @Nonnull String name )
    {
        TreeNode child = children.get( name );
        if( child == null )
        {
            // The first child of a node two or more levels below the root gets a reference to the
            // parent's row counter as an extra column, linking nested rows to their parent row.
            if( children.size() == 0 && parent != null && parent.getParent() != null )
            {
                // add a reference to the row id of the parent
                TreeNode last = new ReferenceSchemaElement( parent, parent.getOrCreateIdChild(), dataTypes.getLocale() );
                children.put( last.getName(), last );
            }
            child = new TreeNode( this, name, dataTypes.getLocale() );
            children.put( name, child );
        }
        return child;
    }

    private @Nonnull TreeNode getOrCreateIdChild()
    {
        if( idChild == null )
        {
            String idName = name + "_Id";
            // The counter is a child of this node but is created with this node's parent; its name
            // is this name plus "_Id".
            idChild = new RowIdNode( parent, idName, dataTypes.getLocale() );
            children.put( idName, idChild );
        }
        return idChild;
    }

    /**
     * Gets all nodes as children
     * 
     * @return all children. Never null.
     */
    @Nonnull
    Collection<TreeNode> getChildren()
    {
        // move the nodes of subclasses to the end
        String[] keys = children.keySet().toArray( new String[children.size()] );
        // Iterating over a copy of the keys allows the remove and put; the remove is needed
        // because putting an existing key does not change its position.
        for( String key : keys )
        {
            TreeNode node = children.get( key );
            if( node.getClass() != TreeNode.class )
            {
                // instance of subclass:
                children.remove( key );
                children.put( key, node );
            }
        }
        return children.values();
    }

    /**
     * Gets the amount of children.
     * 
     * @return the count.
     */
    int getChildCount()
    {
        return children.size();
    }

    /**
     * Adds the value of an element.
     * 
     * @param value the value
     * @param isCdata <code>true</code> if the value should be scanned as string when it is neither a date nor a time.
     */
    void addValue( @Nonnull String value, boolean isCdata )
    {
        this.value = value;
        // After the type is fixed only the latest value is kept and nothing is scanned.
        if( values != null )
        {
            dataTypes.scanValue( value );
            if( isCdata && !dataTypes.isDatePossible() && !dataTypes.isTimePossible() )
            {
                dataTypes.scanValue( "'" ); // force the string type
            }
            values.add( value );
        }
    }

    /**
     * Gets the value of this node.
     * 
     * @return the converted value. Maybe null.
     */
    Object getValue()
    {
        if( converter != null )
        {
            try
            {
                return converter.convert( value );
            }
            catch( Exception e )
            {
                // A conversion failure is logged and the raw string is returned, so one bad value
                // does not fail the row.
                BaseUtils.printStackTrace( e );
            }
        }
        return value;
    }

    /**
     * Clear the current raw string value to avoid holding too much string values in the tree nodes.
     */
    void clearValue()
    {
        value = null;
    }

    /**
     * Sets the type that is probably the fields type.
     * 
     * @param type as sql type
     */
    void setType( int type )
    {
        this.type = type;
        // An assigned type ends scanning; getConverter builds the matching converter later.
        this.values = null;
    }

    /**
     * Gets the scanned or assigned type.
     * 
     * @return the type as sql type
     */
    int getType()
    {
        if( type == -1 )
        {
            type = detectType();
            // Detection runs once; the sample values are freed afterwards.
            values = null;
        }
        return type;
    }

    /**
     * Determines the most probable type. This method sets a converter if a converter was more successful than another.
     * 
     * @return the sql type for the series of values
     */
    private int detectType()
    {
        // only more than zero values can detected
        if( dataTypes.isIPv4Possible() || dataTypes.getMaxLength() == 0 )
        {
            return 11; // string
        }
        // The order matters: the first converter that accepts the values stays set and decides the
        // type.
        if( dataTypes.isDatePossible() )
        {
            // Date/Timestamp can be also number or text, so test date first
            converter = new DateValueConverter( dataTypes );
            if( convertsAllValues() )
            {
                return ((DateValueConverter)converter).isDateTime() ? 15 : 9; // datetime : date
            }
        }
        if( dataTypes.isNumberPossible() )
        {
            converter = new NumberValueConverter( dataTypes );
            if( convertsAllValues() )
            {
                return 6; // number
            }
        }
        if( dataTypes.isBooleanPossible() )
        {
            converter = new BooleanValueConverter();
            if( convertsAllValues() )
            {
                return 8; // boolean
            }
        }
        if( dataTypes.isTimePossible() )
        {
            converter = new TimeValueConverter( dataTypes );
            if( convertsAllValues() )
            {
                return 10; // time
            }
        }
        // Without a converter getValue returns the raw strings.
        converter = null;
        return 11; // string
    }

    /**
     * Determines if the current converter can convert all scanned values to a value.
     * 
     * @return true if the current converter is the best converter.
     */
    private boolean convertsAllValues()
    {
        try
        {
            for( int i = 0; i < values.size(); i++ )
            {
                converter.convert( values.get( i ) );
            }
        }
        catch( Exception e )
        {
            return false;
        }
        return true;
    }

    /**
     * Gets the converter.
     * 
     * @return the converter for the assigned or detected type, or null if there is none.
     */
    ValueConverter<?> getConverter()
    {
        // A converter is built only when the scanned data allows the assigned type; otherwise null
        // is returned and values stay raw.
        if( converter == null )
        {
            switch( type )
            {
                case 6:
                    if( dataTypes.isNumberPossible() )
                    {
                        converter = new NumberValueConverter( dataTypes );
                    }
                    break;
                case 8:
                    if( dataTypes.isBooleanPossible() )
                    {
                        converter = new BooleanValueConverter();
                    }
                    break;
                case 9:
                case 15:
                    if( dataTypes.isDatePossible() )
                    {
                        converter = new DateValueConverter( dataTypes );
                    }
                    break;
                case 10:
                    if( dataTypes.isTimePossible() )
                    {
                        converter = new TimeValueConverter( dataTypes );
                    }
                    break;

            }
        }
        return converter;
    }

    @Override
    public String toString()
    {
        // The path of names from the root, for example "json/order/item".
        if( parent == null )
            return name;
        return parent + "/" + name;
    }
}
