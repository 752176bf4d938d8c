// Stand-in for the host ad framework, which cannot be had here: the base of an interstitial
// adapter, and the callbacks through which it tells the host.
package com.sysafen.enhance.sdks.implementation;

public abstract class InterstitialAdSdk extends BaseSdk
{
    public abstract boolean showInterstitialAd();

    public abstract boolean showInterstitialAd( String placementName );

    public abstract void forceHide();

    protected void onInterstitialReady()
    {
        tellHost( "onInterstitialReady" );
    }

    protected void onInterstitialUnavailable()
    {
        tellHost( "onInterstitialUnavailable" );
    }

    protected void onInterstitialCompleted()
    {
        tellHost( "onInterstitialCompleted" );
    }

    protected void onInterstitialFailedToShow()
    {
        tellHost( "onInterstitialFailedToShow" );
    }
}
