package com.inet.report.database;

import com.inet.annotations.PublicApi;

import javax.annotation.Nonnull;

/**
 * This class is used to store any type of column information in an extension
 */
@PublicApi
public class ColumnInfo {

    /**
     * The name of the column.
     */
    @Nonnull
    private final String name;

    /**
     * Type of the columns data.
     */
    private final int dataType;

    /**
     * The type of the column.
     */
    private final int columnType;

    /**
     * The SQL type of the column.
     */
    private final int sqlType;

    /**
     * The scale of column (numeric types only)
     */
    private final int scale;

    /**
     * Creates a ColumnInfo object that stores the name and the data type of the column. The column type will be
     * set to 3, sqlType and scale will be set to 0.
     *
     * @param name the column name
     * @param dataType the columns data type
     */
    public ColumnInfo( @Nonnull String name, int dataType ) {
        // The column type 3 and the zero SQL type and scale are fixed here. Callers that need
        // other values must use the full constructor.
        this( name, dataType, 3, 0, 0 );
    }

    /**
     * Creates a ColumnInfo object that stores the name, the type of the column and the data type of the column.
     *
     * @param name the column name
     * @param dataType the columns data type
     * @param colType the column type
     * @param sqlType the SQL type
     * @param scale the scale of the column
     */
    public ColumnInfo( @Nonnull String name, int dataType, int colType, int sqlType, int scale ) {
        // All fields are final and set only here, so an instance never changes after construction.
        this.name = name;
        this.dataType = dataType;
        this.columnType = colType;
        this.sqlType = sqlType;
        this.scale = scale;
    }

    /**
     * Gets the name of the column.
     */
    public @Nonnull String getName() {
        return name;
    }

    /**
     * Gets the type of the columns data.
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Gets the type of the column.
     */
    public int getColumnType() {
        return this.columnType;
    }

    /**
     * Gets the SQL type of the column.
     */
    public int getSqlType() {
        return sqlType;
    }

    /**
     * Gets the scale of column (numeric types only)
     */
    public int getScale() {
        return scale;
    }
}
