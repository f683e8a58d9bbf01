package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.i18n.ReportErrorCode;
import com.inet.report.parser.FatalParserException;
import com.inet.report.parser.NodeParser;
import com.inet.report.parser.XMLTag;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Represents a non-formula field, which has a SQL-formula
 */
@PublicApi
public class SQLField extends Field implements ReferenceHolder, Validatable {

    private Datasource datasource; // never null
    String sqlExpression = "";
    private ReferenceTracker references = new ReferenceTracker( this );
    private Validity validity;

    /**
     * Constructor. Creates a new SQLField
     *
     * @param ren the parent report
     */
    SQLField( Report ren ) {
        // Binds the field to the report's first datasource.
        this( ren, ren.getDatasourceTables().getDatasource( 0 ) );
    }

    /**
     * Constructor. Creates a new SQLField
     *
     * @param ren        - the parent report
     * @param datasource - the table, to which this SQLField belongs
     */
    SQLField( Report ren, Datasource datasource ) {
        if( datasource == null ) {
            throw new IllegalArgumentException( "Parameter 'datasource' is null" );
        }
        type = 17;
        report = ren;
        this.datasource = datasource;
    }

    /**
     * This method sets the name of a SQLField , if possible. If the field is already
     * inserted in an array, the name can only be changed, if it will remain unique
     * by this change
     *
     * @param newName - new name
     * @throws ReportException If the name contains illegal characters.
     */
    @Override
    public void setName( String newName ) throws ReportException {
        // An empty name is rejected with IllegalArgumentException, not ReportException.
        if( newName == null || newName.length() == 0 ) {
            throw new IllegalArgumentException( "The name of a SQL field can not be empty." );
        }
        // Same name is a no-op, so a field never clashes with itself in the duplicate check.
        if( newName.equals( name ) ) {
            return;
        }
        if( report == null ) { // this is used during parsing
            return; // do not try to register the field - do this later
        }
        // parseElement relies on this IllegalArgumentException, and on the one from a failed
        // rename, to try numbered names.
        if( Fields.containsName( report.fields, newName ) ) {
            throw ArgumentChecks.createDuplicateNameException( "SQLField", newName, null );
        }

        try {
            rename( newName );
        } catch( ReportException e ) {
            throw new IllegalArgumentException( "Name not allowed", e );
        }
    }


    /**
     * Gets the SQL query that should calculate the value of the field.
     *
     * @return the sql expression
     */
    public String getSQLExpression() {
        return sqlExpression;
    }


    /**
     * Sets the SQL expression for the field. The value type is not
     * changed like using changing the type.
     *
     * @param formula the sql expression
     * @throws ReportException If the formula is not a valid expression for the datasource.
     */
    public void setSQLExpression( String formula ) throws ReportException {
        try {
            // The new text is kept even if validation fails; the finally block still refreshes
            // prompt references, dependent formulas and listeners.
            this.sqlExpression = formula;
            updateValidity();
        } finally {
            // update the formulas, if any is changed during check of the sql expression. For example a parameter was removed.
            refreshReferences();
            ReferenceHolder[] holders = getReferenceHolders();
            for( int i = 0; i < holders.length; i++ ) {
                if( holders[i] instanceof FormulaField ) {
                    FormulaField ff = (FormulaField)holders[i];
                    // Setting a formula field's own formula again makes it re-read the changed SQL
                    // field.
                    ff.setFormula( ff.getFormula() );
                }
            }

            Fields.fireFieldChanged( report, this, 3 );
        }
    }

    private void updateValidity() {
        // A null or blank expression is an ERROR with value type -1, and no connection is opened.
        if( sqlExpression == null || sqlExpression.trim().isEmpty() ) {
            valueType = -1;
            validity = new Validity( Validity.States.ERROR, ReportExceptionFactory.createReportException( ReportErrorCode.EmptySQLField ) );
        } else {
            try( Connection con = datasource.getConnection() ) {
                // Without a connection the type cannot be checked, so validity is UNKNOWN rather
                // than ERROR.
                if( con == null ) {
                    valueType = 11;
                    validity = new Validity( Validity.States.UNKNOWN, null );
                } else {
                    // Assumes the datasource's data factory is a Database.
                    Database db = (Database)datasource.getDataFactory();
                    valueType = db.determineValueType( report.getDatasourceTables(), datasource, sqlExpression, con );
                    validity = new Validity( Validity.States.VALID, null );
                }
            } catch( Throwable e ) {
                if( BaseUtils.isWarning() ) {
                    BaseUtils.warning( e.toString() );
                }
                valueType = -1;
                validity = new Validity( Validity.States.ERROR, e );
            }
        }
    }

    /**
     * This method is nearly totally equivalent to the preceding method.
     * The only difference is that it does not set the type correctly.
     * Therefore this method is needed.
     *
     * @param sqlExpression - new sqlFormula
     */
    void setSqlExpressionOnly( String sqlExpression ) {
        // Skips validation, reference updates and change events.
        this.sqlExpression = sqlExpression;
    }

    /**
     * see super
     */
    @Override
    Field[] newArray( int width ) {
        return new SQLField[width];
    }

    /**
     * This method changes the name of a alias in the sql formula
     *
     * @param oldAliasName the old alias name
     * @param newAliasName the new alias name, for which the old alias name should be replaced
     */
    public void changeAliasName( String oldAliasName, String newAliasName ) {
        try {
            int length = 0;
            int pos = 0;
            String formula = sqlExpression;

            // Delimiters are returned as tokens, so pos is the running sum of token lengths and
            // stays an index into formula. After a replacement pos advances by the new name's
            // length. Matching ignores case and needs a following '.': with "t" to "x", "T.id"
            // becomes "x.id" and a bare "t" stays. Quotes are only delimiters, so text inside
            // quotes is replaced too.
            StringTokenizer st = new StringTokenizer( formula, "\"'{() \n;./}", true );
            // replace the alias where it is followed by a dot
            while( st.hasMoreTokens() ) {
                String actualUC = st.nextToken().toUpperCase();
                length = actualUC.length();
                if( actualUC.equals( oldAliasName.toUpperCase() ) && pos + length < formula.length()
                        && formula.charAt( pos + length ) == '.' ) {
                    formula = formula.substring( 0, pos ) + newAliasName + formula.substring( pos + length, formula.length() );
                    length = newAliasName.length();
                }
                pos = pos + length;
            }
            sqlExpression = formula;
        } catch( Exception e ) {
            BaseUtils.warning( e );
        }
    }

    /**
     * see super
     */
    @Override
    protected void print( PrintWriter writer, int indentLevel ) {
        String indent = BaseUtils.getIndent( indentLevel );

        StringBuilder sb = new StringBuilder();
        sb.append( indent + XmlAttributeWriter.encode( sqlExpression ) + "\n" );
        XmlAttributeWriter.appendElement( sb, indentLevel, ElementTag.Datasource.name(), datasource.getDataSourceConfigurationName() );
        if( sb.length() > 0 ) {
            writer.print( sb );
        }
    }

    /**
     * The constant names must equal the XML element names, because parseElement uses valueOf.
     */
    private static enum ElementTag {Name, ShortName, Datasource}

    @Override
    public NodeParser parseElement( XMLTag pop, String elementKind, Attributes atts, Map<String, Object> additionalData ) throws FatalParserException {
        try {
            String value = atts.getValue( "value" );
            // An unknown element name throws IllegalArgumentException from valueOf and is handed
            // to super.parseElement in the catch.
            switch( ElementTag.valueOf( elementKind ) ) {
                case Name:
                    try {
                        setName( value );
                    } catch( IllegalArgumentException ille ) {
                        BaseUtils.printStackTrace( ille );
                        // find unique name to avoid crashes on loading
                        for( int trial = 1; trial < 10000; trial++ ) {
                            try {
                                setName( value + " (" + trial + ")" );
                                break;
                            } catch( IllegalArgumentException ille2 ) {
                                // try the next number
                            }
                        }
                        if( getName() == null ) {
                            // in case of a true catastrophe, we could not get any name assigned
                            setName( value + " " + System.nanoTime() );
                        }
                    }
                    break;
                case Datasource: {
                    // An unknown datasource name keeps the current one, so datasource stays
                    // non-null.
                    Datasource ds = report.getDatasourceTables().getDatasource( value );
                    if( ds != null ) {
                        this.datasource = ds;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch( Exception exception ) {
            BaseUtils.printStackTrace( exception );
            return super.parseElement( pop, elementKind, atts, additionalData );
        }
        return null;
    }

    /**
     * see super
     */
    @Override
    public void parseText( String text, Map<String, Object> additionalData ) {
        try {
            // -1, the type this class sets for empty or failing expressions, triggers full
            // validation. Any other stored type loads the text without database access.
            if( valueType == -1 ) {
                setSQLExpression( text );
            } else {
                setSqlExpressionOnly( text );
            }
        } catch( ReportException e ) {
            BaseUtils.printStackTrace( e );
        }
    }

    @Override
    public Field duplicate( String name ) {
        try {
            // The copy keeps the value type and datasource and gets the given name.
            return report.getFields().addSQLField( name, valueType, getSQLExpression(), datasource );
        } catch( ReportException e ) {
            throw new IllegalArgumentException( "could not duplicate SQL field " + name, e );
        }
    }

    // --------------------------------------------------------------------------------------
    // container management
    // --------------------------------------------------------------------------------------
    @Override
    public final void addReferencedObject( ReferencedObject object ) {
        references.addReferencedObject( object );
    }

    @Override
    public final ReferencedObject[] getReferencedObjects() {
        return references.getReferencedObjects();
    }

    @Override
    public final int getRealReferencedObjectCount() {
        return references.getRealReferencedObjectCount();
    }

    @Override
    public final int getReferencedObjectCount() {
        return references.getReferencedObjectCount();
    }

    @Override
    public final void removeReferencedObject( ReferencedObject object ) {
        references.removeReferencedObject( object );
    }

    /**
     * Adds this holder to PromptFields that are used in this SQLField as {?PROMPT}.
     */
    @Override
    public final void setReferences() {
        // now set the references by looking at the param-values
        PromptField[] fields = report.getPromptFieldArray();
        if( fields != null ) {
            for( int i = 0; i < fields.length; i++ ) {
                String name = fields[i].getPlaceholderName();
                int posFound = -1;
                while( true ) {
                    // addReferenceHolder is called once per occurrence of the placeholder in the
                    // expression.
                    posFound = sqlExpression.indexOf( name, posFound + 1 );
                    if( posFound == -1 ) {
                        break;
                    } else {
                        fields[i].addReferenceHolder( this );
                    }
                }
            }
        }
    }

    @Override
    public final void resetReferences() {
        references.resetReferences();

        // remove this SQLField as reference from all prompt fields
        PromptField[] fields = report.getPromptFieldArray();
        if( fields != null ) {
            for( int i = 0; i < fields.length; i++ ) {
                String name = "{?" + fields[i].name + "}";
                int posFound = -1;
                while( true ) {
                    posFound = sqlExpression.indexOf( name, posFound + 1 );
                    if( posFound == -1 ) {
                        break;
                    } else {
                        fields[i].removeReferenceHolder( this );
                    }
                }
            }
        }
    }

    private final void refreshReferences() {
        // Reset first, so prompts no longer in the expression lose this holder before the current
        // ones are added.
        resetReferences();
        setReferences();
    }

    /**
     * Returns true, if this field is used.
     *
     * @return true, if this field is used
     * @see ReferenceHolder
     */
    @Override
    public boolean isUsed() {
        return super.isUsed();
    }

    /**
     * @return the datasource of this SQLField
     */
    public Datasource getDatasource() {
        return datasource;
    }

    @Override
    public Validity validate() {
        // Validated lazily on first call. The result is reused until setSQLExpression recomputes
        // it.
        if( validity == null ) {
            updateValidity();
        }
        return validity;
    }



    /**
     * Gets the value of this field. Never call this method outside of the engine.
     *
     * @return the current value of the field.
     * @throws ReportException If available.
     */
    @Override
    Object getValue() throws ReportException { // package visible, because it will be called only by Fields in set / getFieldValue.
        ReportDataHandler dh = report.getDataHandler();

        // Without a row source there is no data, so the expression itself is returned in
        // parentheses, e.g. "(a+b)".
        if (dh.getRowSource() == null) {
            return "("+sqlExpression+")";
        }
        int col = getColumnIndex();
        // The column index is looked up once and cached on the field. It is read back after being
        // set.
        if( col < 0 ) {
            col = dh.getColumnIdx(this);
            setColumnIndex(col);
            col = getColumnIndex();
        }
        return dh.getObject( col );
    }
}
