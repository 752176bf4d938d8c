// Stand-in for the Kidoz ad SDK, which cannot be had here: a banner drawn as one orange strip of
// fixed height across the activity, at its top or bottom edge.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

public class KidozBannerView extends View
{
    private final Activity m_activity;
    private final Handler m_mainHandler = new Handler( Looper.getMainLooper() );
    private KidozBannerListener m_listener;
    private BANNER_POSITION m_position = BANNER_POSITION.BOTTOM;

    public KidozBannerView( Activity activity )
    {
        super( activity );
        m_activity = activity;
        setBackgroundColor( Color.rgb( 0xF5, 0x7C, 0x00 ) );
    }

    public void setKidozBannerListener( KidozBannerListener listener )
    {
        m_listener = listener;
    }

    public void load()
    {
        m_mainHandler.post( () -> {
            if ( KidozSDK.isInitialized() )
            {
                m_listener.onBannerReady();
            }
            else
            {
                m_listener.onBannerError( "the SDK has not started" );
            }
        } );
    }

    public void setBannerPosition( BANNER_POSITION position )
    {
        m_position = position;
    }

    public void show()
    {
        int height = Math.round( 50 * getResources().getDisplayMetrics().density );
        int gravity = m_position == BANNER_POSITION.TOP ? Gravity.TOP : Gravity.BOTTOM;
        m_activity.addContentView( this, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height, gravity ) );
        m_mainHandler.post( () -> m_listener.onBannerViewAdded() );
    }

    public void hide()
    {
        ViewGroup parent = (ViewGroup) getParent();
        if ( parent != null )
        {
            parent.removeView( this );
        }
    }
}
