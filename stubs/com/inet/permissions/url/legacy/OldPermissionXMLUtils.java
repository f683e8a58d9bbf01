/*
 * Stand-in for the plugin server's reader of the legacy URL permissions. The stand-in's form is
 * <permissions><url pattern="*.rpt"><user name="a" value="1"/><role name="r" value="1"/></url></permissions>.
 */
package com.inet.permissions.url.legacy;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads legacy URL permissions.
 */
public class OldPermissionXMLUtils {

    /**
     * Reads the URL permissions.
     *
     * @param xml the permissions as XML
     * @return the permissions
     * @throws Exception if the XML can not be read
     */
    public static OldPermissionUrlObject read( String xml ) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
        factory.setAttribute( XMLConstants.ACCESS_EXTERNAL_DTD, "" );
        NodeList urls = factory.newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) ).getElementsByTagName( "url" );
        OldPermissionUrlObject result = new OldPermissionUrlObject();
        for( int i = 0; i < urls.getLength(); i++ ) {
            Element url = (Element)urls.item( i );
            String pattern = url.getAttribute( "pattern" );
            result.users.put( pattern, values( url, "user" ) );
            result.roles.put( pattern, values( url, "role" ) );
        }
        return result;
    }

    private static Map<String, Integer> values( Element url, String tag ) {
        Map<String, Integer> values = new LinkedHashMap<>();
        NodeList list = url.getElementsByTagName( tag );
        for( int i = 0; i < list.getLength(); i++ ) {
            Element e = (Element)list.item( i );
            values.put( e.getAttribute( "name" ), Integer.parseInt( e.getAttribute( "value" ) ) );
        }
        return values;
    }
}
