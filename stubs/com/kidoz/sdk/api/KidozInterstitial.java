// Stand-in for the Kidoz ad SDK, which cannot be had here: an interstitial that loads once the SDK
// has started and shows as a full-screen dialog of one colour; closing the dialog closes the ad.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial
{
    public enum AD_TYPE
    {
        INTERSTITIAL
    }

    private final Activity m_activity;
    private final Handler m_mainHandler = new Handler( Looper.getMainLooper() );
    private BaseInterstitial.IOnInterstitialEventListener m_listener;
    private boolean m_loaded;

    public KidozInterstitial( Activity activity, AD_TYPE type )
    {
        m_activity = activity;
    }

    public void setOnInterstitialEventListener( BaseInterstitial.IOnInterstitialEventListener listener )
    {
        m_listener = listener;
    }

    public void loadAd()
    {
        m_mainHandler.post( () -> {
            if ( KidozSDK.isInitialized() )
            {
                m_loaded = true;
                m_listener.onReady();
            }
            else
            {
                m_listener.onLoadFailed();
            }
        } );
    }

    public boolean isLoaded()
    {
        return m_loaded;
    }

    public void show()
    {
        m_loaded = false;
        View ad = new View( m_activity );
        ad.setBackgroundColor( Color.rgb( 0x1A, 0x23, 0x7E ) );
        Dialog dialog = new Dialog( m_activity, android.R.style.Theme_NoTitleBar_Fullscreen );
        dialog.setContentView( ad );
        // Dialog delivers its dismissal as a message, after the call that dismissed it.
        dialog.setOnDismissListener( closed -> m_listener.onClosed() );
        dialog.show();
        m_mainHandler.post( () -> m_listener.onOpened() );
    }
}
