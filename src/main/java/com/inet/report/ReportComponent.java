package com.inet.report;

import com.inet.annotations.PublicApi;
import com.inet.report.parser.FatalParserException;
import com.inet.report.parser.NodeParser;
import com.inet.report.parser.XMLTag;
import com.inet.report.renderer.base.ElementStructElemValidator;
import com.inet.report.renderer.base.SectionStructElemValidator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 * All areas and elements extends this class.
 *
 */
@PublicApi
public abstract class ReportComponent implements ReferenceHolder, NodeParser, Serializable {

    /**
     * Internal component code, fixed at construction. Region.getType maps it, and
     * attachPropertyFormula switches on it.
     */
    final int type;
    final Report renderer;

    int xPosition;

    int yPosition;

    int width;

    int height;

    FormulaField backColorFormula;

    /**
     * -1 matches the background color default that Region uses when writing properties.
     */
    int backColor = -1;

    FormulaField suppressFormula;

    boolean suppress = false;

    FormulaField keepTogetherFormula;

    boolean keepTogether = false;

    /** The change listener support. */
    transient PropertyChangeSupport propertyChangeSupport;

    /** The change listener support. */
    transient VetoableChangeSupport vetoableChangeSupport;

    // user data for this object. the engine never accesses this data
    transient Object customData;

    /**
     * Not transient, unlike the listener supports, so it is serialized with the component.
     */
    private ReferenceTracker referenceSupport = new ReferenceTracker( this ); // never null

    private String structElem;

    ReportComponent( int componentType, Report renderer ) {
        this.type = componentType;
        this.renderer = renderer;

        // Created here and again in readObject, so the listener methods can rely on both being
        // non-null.
        propertyChangeSupport = new PropertyChangeSupport( this );
        vetoableChangeSupport = new VetoableChangeSupport( this );
    }

    /**
     * Transient fields come back null from deserialization, so both supports are rebuilt after
     * defaultReadObject. Listeners registered before serialization are not restored.
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        propertyChangeSupport = new PropertyChangeSupport( this );
        vetoableChangeSupport = new VetoableChangeSupport( this );
    }

    /**
     * Adds a PropertyChangeListener to the listener list. The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    /**
     * Adds a PropertyChangeListener for a specific property. The listener will be invoked only when a call on
     * firePropertyChange names that specific property.
     *
     * @param propertyName The name of the property to listen on
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
    }

    /**
     * Adds a VetoableChangeListener to the listener list. The listener is registered for all properties.
     *
     * @param listener The VetoableChangeListener to be added
     */
    public void addVetoableChangeListener( VetoableChangeListener listener ) {
        vetoableChangeSupport.addVetoableChangeListener( listener );
    }

    /**
     * Adds a VetoableChangeListener to the listener list. The listener is registered for a specific property only.
     *
     * @param propertyName The name of the property to listen on
     * @param listener The PropertyChangeListener to be added
     */
    public void addVetoableChangeListener( String propertyName, VetoableChangeListener listener ) {
        vetoableChangeSupport.addVetoableChangeListener( propertyName, listener );
    }

    /**
     * Removes a PropertyChangeListener for a specific property.
     *
     * @param propertyName The name of the property to listen on
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( propertyName, listener );
    }

    /**
     * Removes a PropertyChangeListener.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Removes a VetoableChangeListener.
     *
     * @param listener The VetoableChangeListener to be removed
     */
    public void removeVetoableChangeListener( VetoableChangeListener listener ) {
        vetoableChangeSupport.removeVetoableChangeListener( listener );
    }

    /**
     * Removes a VetoableChangeListener for a specific property.
     *
     * @param propertyName The name of the property to listen on
     * @param listener The VetoableChangeListener to be removed
     */
    public void removeVetoableChangeListener( String propertyName, VetoableChangeListener listener ) {
        vetoableChangeSupport.removeVetoableChangeListener( propertyName, listener );
    }

    /**
     * Get the type of the report component.
     *
     * @return the type of the report component.
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the position of this component in the structure of report components. If this component is an Area it will
     * return the index of this area within the list of areas. If this component is an element of an area it will return
     * the index of this element within the list of elements.
     *
     * @return the position of this component in the structure of report components.
     * @throws ReportException exception if the region of an area or element is not found.
     */
    public abstract int indexOf() throws ReportException;

    /**
     * Sets the x offset of this component.
     * <p>
     * This method fires a vetoable change event. If a listener vetoes the change then the value stays unchanged.
     *
     * @param x the x offset of this component.
     */
    public void setX( int x ) {
        // A negative value throws before any event is fired.
        if( x < 0 ) {
            throw ArgumentChecks.illegalValue( "x", x, null );
        }

        // A veto throws PropertyVetoException before the assignment, so the value stays and no
        // change event fires. Both supports skip firing when the old and new values are equal.
        try {
            int oldXPosition = xPosition;			// Needed for PropertyChangeEvent!
            vetoableChangeSupport.fireVetoableChange( "x_position", xPosition, x );
            xPosition = x;
            propertyChangeSupport.firePropertyChange( "x_position", oldXPosition, x );
        } catch( PropertyVetoException pve ) {
            // intentionally do nothing
        }
    }

    /**
     * Gets the x offset of this component.
     *
     * @return the x offset of this component.
     */
    public int getX() {
        return xPosition;
    }

    /**
     * Sets the y offset of this component.
     * <p>
     * This method fires a vetoable change event. If a listener vetoes the change then the value stays unchanged.
     *
     * @param y the y offset of this component.
     */
    public void setY( int y ) {
        // Same order as setX: range check, veto, assign, notify.
        if( y < 0 ) {
            throw ArgumentChecks.illegalValue( "y", y, null );
        }

        try {
            int oldYPosition = yPosition;
            vetoableChangeSupport.fireVetoableChange( "y_position", yPosition, y );
            yPosition = y;
            propertyChangeSupport.firePropertyChange( "y_position", oldYPosition, y );
        } catch( PropertyVetoException pve ) {
            // Intentionally do nothing
        }
    }

    /**
     * Gets the y offset of this component.
     *
     * @return the y offset of this component.
     */
    public int getY() {
        return yPosition;
    }

    /**
     * Sets the width of this component.
     * <p>
     * This method fires a vetoable change event. If a listener vetoes the change then the value stays unchanged.
     *
     * @param width the width of this component.
     */
    public void setWidth( int width ) {
        // Same order as setX. The old value is captured outside the try so the events carry it.
        if( width < 0 ) {
            throw ArgumentChecks.illegalValue( "width", width, null );
        }

        int oldValue = this.width;
        try {
            vetoableChangeSupport.fireVetoableChange( "width", oldValue, width );
            this.width = width;
            propertyChangeSupport.firePropertyChange( "width", oldValue, width );
        } catch( PropertyVetoException pve ) {
            // Intentionally do nothing
        }
    }

    /**
     * Gets the width of this component.
     *
     * @return the width of this component.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the height of this component.
     * <p>
     * This method fires a vetoable change event. If a listener vetoes the change then the value stays unchanged.
     *
     * @param height the height of this component.
     */
    public void setHeight( int height ) {
        if( height < 0 ) {
            throw ArgumentChecks.illegalValue( "height", height, null );
        }

        try {
            // The old value comes from getHeight, so listeners and vetoers see an overriding
            // subclass's value.
            int oldValue = getHeight();
            vetoableChangeSupport.fireVetoableChange( "height", oldValue, height );
            this.height = height;
            propertyChangeSupport.firePropertyChange( "height", oldValue, height );
        } catch( PropertyVetoException pve ) {
            // Intentionally do nothing
        }
    }

    /**
     * Gets the height of this component.
     *
     * @return the height of this component.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set this to TRUE if the component should be suppressed.
     *
     * @param newValue TRUE if the component should be suppressed
     */
    public void setSuppress( boolean newValue ) {
        suppress = newValue;
    }

    /**
     * Returns if the component is marked as suppressed.
     *
     * @return TRUE if the component is marked as suppressed
     */
    public boolean isSuppress() {
        return suppress;
    }

    /**
     * Set the formula of the suppress property.
     *
     * @param newFormula the formula of the suppress property.
     */
    public void setSuppressFormula( FormulaField newFormula ) {
        FormulaField.detachFormula( suppressFormula );
        suppressFormula = attachPropertyFormula( newFormula, 1001, "suppress" );
    }

    /**
     * Get the formula of the suppress property.
     *
     * @return the formula of the suppress property.
     */
    public FormulaField getSuppressFormula() {
        return PropertyConstants.setPropertyDefault( suppressFormula, suppress );
    }

    /**
     * Set the background color.
     *
     * @param backColor the background color.
     */
    public void setBackColor( int backColor ) {
        this.backColor = backColor;
    }

    /**
     * Get the background color.
     *
     * @return the background color.
     */
    public int getBackColor() {
        return backColor;
    }

    /**
     * Set the formula of the background color. The return value have to be an int value. This value can be undefined.
     * <br>
     * The integer value encodes the 3D Color
     *
     * @param newFormula The formula of the color
     */
    public void setBackColorFormula( FormulaField newFormula ) {
        FormulaField.detachFormula( backColorFormula );
        backColorFormula = attachPropertyFormula( newFormula, 1073, "background color" );
    }

    /**
     * Get the formula of the background color.The return value can be an int value or undefined.
     *
     * @return The formula of the color
     */
    public FormulaField getBackColorFormula() {
        return PropertyConstants.setPropertyDefault( backColorFormula, backColor );
    }

    int evalBackColor( Report report ) {
        return PropertyEvaluator.evalIntegerProperty( backColorFormula, getBackColor(), report );
    }

    /**
     * Get the flag for this areas content to be kept together during printjobs.
     *
     * @return the flag for this areas content to be kept together during printjobs. </BR>
     */
    public boolean isKeepTogether() {
        return keepTogether;
    }

    /**
     * Set this to TRUE if the areas content should be kept together during printjobs.
     *
     * @param newValue TRUE if the areas content should be kept together during printjobs.
     */
    public void setKeepTogether( boolean newValue ) {
        keepTogether = newValue;
    }

    /**
     * Get the formula of the keep together property.
     *
     * @return the formula of the keep together property.
     */
    public FormulaField getKeepTogetherFormula() {
        return PropertyConstants.setPropertyDefault( keepTogetherFormula, keepTogether );
    }

    /**
     * Set the formula of the keep together property.
     *
     * @param newFormula the formula of the keep together property.
     */
    public void setKeepTogetherFormula( FormulaField newFormula ) {
        FormulaField.detachFormula( keepTogetherFormula );
        keepTogetherFormula = attachPropertyFormula( newFormula, 1006, "keep together" );
    }

    boolean evalKeepTogether( Report report ) {
        return PropertyEvaluator.evalBooleanProperty( keepTogetherFormula, keepTogether, report );
    }

    /**
     * Check Formula and define formula name.
     *
     * @param field the property formula to be set; may be null
     * @param property the int key of the property
     * @param formulaName the name of the formula that gets attached
     * @return a FormulaField if field has been initialized (length of formula is larger zero); null otherwise.
     */
    FormulaField attachPropertyFormula( FormulaField field, int property, String formulaName ) {
        // Null or blank formula text yields null, which the setters store to clear the property.
        if( field == null || field.getFormula().trim().length() == 0 ) {
            return null;
        }
        // Only formulas of type 3 may serve as property formulas.
        if( field.getFormulaType() != 3 ) {
            throw new IllegalArgumentException( "A property formula field is required here, but "
                + FormulaField.formulaTypeToString( field.getFormulaType() ) + " found." );
        }

        // parts of a paragraph use the component that owns the paragraph as formula source
        ReportComponent formulaSource;
        // Codes 59, 60 and 58 are cast to TextPart, FieldPart and Paragraph; any other class with
        // one of these codes fails with ClassCastException. Such parts take the paragraph's owner
        // as formula source.
        switch( type ) {
            case 59:
                formulaSource = ( (TextPart)this ).paragraph.owner;
                break;
            case 60:
                formulaSource = ( (FieldPart)this ).paragraph.owner;
                break;
            case 58:
                formulaSource = ( (Paragraph)this ).owner;
                break;
            default:
                formulaSource = this;
                break;
        }

        // The source is stored on the field before binding, so the references set during binding
        // are built against it.
        field.propertySource = formulaSource;
        return bindFormulaField( field, property, formulaName, formulaSource );

    }

    /**
     * Prepares formula field for to be property formula including reference. Used to transfer defined field to a
     * property.
     *
     * @param field the formula field that gets prepared
     * @param property the int key of the property
     * @param formulaName the name of the formula
     * @param sourceRenderComponent the reference between formula and report component
     * @return the prepared formula filed
     */
    static FormulaField bindFormulaField( FormulaField field, int property, String formulaName,
            Object sourceRenderComponent ) {
        if( field == null ) {
            return null;
        }
        // Key 1302 skips the reuse check. For every other key, a field already bound to a
        // different property throws, and propertyType 0 counts as unbound.
        if( property != 1302 ) {
            if( field.propertyType != property && field.propertyType != 0 ) {
                throw new IllegalArgumentException( "property formula has been already used for property '"
                    + PropertyConstants.propertyTypeToString( field.propertyType ) + "'" );
            }
        }
        // Checked after the reuse test, so a null name fails even for a fresh field.
        if( formulaName == null ) {
            throw new IllegalArgumentException( "A name is required for a formula field." );
        }
        field.name = formulaName;
        field.propertyType = property;
        // References are reset and then set again for the new name and property.
        field.resetReferences();
        field.setReferences();
        return field;
    }

    /**
     * Adds an object to the list of objects this component is referenced to.
     *
     * @param referenced the object to add to this reference.
     */
    @Override
    public final void addReferencedObject( ReferencedObject referenced ) {
        referenceSupport.addReferencedObject( referenced );
    }

    /**
     * Gets all objects this component is referenced to.
     *
     * @return all objects this component is referenced to.
     */
    @Override
    public final ReferencedObject[] getReferencedObjects() {
        return referenceSupport.getReferencedObjects();
    }

    /**
     * Gets the number of referenced report components of this report component.
     *
     * @return the number of referenced report components of this report component.
     */
    @Override
    public final int getReferencedObjectCount() {
        return referenceSupport.getReferencedObjectCount();
    }

    /**
     * Gets the number of referenced report components of this report component without any ${parent}.
     *
     * @return the real number of referenced report components of this report component.
     */
    @Override
    public final int getRealReferencedObjectCount() {
        return referenceSupport.getRealReferencedObjectCount();
    }

    /**
     * Removes a reference from this component.
     *
     * @param referenced the reference to be removed; no operation if null.
     */
    @Override
    public final void removeReferencedObject( ReferencedObject referenced ) {
        referenceSupport.removeReferencedObject( referenced );
    }

    /**
     * Sets the references for this report component. This method calls {@link FormulaField#setReferences()} for all
     * property formulas. Overwriting classes must call this method.
     */
    @Override
    public void setReferences() {
        setPropertyReferences();
    }

    /**
     * Resets all references of this report component.
     */
    @Override
    public void resetReferences() {
        // Clears the component's own references first, then those of every property formula.
        referenceSupport.resetReferences();
        resetPropertyReferences();
    }

    /**
     * Sets the references for property formulas. This method calls {@link FormulaField#setReferences()} of all property
     * formulas of the formula fields from list {@link #getPropertyFormulas()}.
     */
    final void setPropertyReferences() {
        // set property references
        List<FormulaField> fields = getPropertyFormulas();
        // The list holds no nulls because its add drops them.
        for( int i = 0; i < fields.size(); i++ ) {
            FormulaField ff = fields.get( i );
            ff.setReferences();
        }
    }

    /**
     * Reset the references for property formulas. This method calls {@link FormulaField#resetReferences()} of all
     * property formulas of the formula fields from list {@link #getPropertyFormulas()}.
     */
    void resetPropertyReferences() {
        List<FormulaField> fields = getPropertyFormulas();
        for( int i = 0; i < fields.size(); i++ ) {
            FormulaField ff = fields.get( i );
            ff.resetReferences();
        }
    }

    /**
     * Prepares the list of all property formula fields for this report component.
     * 
     * @return a list containing all property formula fields
     */
    public List<FormulaField> getPropertyFormulas() {
        // Only add(FormulaField) filters nulls; addAll and add(int, FormulaField) are not
        // overridden and would insert them. Subclasses extend this list through add, so they need
        // no null checks.
        List<FormulaField> result = new ArrayList<FormulaField>() {
            // overrides this add fuction to prevent additional isNull tests
            public boolean addNonNull( FormulaField ff ) {
                if( ff == null ) {
                    return false;
                }
                return super.add( ff );
            }

            @Override
            public boolean add( FormulaField ff ) {
                return addNonNull( ff );
            }
        };
        result.add( getSuppressFormula() );
        result.add( getKeepTogetherFormula() );
        result.add( getBackColorFormula() );
        return result;
    }

    /**
     * Returns a List of all sub components in the order of occurrence in report.
     *
     * @return all sub components.
     */
    public abstract List<? extends ReportComponent> getSubComponents();

    /**
     * Compares the name of all fieldlist per property with the old alias name and changes this name into a new one.
     *
     * @param oldAlias String the old alias name of the datasource
     * @param newAlias String the new alias name of the datasource
     * @param dc the renderer, that contains the datasource with this alias
     * @throws ReportException Exception if changing the alias fails
     */
    void changeAllAliases( String oldAlias, String newAlias, Datasource dc ) throws ReportException {
        // Only property formulas are rewritten; sub components are not visited here.
        for( FormulaField field : getPropertyFormulas() ) {
            field.changeAlias( oldAlias, newAlias, dc );
        }
    }

    /**
     * Assigns a property valued FormulaField to the corresponding data object.
     *
     * @param myFormulaField the formula field
     */
    void assignFormulaField( FormulaField myFormulaField ) {
        // Plain assignment without detaching or binding. Keys other than these three are ignored.
        // Region overrides this and routes through its setters.
        switch( myFormulaField.propertyType ) {
            case 1073:
                backColorFormula = myFormulaField;
                break;
            case 1001:
                suppressFormula = myFormulaField;
                break;
            case 1006:
                keepTogetherFormula = myFormulaField;
                break;
        }
    }

    /**
     * Returns a string describing this component.
     *
     * @return the class name of this component
     */
    public String paramString() {
        return getClass().getName();
    }

    @Override
    public NodeParser parseElement( XMLTag parent, String element, Attributes attrs, Map<String, Object> context )
            throws FatalParserException {
        return null;
    }

    @Override
    public void parseText( String chars, Map<String, Object> context ) {
        // not used
    }

    @Override
    public void parseEndElement( XMLTag parent, String element, Map<String, Object> context )
            throws FatalParserException {
        // not used
    }

    @Override
    public boolean isDOMParser() {
        return false;
    }

    @Override
    public void parseDOM( Node node, Map<String, Object> context ) throws FatalParserException {
        // not all report components support this
    }

    /**
     * {@link Cloneable} similar operation that copies relevant properties.
     *
     * @param source copy from this report component to this.
     */
    void copyPropertiesFrom( ReportComponent source ) {
        // Formula objects are shared with the source, not duplicated. Listeners, custom data,
        // position and size are left as they are.
        suppress = source.suppress;
        suppressFormula = source.suppressFormula;
        keepTogether = source.keepTogether;
        keepTogetherFormula = source.keepTogetherFormula;
        setBackColor( source.getBackColor() );
        backColorFormula = source.backColorFormula;
        structElem = source.structElem;
    }

    /**
     * Return the custom data of this component. The engine never read this data. Therefore with this method you can
     * store an custom object on this place and receive this object, when needed It can be used especially with the
     * {@link Datarow}
     *
     * @return custom data.
     */
    public Object getCustomData() {
        return customData;
    }

    /**
     * Sets the custom data for this component.
     *
     * @param customData the data to set.
     * @see #getCustomData()
     */
    public void setCustomData( Object customData ) {
        this.customData = customData;
    }

    /**
     * The solution is meaning that the report will be marked as PDF/UA format. Set the structel where to please the
     * section or element, to be valid for the pdf specification. This structElement will be also wrapped for the pdf
     * output.
     *
     * @return the structElem an element from StructElem.
     */
    public String getStructElem() {
        return structElem;
    }

    /**
     * Sets the structelem. To be valid for the pdf specification. Needed for PDF/UA. Some values must be set as parent.
     * This structElement will be also wrapped for the pdf output.
     *
     * @param structElem the structElem to set an element from StructElem
     * @throws IllegalArgumentException if the specified structElem invalid
     */
    public void setStructElem( @Nullable String structElem ) throws IllegalArgumentException {
        // Null is always accepted and clears the value. Sections and elements use their own
        // validator, and any other component rejects every non-null value. Validation runs before
        // the assignment, so a rejected value keeps the old one.
        if( structElem != null ) { // the structuralelement is allowed to be null
            if( this instanceof Section ) {
                SectionStructElemValidator.validate( structElem );
            } else if( this instanceof Element ) {
                ElementStructElemValidator.validate( structElem );
            } else {
                throw new IllegalArgumentException( "Unsupported PDF StructElem: " + structElem );
            }
        }
        this.structElem = structElem;
    }

    /**
     * Subclasses call this first, then handle their own properties.
     */
    void evalPropertiesAfterRead() throws ReportException {
        PropertyEvaluator.evalAfterReadingProperty( suppressFormula, suppress, this, ReportComponent::setSuppressFormula,
            ReportComponent::setSuppress );
        PropertyEvaluator.evalAfterReadingProperty( keepTogetherFormula, keepTogether, this, ReportComponent::setKeepTogetherFormula,
            ReportComponent::setKeepTogether );
        PropertyEvaluator.evalAfterReadingProperty( backColorFormula, backColor, this, ReportComponent::setBackColorFormula,
            ReportComponent::setBackColor );
    }
}
