// Stand-in for the host ad framework's Enhance class, which cannot be had here: it gives the
// adapters the running app's manifest settings and the activity that the host hands it.
package com.sysafen.enhance;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Enhance
{
    private static Activity s_foregroundActivity;

    public static void setForegroundActivity( Activity activity )
    {
        s_foregroundActivity = activity;
    }

    public static Activity getForegroundActivity()
    {
        return s_foregroundActivity;
    }

    /** The value's text, so that a number reads as its digits; null when the key is missing. */
    public static String getStringMetadata( String key )
    {
        Object value = getMetadata( key );
        return value == null ? null : value.toString();
    }

    /** False when the key is missing. */
    public static boolean getBooleanMetadata( String key )
    {
        return Boolean.parseBoolean( String.valueOf( getMetadata( key ) ) );
    }

    private static Object getMetadata( String key )
    {
        Activity activity = s_foregroundActivity;
        if ( activity == null )
        {
            return null;
        }
        try
        {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA ).metaData;
            return metaData == null ? null : metaData.get( key );
        }
        catch ( PackageManager.NameNotFoundException ex )
        {
            return null;
        }
    }
}
