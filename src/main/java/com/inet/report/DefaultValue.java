package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.util.PromptUtils;

import java.io.Serializable;
import java.util.Base64;

/**
 * Represents a typed default value, for example as well as for normal fields as for prompt fields. Prompt fields need
 * a String description as well so they can be shown to the user for validation.
 *
 */
@PublicApi
public class DefaultValue implements Serializable, Cloneable {

    private Object value;

    private String description;

    private final int type;

    /**
     * Constructs a DefaultValue instance with given description and field type. This is needed for fields that don't
     * really have a default value but still have to know their final type.
     *
     * @param description to be set, may be <code>null</code> if no default value is reachable.
     * @param type to be set, must be -1 or one of the known FieldTypes.
     */
    protected DefaultValue( String description, int type ) {
        // This constructor skips the value check, and the value stays null until setValue.
        this.type = validateType( type );
        this.description = description;
    }

    /**
     * Constructs a DefaultValue instance with given value, description and type.
     *
     * @param value a valid object type value.
     * @param description its String description in case of prompting.
     * @param type the field type as -1 or one of the the known FieldTypes.
     */
    public DefaultValue( Object value, String description, int type ) {
        this.value = value;
        this.description = description;
        this.type = validateType( type );
        // The value is checked against the type as passed, including any flag bits, while the
        // stored type is the stripped one.
        if( !PromptUtils.checkValueType( value, type ) ) {
            throw new IllegalArgumentException( "illegal value for given value type, value=" + value + ", type =" + type );
        }
    }

    /**
     * Constructs a DefaultValue instance with given value and description. The final DefaultValue is type-unspecific,
     * that is NULL field type.
     *
     * @param value a valid object type value.
     * @param description its String description in case of prompting.
     */
    public DefaultValue( Object value, String description ) {
        this( value, description, -1 );
    }

    /**
     * Strips the range and multi-value flags and checks that the remaining type is a supported field type or -1.
     */
    private int validateType( int t ) {
        // -1 is kept as is; any other type is reduced modulo 128 to remove the flag bits. For
        // example, 139 (11 with 0x80) becomes 11, and 267 (11 with 0x100) also becomes 11 because
        // 256 % 128 is 0. Other negative values stay negative and are rejected.
        int type = t;
        if( type != -1 ) {
            type %= 128;
        }
        if( type == 11 || type == 6 || type == 7 || type == 15 || type == 9 || type == 10 || type == 8 || type == 14
            || type == -1 ) {
            // fine
        } else {
            throw new IllegalArgumentException( "field type must be one of the valid Field types, but it is:" + type );
        }
        return type;
    }

    /**
     * Evaluates the formula given and creates a DefaultValue with no specified type.
     *
     * @param formula to be evaluated, may not be <code>null</code>.
     * @param description to be set, may not be <code>null</code>.
     * @param e {@link Engine} that this {@link DefaultValue} should found on.
     * @return The new DefaultValue.
     * @throws ReportException if anything goes wrong during compilation.
     */
    public static DefaultValue createDefaultValueFromFormula( String formula, String description, Engine e ) throws ReportException {
        // The formula is evaluated once here, and only the resulting value is stored.
        Object val = e.controller.getFormulaEvaluator().evaluate( formula, false, null, null );
        return new DefaultValue( val, description );
    }

    /**
     * Evaluates the formula given and creates a DefaultValue with the type specified.
     *
     * @param formula to be evaluated, may not be <code>null</code>.
     * @param description to be set, may not be <code>null</code>.
     * @param type to be set, must be one of the valid Field types.
     * @param e Engine that this DefaultValue should found on.
     * @return The new DefaultValue.
     * @throws ReportException if anything goes wrong during compilation.
     */
    public static DefaultValue createDefaultValueFromFormula( String formula, String description, int type, Engine e ) throws ReportException {
        Object value = e.controller.getFormulaEvaluator().evaluate( formula, false, null, null );
        return new DefaultValue( value, description, type );
    }

    /**
     * Creates a FormulaDefaultValue for the given formula field.
     *
     * @param field the formula field
     * @param description to be set, may not be <code>null</code>.
     * @param type the value type
     * @param e Engine that this DefaultValue should found on.
     * @return The new DefaultValue.
     */
    public static FormulaDefaultValue createFormulaFieldDefaultValueFromFormula( FormulaField field, String description, int type, Engine e ) {
        return new FormulaDefaultValue( field, description, type );
    }

    /**
     * Creates a DefaultValue from Base64 encoded binary data.
     *
     * @param from encoded binary data.
     * @param description to be set, may not be <code>null</code>.
     * @return The new DefaultValue.
     */
    public static DefaultValue createBinaryDefaultValue( String from, String description ) {
        // Uses the basic Base64 alphabet; malformed input throws IllegalArgumentException.
        byte[] value = Base64.getDecoder().decode( from );
        return new DefaultValue( value, description, 14 );
    }

    /**
     * Returns the value of this DefaultValue.
     *
     * @return the value which may have any type but is mostly a String instance in case of prompting.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of this DefaultValue.
     *
     * @param value to be set.
     */
    public void setValue( Object value ) {
        this.value = value;
    }

    /**
     * Returns the String representation of this DefaultValue as it is shown to end-users via UI.
     *
     * @return a description String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets a new description for this DefaultValue.
     *
     * @param description to be set.
     */
    public void setDescription( String description ) {
        this.description = description;
    }

    /**
     * Returns One of the known field types or -1 if the type of this DefaultValue is unknown or unspecified.
     *
     * @return the field type as one of the known field types or -1 if the type is unknown.
     */
    public int getType() {
        return type;
    }

    @Override
    public boolean equals( Object obj ) {
        if( !(obj instanceof DefaultValue) ) {
            return false;
        }
        DefaultValue dv = (DefaultValue)obj;
        // Description, type and value are compared null-safely; two nulls count as equal.
        return (dv.description == description || (dv.description != null && dv.description.equals( description ))) && dv.type == type
            && (dv.value == value || (dv.value != null && dv.value.equals( value )));
    }

    @Override
    public int hashCode() {
        int hash = type;
        // Combining with bitwise OR keeps equal objects at equal hashes. The constants 1 and 2
        // stand for a null value and a null description.
        hash = value != null ? hash | value.hashCode() : hash | 1;
        hash = description != null ? hash | description.hashCode() : hash | 2;
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through the checking constructor, so the value is validated again. The value object
        // itself is shared with the clone, not copied.
        return new DefaultValue( value, description, type );
    }

}
