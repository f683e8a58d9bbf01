package com.inet.report.database;

import com.inet.annotations.PublicApi;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class contains information which are all fields for a table source
 */
@PublicApi
public class TableSourceInfo
{
    /**
     * reference to a table
     */
    public static final int TYPE_TABLE = 0;

    /**
     * reference to a system table
     */
    public static final int TYPE_SYSTEM_TABLE = 1;

    /**
     * reference to a view
     */
    public static final int TYPE_VIEW = 10;

    /**
     * reference to a stored procedure
     */
    public static final int TYPE_SPROC = 20;

    @Nullable
    private final String catalog;

    private final String schema;

    /**
     * name is the qualified name used as a map key by the data factories, so two sources with the
     * same trimmed parts collapse into one entry.
     */
    private final String table, name;

    /**
     * Stored as given and not checked against the TYPE_ constants.
     */
    private final int type;

    /**
     * Create an instance of this view.
     *
     * @param catalog the catalog to show, it can be <code>null</code> (if not used)
     * @param schema the schema to show, it can be <code>null</code> (if not used)
     * @param table the table to show, it cannot be <code>null</code>
     * @param type the type TYPE_...
     */
    public TableSourceInfo( @Nullable String catalog, @Nullable String schema, @Nonnull String table, int type )
    {
        // Parts are trimmed and joined with dots, skipping empty ones: " db ", "dbo", "T" gives
        // "db.dbo.T"; "db", "", "T" gives "db.T". Null catalog and schema give just "T".
        StringBuilder sb = new StringBuilder();
        if( catalog != null )
        {
            catalog = catalog.trim();
            sb.append( catalog );
        }
        if( schema != null )
        {
            schema = schema.trim();
            if( sb.length() > 0 && schema.length() > 0 )
            {
                sb.append( '.' );
            }
            sb.append( schema );
        }
        if( table == null )
        {
            throw new IllegalArgumentException( "null argument 'table'" );
        }
        table = table.trim();
        if( sb.length() > 0 && table.length() > 0 )
        {
            sb.append( '.' );
        }
        sb.append( table );

        // Catalog and schema are stored trimmed; null stays null.
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.name = sb.toString();
        this.type = type;
    }

    /**
     * @return the qualified name built from catalog, schema and table
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the catalog used in the table table or <code>null</code> if not used
     */
    public @Nullable
    String getCatalog()
    {
        return catalog;
    }

    /**
     * @return the schema used in the table table or <code>null</code> if not used
     */
    public @Nullable
    String getSchema()
    {
        return schema;
    }

    /**
     * @return the table name used in the table table
     */
    public String getTable()
    {
        return table;
    }

    /**
     * @return the table type
     */
    public int getType()
    {
        return type;
    }
}
