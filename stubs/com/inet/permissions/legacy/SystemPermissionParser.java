/*
 * Stand-in for the plugin server's reader and writer of the legacy system permissions. The
 * stand-in's form is a JSON object of permission name to a list of "USER:name" or "ROLE:name".
 */
package com.inet.permissions.legacy;

import com.inet.lib.json.Json;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes system permissions.
 */
public class SystemPermissionParser {

    /**
     * Reads system permissions.
     *
     * @param value the written permissions, null or empty for none
     * @return the permissions
     */
    @SuppressWarnings( "unchecked" )
    public static SystemPermissions readPermissions( String value ) {
        SystemPermissions permissions = new SystemPermissions();
        if( value != null && !value.isEmpty() ) {
            Map<String, List<String>> map = new Json().fromJson( value, Map.class );
            map.forEach( ( name, holders ) -> permissions.holders.put( name, new LinkedHashSet<>( holders ) ) );
        }
        return permissions;
    }

    /**
     * Writes system permissions on top of the permissions already written.
     *
     * @param permissions the permissions
     * @param oldValue the permissions written before, null or empty for none
     * @return the written permissions
     */
    public static String writePermissions( SystemPermissions permissions, String oldValue ) {
        SystemPermissions all = readPermissions( oldValue );
        permissions.holders.forEach( ( name, holders ) -> all.holders.computeIfAbsent( name, k -> new LinkedHashSet<>() ).addAll( holders ) );
        return new Json().toJson( all.holders );
    }
}
