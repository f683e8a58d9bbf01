package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.list.DefaultValueMap;
import com.inet.report.parser.FatalParserException;
import com.inet.report.parser.NodeParser;
import com.inet.report.parser.XMLTag;

import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The Region class is abstract. It is the base for all subareas of the report such as detail area or group header.
 *
 */
@PublicApi
public abstract class Region extends ReportComponent {

    /**
     * A page header.
     */
    public static final int PAGE_HEADER = 1;

    /**
     * A page footer.
     */
    public static final int PAGE_FOOTER = 4;

    /**
     * A report header.
     */
    public static final int REPORT_HEADER = 0;

    /**
     * A report footer.
     */
    public static final int REPORT_FOOTER = 3;

    /**
    * A group header.
    */
    public static final int GROUP_HEADER = 5;

    /**
    * A group footer.
    */
    public static final int GROUP_FOOTER = 6;

    /**
    * The detail area.
    */
    public static final int DETAIL = 2;

    /**
     * Each plain flag below is paired with an optional formula field. Formulas reach these fields
     * only through the matching setters, which attach them to this component.
     */
    private boolean newPageBefore = false;

    private FormulaField newPageBeforeFormula;

    private boolean newPageAfter = false;

    private FormulaField newPageAfterFormula;

    private boolean resetPageNumber = false;

    private FormulaField resetPageNumberFormula;

    private boolean atBottomOfPage = false;

    private FormulaField atBottomOfPageFormula;

    private boolean suppressOnDrillDown = false;

    private FormulaField suppressOnDrillDownFormula;

    /**
     * Defaults used by appendProperties, which writes a value only when it differs from its
     * default. Background color -1 and drill-down false match the initial field values here and in
     * ReportComponent.
     */
    private static final DefaultValueMap defaultValues = new DefaultValueMap();
    static {
        defaultValues.put( 1073, new Integer( -1 ) );
        defaultValues.put( 1092, Boolean.FALSE );
    }

    /**
     * Caches for evalSuppress and evalSuppressOnDrillDown. They are transient, so after
     * deserialization both flags are false and the values are evaluated again.
     */
    transient private boolean suppressEvaluated;
    transient private boolean suppressCached;
    transient private boolean drillDownEvaluated;
    transient private boolean drillDownCached;

    /**
     * The type is an internal component code, not one of the public constants above; getType
     * translates it.
     */
    Region( int type, Report renderer ) {
        super( type, renderer );
    }

    /**
     * Set this to TRUE if the areas content comes into a new Page.
     *
     * @param newValue TRUE if the areas content comes into a new Page.
     */
    public void setNewPageBefore( boolean newValue ) {
        newPageBefore = newValue;
    }

    /**
     * Called to get the flag for a new page before the areas content is drawed.
     *
     * @return SetNewPageBefore.</BR>
     *         TRUE if the areas content is started on a new page </BR>
     *         FALSE if the areas content will be printed on the current lirure position
     */
    public boolean isNewPageBefore() {
        return newPageBefore;
    }

    /**
     * Set the formula of a new page before the areas content is drawed.
     *
     * @param newFormula formula of a new page before the areas content is drawed
     */
    public void setNewPageBeforeFormula( FormulaField newFormula ) {
        // The previous formula is detached before the new one is attached. A null or blank formula
        // makes attachPropertyFormula return null, so this clears the property. A formula whose
        // type is not the property formula type is rejected with IllegalArgumentException.
        FormulaField.detachFormula( newPageBeforeFormula );
        newPageBeforeFormula = attachPropertyFormula( newFormula, 1088, "new page before" );
    }

    /**
     * Called to get the formula of a new page before the areas content is drawed.
     *
     * @return formula of a new page before the areas content is drawed
     */
    public FormulaField getNewPageBeforeFormula() {
        // This result, not the raw field, is what getPropertyFormulas collects for this property.
        return PropertyConstants.setPropertyDefault( newPageBeforeFormula, newPageBefore );
    }

    /**
     * Set this to TRUE if a new page is started after the areas content.
     *
     * @param newValue TRUE if a new page is started after the areas content.
     */
    public void setNewPageAfter( boolean newValue ) {
        newPageAfter = newValue;
    }

    /**
     * Called to get the flag for a new page after the areas content is drawed.
     *
     * @return boolean newPageAfter </BR>
     */
    public boolean isNewPageAfter() {
        return newPageAfter;
    }

    /**
     * Set the formula of a new page after the areas content is drawed.
     *
     * @param newFormula formula of a new page after the areas content is drawed
     */
    public void setNewPageAfterFormula( FormulaField newFormula ) {
        // Same detach-then-attach rule as setNewPageBeforeFormula. The name given here must match
        // the one appendProperties writes.
        FormulaField.detachFormula( newPageAfterFormula );
        newPageAfterFormula = attachPropertyFormula( newFormula, 1089, "new page after" );
    }

    /**
     * Called to get the formula of a new page after the areas content is drawed.
     *
     * @return formula of a new page after the areas content is drawed
     */
    public FormulaField getNewPageAfterFormula() {
        return PropertyConstants.setPropertyDefault( newPageAfterFormula, newPageAfter );
    }

    /**
     * Called to get the flag for the areas content to be drawed at the bottom of the actual page.
     *
     * @return AtBottomOfPage </BR>
     */
    public boolean isAtBottomOfPage() {
        return atBottomOfPage;
    }

    /**
     * Set this to TRUE if the areas content will be drawed at the bottom of the current page.
     *
     * @param atBottomOfPage TRUE if the areas content will be drawed at the bottom of the current page.
     */
    public void setAtBottomOfPage( boolean atBottomOfPage ) {
        this.atBottomOfPage = atBottomOfPage;
    }

    /**
     * Set the formula of whether the areas content will be drawed at the bottom of the current page.
     *
     * @param newFormula formula of whether the areas content will be drawed at the bottom of the current page.
     */
    public void setAtBottomOfPageFormula( FormulaField newFormula ) {
        // Same detach-then-attach rule as setNewPageBeforeFormula. The name must match the one
        // appendProperties writes.
        FormulaField.detachFormula( atBottomOfPageFormula );
        atBottomOfPageFormula = attachPropertyFormula( newFormula, 1091,
                                                       "print at bottom of page" );
    }

    /**
     * Called to get the formula of whether the areas content will be drawed at the bottom of the current page.
     *
     * @return formula of whether the areas content will be drawed at the bottom of the current page.
     */
    public FormulaField getAtBottomOfPageFormula() {
        return PropertyConstants.setPropertyDefault( atBottomOfPageFormula, atBottomOfPage );
    }

    /**
     * Called to get the flag for the pagenumber to be reseted after this new area.
     *
     * @return ResetPageNumber </BR>
     */
    public boolean isResetPageNumber() {
        return resetPageNumber;
    }

    /**
     * Set this to TRUE if the pagenumber will be reseted at the new areas content.
     *
     * @param resetPageNumber TRUE if the pagenumber will be reseted at the new areas content.
     */
    public void setResetPageNumber( boolean resetPageNumber ) {
        this.resetPageNumber = resetPageNumber;
    }

    /**
     * Set the formula of whether the pagenumber will be reseted at the new areas content.
     *
     * @param newFormula formula of whether the pagenumber will be reseted at the new areas content.
     */
    public void setResetPageNumberFormula( FormulaField newFormula ) {
        // Same detach-then-attach rule as setNewPageBeforeFormula. The name must match the one
        // appendProperties writes.
        FormulaField.detachFormula( resetPageNumberFormula );
        resetPageNumberFormula = attachPropertyFormula( newFormula, 1090,
                                                        "reset pagenumber after" );
    }

    /**
     * Called to get the formula of whether the pagenumber will be reseted at the new areas content.
     *
     * @return formula of whether the pagenumber will be reseted at the new areas content.
     */
    public FormulaField getResetPageNumberFormula() {
        return PropertyConstants.setPropertyDefault( resetPageNumberFormula, resetPageNumber );
    }

    /**
     * Set whether the Suppress property will be appear on drill down in document.
     *
     * @param newValue whether the Suppress property will be appear on drill down in document.
     */
    public void setSuppressOnDrillDown( boolean newValue ) {
        this.suppressOnDrillDown = newValue;
    }

    /**
     * Called to get, whether the Suppress property is appear on drill down in document. The region can be suppress on
     * print and be visible for drill down
     *
     * @return The returned value will present, whether the Suppress property is appear on drill down. TRUE The region
     *         will be suppressed even if the drill down has taken <br>
     *         FALSE Otherwise.
     */
    public boolean isSuppressOnDrillDown() {
        return suppressOnDrillDown;
    }

    /**
     * Set the formula of whether the Suppress property will be appear on drill down in document.
     *
     * @param newFormula the formula of whether the Suppress property will be appear on drill down in document.
     */
    public void setSuppressOnDrillDownFormula( FormulaField newFormula ) {
        // Same detach-then-attach rule as setNewPageBeforeFormula. The name must match the one
        // appendProperties writes.
        FormulaField.detachFormula( suppressOnDrillDownFormula );
        suppressOnDrillDownFormula = attachPropertyFormula( newFormula, 1092,
                                                            "drill down" );
    }

    /**
     * Called to get the formula of whether the Suppress property will be appear on drill down in document. The region
     * can be suppress on print and be visible for drill down
     *
     * @return The returned value will present, whether the Suppress property is appear on drill down. TRUE The region
     *         will be suppressed even if the drill down has taken <br>
     *         FALSE Otherwise.
     */
    public FormulaField getSuppressOnDrillDownFormula() {
        return PropertyConstants.setPropertyDefault( suppressOnDrillDownFormula, suppressOnDrillDown );
    }

    /**
     * Return the type of the Area. An area can be only of one of the constant types.
     *
     * @return int the Area type <br>
     *         Possible values: <br>
     *         PAGE_HEADER <br>
     *         REPORT_HEADER <br>
     *         PAGE_FOOTER <br>
     *         REPORT_FOOTER <br>
     *         DETAIL <br>
     *         GROUP_HEADER <br>
     *         GROUP_FOOTER <br>
     */
    @Override
    public int getType() {
        // maps the internal component type code to the public area type
        if( type == 25 ) {
            return PAGE_HEADER;
        }
        if( type == 26 ) {
            return PAGE_FOOTER;
        }
        if( type == 28 ) {
            return REPORT_HEADER;
        }
        if( type == 34 ) {
            return DETAIL;
        }
        if( type == 29 ) {
            return REPORT_FOOTER;
        }
        if( type == 31 ) {
            return GROUP_HEADER;
        }
        if( type == 32 ) {
            return GROUP_FOOTER;
        }
        // Codes not listed yield -1, among them 23, which getTypeAsString names "Area".
        return -1;
    }

    /**
     * Plain values are written first, and only where they differ from their default. Then every
     * non-null property formula is written under the name it was attached with, then the structure
     * element. The formula names here must stay identical to those used in the setters.
     */
    void appendProperties( StringBuilder builder, int indent ) {
        if( !defaultValues.isDefault( 1092, suppressOnDrillDown ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.DrillDown.name(), XmlHelper.booleanToString( suppressOnDrillDown ) );
        }
        if( !defaultValues.isDefault( 1001, suppress ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.Suppress.name(), XmlHelper.booleanToString( suppress ) );
        }
        if( !defaultValues.isDefault( 1091, atBottomOfPage ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.PrintAtBottomOfPage.name(), XmlHelper.booleanToString( atBottomOfPage ) );
        }
        if( !defaultValues.isDefault( 1088, newPageBefore ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.NewPageBefore.name(), XmlHelper.booleanToString( newPageBefore ) );
        }
        if( !defaultValues.isDefault( 1089, newPageAfter ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.NewPageAfter.name(), XmlHelper.booleanToString( newPageAfter ) );
        }
        if( !defaultValues.isDefault( 1090, resetPageNumber ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.ResetPageNumberAfter.name(), XmlHelper.booleanToString( resetPageNumber ) );
        }
        if( !defaultValues.isDefault( 1006, keepTogether ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.KeepTogether.name(), XmlHelper.booleanToString( keepTogether ) );
        }
        if( !defaultValues.isDefaultInt( 1073, getBackColor() ) ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.BackgroundColor.name(), XmlHelper.colorToString( getBackColor() ) );
        }
        if( newPageBeforeFormula != null ) {
            newPageBeforeFormula.appendXml( builder, indent, "new page before" );
        }
        if( newPageAfterFormula != null ) {
            newPageAfterFormula.appendXml( builder, indent, "new page after" );
        }
        if( resetPageNumberFormula != null ) {
            resetPageNumberFormula.appendXml( builder, indent, "reset pagenumber after" );
        }
        if( atBottomOfPageFormula != null ) {
            atBottomOfPageFormula.appendXml( builder, indent, "print at bottom of page" );
        }
        if( backColorFormula != null ) {
            backColorFormula.appendXml( builder, indent, "background color" );
        }
        if( suppressOnDrillDownFormula != null ) {
            suppressOnDrillDownFormula.appendXml( builder, indent, "drill down" );
        }
        if( suppressFormula != null ) {
            suppressFormula.appendXml( builder, indent, "suppress" );
        }
        if( keepTogetherFormula != null ) {
            keepTogetherFormula.appendXml( builder, indent, "keep together" );
        }
        if( getStructElem() != null ) {
            XmlHelper.appendProperty( builder, indent, Area.PropertyTag.StructElem.name(), getStructElem() );
        }
    }

    /**
     * Extracts the value from the XML string and then calls the set function of that property.
     *
     * @param propertyType The value of that property
     * @param newValue The new value for that property as string
     */
    void setPropertyFromString( int propertyType, String newValue ) {
        // Keys not listed are ignored. Boolean.valueOf yields false for anything but "true" in any
        // letter case, including null. The background color must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        switch( propertyType ) {
            case 1001:
                suppress = Boolean.valueOf( newValue );
                break;
            case 1091:
                atBottomOfPage = Boolean.valueOf( newValue );
                break;
            case 1089:
                newPageAfter = Boolean.valueOf( newValue );
                break;
            case 1088:
                newPageBefore = Boolean.valueOf( newValue );
                break;
            case 1090:
                resetPageNumber = Boolean.valueOf( newValue );
                break;
            case 1092:
                suppressOnDrillDown = Boolean.valueOf( newValue );
                break;
            case 1006:
                keepTogether = Boolean.valueOf( newValue );
                break;
            case 1073:
                setBackColor( Integer.parseInt( newValue ) );
                break;
        }
    }

    /**
     * Extracts the value from the XML string and then calls the set function of that property.
     *
     * @param propertyType The value of that property
     * @param formula The new formula for that property
     */
    void setPropertyFormula( int propertyType, FormulaField formula ) {
        // Goes through the public setters, so each formula is detached, type-checked and attached
        // just as through the API. Keys not listed are ignored.
        switch( propertyType ) {
            case 1001:
                setSuppressFormula( formula );
                break;
            case 1091:
                setAtBottomOfPageFormula( formula );
                break;
            case 1089:
                setNewPageAfterFormula( formula );
                break;
            case 1088:
                setNewPageBeforeFormula( formula );
                break;
            case 1090:
                setResetPageNumberFormula( formula );
                break;
            case 1092:
                setSuppressOnDrillDownFormula( formula );
                break;
            case 1006:
                setKeepTogetherFormula( formula );
                break;
            case 1073:
                setBackColorFormula( formula );
                break;
        }
    }

    /**
     * pass the Attributes of an XML Tag to the Area
     *
     * @param type the type of the Area attribute
     * @param atts the attribute values of the Tag
     */
    void readAttribute( Area.PropertyTag type, Attributes atts ) {
        // A tag without a value attribute leaves the property unchanged.
        String value = atts.getValue( "value" );
        if( value == null ) {
            return;
        }
        // DefaultAttribute and any other tag type fall through without effect. The structure
        // element is validated by setStructElem and can raise IllegalArgumentException.
        switch( type ) {
            case DrillDown:
                suppressOnDrillDown = Boolean.parseBoolean( value );
                break;
            case Suppress:
                suppress = Boolean.valueOf( value );
                break;
            case PrintAtBottomOfPage:
                atBottomOfPage = Boolean.valueOf( value );
                break;
            case NewPageAfter:
                newPageAfter = Boolean.valueOf( value );
                break;
            case NewPageBefore:
                newPageBefore = Boolean.valueOf( value );
                break;
            case ResetPageNumberAfter:
                resetPageNumber = Boolean.valueOf( value );
                break;
            case KeepTogether:
                keepTogether = Boolean.valueOf( value );
                break;
            case BackgroundColor:
                setBackColor( Integer.parseInt( value ) );
                break;
            case StructElem:
                setStructElem( value );
                break;
        }
    }

    /**
     * Prepares the list of all property formula fields and returns the list
     *
     * @return a vector containing all property formula fields
     */
    @Override
    public List<FormulaField> getPropertyFormulas() {
        // The list from the superclass drops nulls in add, so null results are left out.
        List<FormulaField> result = super.getPropertyFormulas();
        result.add( getAtBottomOfPageFormula() );
        result.add( getNewPageAfterFormula() );
        result.add( getNewPageBeforeFormula() );
        result.add( getSuppressOnDrillDownFormula() );
        result.add( getResetPageNumberFormula() );
        return result;
    }

    /**
     * Returns the name of the type of this region.
     *
     * @return the type name, or "unknown"
     */
    public String getTypeAsString() {
        // Unlike getType, this also recognizes 23 and works on the internal codes directly.
        switch( type ) {
            case 23:
                return "Area";
            case 25:
                return "PageHeader";
            case 26:
                return "PageFooter";
            case 28:
                return "ReportHeader";
            case 29:
                return "ReportFooter";
            case 31:
                return "GroupHeader";
            case 32:
                return "GroupFooter";
            case 34:
                return "Detail";
            default:
                return "unknown";
        }
    }

    /**
     * Return if this region is a header region.
     *
     * @return header region
     */
    public boolean isHeader() {
        // Only the three footer codes give false. Every other code, including the detail code 34
        // and unknown codes, counts as a header.
        switch( type ) {
            case 25:
            case 28:
            case 31:
                return true;
            case 26:
            case 29:
            case 32:
                return false;
        }
        return true;
    }

    /**
     * These flags are cleared only here. Until this is called, the two evaluation methods below
     * keep returning their first result.
     */
    void resetEvalCache() {
        suppressEvaluated = false;
        drillDownEvaluated = false;
    }

    @Override
    void assignFormulaField( FormulaField ff ) {
        // The formula's own propertyType picks the setter, so a formula with an unlisted key is
        // dropped.
        setPropertyFormula( ff.propertyType, ff );
    }

    /**
     * The first result is cached. Later changes to the flag or the formula are not seen until
     * resetEvalCache runs.
     */
    boolean evalSuppress( Report renderer ) {
        if( !suppressEvaluated ) {
            suppressEvaluated = true;
            suppressCached = PropertyEvaluator.evalBooleanProperty( suppressFormula, suppress, renderer );
        }
        return suppressCached;
    }

    /**
     * Cached the same way as evalSuppress, under its own flag.
     */
    boolean evalSuppressOnDrillDown( Report renderer ) {
        if( !drillDownEvaluated ) {
            drillDownEvaluated = true;
            drillDownCached = PropertyEvaluator.evalBooleanProperty( suppressOnDrillDownFormula, suppressOnDrillDown, renderer );
        }
        return drillDownCached;
    }

    /**
     * When asImage is true, the region is always suppressed on drill down. Otherwise only codes
     * 25, 26, 28 and 29 (page header/footer, report header/footer) are.
     */
    void setDrillDownDefault( boolean asImage, boolean hideDSPageHeaderFooter ) {
        this.suppressOnDrillDown = asImage
            || ( type == 25 || type == 26
                || type == 29 || type == 28 );
    }

    void setSuppressFromFlags( boolean setDefaultVisibility, boolean hideDSPageHeaderFooter ) {
        // Non-short-circuit OR on two booleans: either flag set makes the component suppressed,
        // and the previous value is overwritten in every case.
        suppress = setDefaultVisibility | hideDSPageHeaderFooter;
    }

    @Override
    public NodeParser parseElement( XMLTag parent, String element, Attributes attrs, Map<String, Object> context )
            throws FatalParserException {
        // Element names that are not PropertyTag constants map to DefaultAttribute and go on to
        // the superclass.
        Area.PropertyTag type;
        try {
            type = Area.PropertyTag.valueOf( element );
        } catch( IllegalArgumentException e ) {
            // thrown if value is not found but some unused tags in properties
            // needs to be read so set generic value
            type = Area.PropertyTag.DefaultAttribute;
        }
        switch( type ) {
            case PropertyFormula:
                try {
                    // Any failure while building the formula drops this element, and null is
                    // returned instead of a parser.
                    return parsePropertyFormula( attrs );
                } catch( Exception e ) {
                    // an unreadable property formula is skipped
                }
                return null;
        }
        // ReportComponent always returns null here.
        return super.parseElement( parent, element, attrs, context );
    }

    private FormulaField parsePropertyFormula( Attributes attrs ) throws ReportException {
        // Order matters. attachPropertyFormula rejects any formula type other than 3 and returns
        // null for blank text, so the type and the placeholder text "0" are set first to get the
        // source and references bound. The text is then cleared for the parsed content. The attach
        // result is not needed because ff itself is bound. The key 3 it receives is replaced by
        // the propertyType attribute when that attribute is present.
        FormulaField ff = new FormulaField( renderer );
        ff.setFormulaType( 3 );
        ff.setFormulaText( "0" );
        attachPropertyFormula( ff, 3, "" );
        ff.setFormulaText( "" );
        String attributeValue = attrs.getValue( "propertyType" );
        if( attributeValue != null ) {
            ff.propertyType = PropertyConstants.toToken( attributeValue );
        }
        return ff;
    }

    @Override
    void evalPropertiesAfterRead() throws ReportException {
        super.evalPropertiesAfterRead();
        // Superclass properties are handled first. Each call then hands a formula, its plain value
        // and both setters to PropertyEvaluator.
        PropertyEvaluator.evalAfterReadingProperty( newPageBeforeFormula, newPageBefore, this, Region::setNewPageBeforeFormula,
            Region::setNewPageBefore );
        PropertyEvaluator.evalAfterReadingProperty( newPageAfterFormula, newPageAfter, this, Region::setNewPageAfterFormula,
            Region::setNewPageAfter );
        PropertyEvaluator.evalAfterReadingProperty( resetPageNumberFormula, resetPageNumber, this, Region::setResetPageNumberFormula,
            Region::setResetPageNumber );
        PropertyEvaluator.evalAfterReadingProperty( atBottomOfPageFormula, atBottomOfPage, this, Region::setAtBottomOfPageFormula,
            Region::setAtBottomOfPage );
        PropertyEvaluator.evalAfterReadingProperty( suppressOnDrillDownFormula, suppressOnDrillDown, this,
            Region::setSuppressOnDrillDownFormula, Region::setSuppressOnDrillDown );
    }
}
