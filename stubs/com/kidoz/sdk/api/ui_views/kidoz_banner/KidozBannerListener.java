// Stand-in for the Kidoz ad SDK, which cannot be had here: what a banner reports.
package com.kidoz.sdk.api.ui_views.kidoz_banner;

public interface KidozBannerListener
{
    void onBannerViewAdded();

    void onBannerReady();

    void onBannerError( String msg );

    void onBannerClose();

    void onBannerNoOffers();
}
