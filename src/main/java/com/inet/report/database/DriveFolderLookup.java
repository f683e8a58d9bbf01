/*
 * Resolves a URL string to a drive entry through the permission checker and returns it only if
 * that entry has the folder feature. An unknown entry, denied access, a missing file or a
 * non-folder entry each give null.
 */
package com.inet.report.database;

import com.inet.drive.api.DriveEntry;
import com.inet.drive.api.feature.Folder;
import com.inet.permissions.AccessDeniedException;
import com.inet.report.plugins.drive.DriveReportPermissionChecker;

import java.io.FileNotFoundException;
import java.net.URL;

import javax.annotation.Nullable;

public class DriveFolderLookup
{
    public static @Nullable DriveEntry findDriveFolder( String url )
    {
        DriveEntry resolvedEntry = null;
        URL urlObj = null;
        try
        {
            // A malformed string leaves urlObj null, and that null is still handed to the lookup
            // below.
            urlObj = new URL( url );
        }
        catch( Exception e )
        {
            // this is fine and could be ignored
        }
        try
        {
            resolvedEntry = DriveReportPermissionChecker.getDriveEntry( urlObj );
            if( resolvedEntry == null )
            {
                return null;
            }
        }
        catch( AccessDeniedException | FileNotFoundException adExc )
        {
            return null;
        }
        if( !resolvedEntry.hasFeature( Folder.class ) )
        {
            return null;
        }
        return resolvedEntry;
    }
}
