// Stand-in for the Kidoz ad SDK, which cannot be had here: a panel drawn as one green strip of
// fixed height across its parent's width.
package com.kidoz.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class PanelView extends View
{
    private final int m_height;

    public PanelView( Context context )
    {
        super( context );
        m_height = Math.round( 60 * context.getResources().getDisplayMetrics().density );
        setBackgroundColor( Color.rgb( 0x2E, 0x7D, 0x32 ) );
    }

    public void setOnPanelViewEventListener( IOnPanelViewEventListener listener )
    {
        // The stand-in's panel has nothing to load, so it is ready at once.
        new Handler( Looper.getMainLooper() ).post( () -> listener.onPanelReady() );
    }

    public void setPanelConfiguration( PANEL_TYPE panelType, HANDLE_POSITION handlePosition )
    {
        // The stand-in draws no handle and does not expand, so there is nothing to configure.
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        setMeasuredDimension( getDefaultSize( getSuggestedMinimumWidth(), widthMeasureSpec ),
                resolveSize( m_height, heightMeasureSpec ) );
    }
}
