// Stand-in for the Kidoz ad SDK, which cannot be had here: what an interstitial reports.
package com.kidoz.sdk.api.ui_views.interstitial;

public class BaseInterstitial
{
    public interface IOnInterstitialEventListener
    {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }
}
