// Stand-in for the Kidoz ad SDK, which cannot be had here: it starts when given a publisher id and
// a security token, and reports on the main thread, after the call.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public class KidozSDK
{
    private static SDKEventListener s_listener;
    private static boolean s_initialized;

    public static void setSDKListener( SDKEventListener listener )
    {
        s_listener = listener;
    }

    public static void initialize( Activity activity, final String publisherId, final String securityToken )
    {
        final SDKEventListener listener = s_listener;
        new Handler( Looper.getMainLooper() ).post( () -> {
            if ( publisherId == null || publisherId.isEmpty() || securityToken == null || securityToken.isEmpty() )
            {
                listener.onInitError( "a publisher id and a security token are required" );
            }
            else
            {
                s_initialized = true;
                listener.onInitSuccess();
            }
        } );
    }

    public static boolean isInitialized()
    {
        return s_initialized;
    }

    public static KidozBannerView getKidozBanner( Activity activity )
    {
        return new KidozBannerView( activity );
    }
}
