// Stand-in for the host ad framework, which cannot be had here: the base of an overlay adapter,
// and the callbacks through which it tells the host.
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.overlay.Position;

public abstract class OverlayAdSdk extends BaseSdk
{
    public abstract boolean showOverlay( Position position );

    public abstract boolean showOverlay( Position position, String placementName );

    public abstract boolean showOverlay( float x, float y, float width, float height );

    public abstract boolean showOverlay( float x, float y, float width, float height, String placementName );

    public abstract void refreshOverlay();

    public abstract void hideOverlay();

    protected void onOverlayAdReady()
    {
        tellHost( "onOverlayAdReady" );
    }

    protected void onOverlayAdUnavailable()
    {
        tellHost( "onOverlayAdUnavailable" );
    }
}
