/*
 * Checks that DriverStyleSheetImpl places properties of the group driver.group.inetproperties
 * after all other properties, and that it finds a property only by group and name together.
 */
package com.inet.report.config.datasource.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DriverStyleSheetTest
{
    /**
     * Overrides the display texts with the given strings and returns an empty help text.
     */
    static DriverProperty property( String name, String group )
    {
        return new DriverProperty( name, group, 0, null, null )
        {
            @Override
            public String getGroupDisplayName()
            {
                return group;
            }

            @Override
            public String getDisplayName()
            {
                return name;
            }

            @Override
            public String getHelp()
            {
                return "";
            }
        };
    }

    @Test
    void inetPropertiesComeLast()
    {
        DriverStyleSheetImpl sheet = new DriverStyleSheetImpl( "Test", "org.Driver", "Co", "jdbc:x" );
        DriverProperty inet = property( "a", "driver.group.inetproperties" );
        DriverProperty b = property( "b", "g1" );
        DriverProperty a = property( "a", "g2" );
        // The inet property is added first but is expected at the last index.
        sheet.addProperty( inet );
        sheet.addProperty( b );
        sheet.addProperty( a );
        assertEquals( 3, sheet.getPropertyCount() );
        assertSame( b, sheet.getDriverProperty( 0 ) );
        assertSame( a, sheet.getDriverProperty( 1 ) );
        assertSame( inet, sheet.getDriverProperty( 2 ) );
        // Two properties share the name a, so only the group tells them apart; g1 holds no a, so
        // the lookup there gives null.
        assertSame( a, sheet.findProperty( "g2", "a" ) );
        assertSame( inet, sheet.findProperty( "driver.group.inetproperties", "a" ) );
        assertNull( sheet.findProperty( "g1", "a" ) );
    }
}
