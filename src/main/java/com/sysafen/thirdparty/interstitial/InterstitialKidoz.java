/*
 * Adapts Kidoz interstitial ads to the InterstitialAdSdk contract. initializeSdkImpl checks the
 * enable flag and the shared CommonKidoz configuration and registers a listener with it. It then
 * creates the Kidoz interstitial at once if the SDK is already initialized, or later when the
 * shared init callback arrives. The Kidoz event listener drives the ad through fetch, ready and
 * shown, and m_isInterstitialReady records whether a loaded ad is waiting. A new ad is fetched
 * after each close, so one ad is kept preloaded.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonKidoz;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class InterstitialKidoz extends InterstitialAdSdk {
    /**
     * Set once configuration succeeds; showInterstitialAd requires it together with m_initialized.
     */
    boolean m_isConfigured;
    boolean m_initialized;

    private KidozInterstitial mInterstitial;
    /**
     * True from onReady until a show is scheduled, a load fails or no offers are returned; fetchAd
     * skips loading while it is true.
     */
    boolean m_isInterstitialReady;

    /**
     * Registered with CommonKidoz so the interstitial is created when shared Kidoz initialization
     * completes.
     */
    private CommonKidoz.SdkListener m_sdkListener = new CommonKidoz.SdkListener() {
        @Override
        public void onSdkInitComplete() {
            initialize();
        }
    };

    @Override
    protected void initializeSdkImpl() {
        // All three conditions must hold, and getInstance is checked for null before isConfigured
        // is called on it.
        if ( !Enhance.getBooleanMetadata( "fgl.kidoz.interstitials_enable" ) ||
                CommonKidoz.getInstance() == null ||
                !CommonKidoz.getInstance().isConfigured() ) {
            logDebug("interstitials not configured");
        } else {
            try {
                // The listener is registered before isInitialized is checked, and initialize is
                // guarded by m_initialized, so the interstitial is created at most once whether
                // shared init finishes before or after this point.
                CommonKidoz.getInstance().setInterstitialListener(m_sdkListener);
                logDebug("configured");
                m_isConfigured = true;

                if ( CommonKidoz.getInstance().isInitialized() ) {
                    initialize();
                }
            } catch (Exception ex) {
                logDebug("exception configuring Kidoz: " + ex.toString());
                ex.printStackTrace();
            } catch (Error er) {
                logDebug("error configuring Kidoz: " + er.toString());
                er.printStackTrace();
            }
        }
    }

    @Override
    public boolean requiresDataConsent() {
        return CommonKidoz.getInstance().requiresDataConsent();
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus) {
    }

    @Override
    public boolean autoConfirmDataConsentOptIn() {
        return true;
    }

    @Override
    public DataConsent.Type getRecommendedDataConsentType() {
        return DataConsent.Type.API;
    }

    /**
     * Creates the Kidoz interstitial for the current foreground activity and starts the first
     * load; the guard makes calls from both the init callback and initializeSdkImpl harmless.
     */
    private void initialize()
    {
        if ( !m_initialized )
        {
            m_initialized = true;

            mInterstitial = new KidozInterstitial(Enhance.getForegroundActivity(), KidozInterstitial.AD_TYPE.INTERSTITIAL);
            mInterstitial.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
                @Override
                public void onClosed() {
                    logDebug( "onClosed" );
                    // Reports completion and then fetches the next ad; m_isInterstitialReady was
                    // already cleared when the show was scheduled, so fetchAd goes on to load.
                    onInterstitialCompleted();
                    fetchAd();
                }

                @Override
                public void onOpened() {
                    logDebug( "onOpened" );
                }

                @Override
                public void onReady() {
                    logDebug( "onReady" );
                    m_isInterstitialReady = true;
                    onInterstitialReady();
                }

                @Override
                public void onLoadFailed() {
                    logDebug( "onLoadFailed" );
                    m_isInterstitialReady = false;
                    onInterstitialUnavailable();
                }

                // No offers is handled like a load failure and reports the interstitial
                // unavailable.
                @Override
                public void onNoOffers() {
                    m_isInterstitialReady = false;
                    onInterstitialUnavailable();
                }
            });

            fetchAd();
        }
    }

    /**
     * Loads only after initialize has created the interstitial and while no ready ad is held, so
     * calls made while an ad is waiting do nothing.
     */
    private void fetchAd() {
        if ( m_initialized && mInterstitial != null && !m_isInterstitialReady )
        {
            mInterstitial.loadAd();
        }
    }

    @Override
    public boolean showInterstitialAd() {
        return showInterstitialAd( null );
    }

    @Override
    public boolean showInterstitialAd(String placementName) {
        if ( m_isConfigured && m_initialized )
        {
            try {
                // The local flag and the SDK's isLoaded must agree; otherwise a load is requested
                // and failure is reported at once rather than after the load.
                if ( !m_isInterstitialReady || mInterstitial == null || !mInterstitial.isLoaded()) {
                    fetchAd();
                    logDebug("no ad is currently ready");
                    onInterstitialFailedToShow();
                } else {
                    logDebug("show");

                    Activity adActivity = Enhance.getForegroundActivity();
                    if (adActivity != null) {
                        adActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Readiness is cleared and unavailability reported before
                                    // show, so a second show request while this ad is up fails
                                    // instead of reusing it.
                                    m_isInterstitialReady = false;
                                    onInterstitialUnavailable();
                                    mInterstitial.show();
                                } catch (Exception ex) {
                                    logError("exception showing Kidoz ad: " + ex.toString(), ex);
                                } catch (Error er) {
                                    logError("error showing Kidoz ad: " + er.toString(), er);
                                }
                            }
                        });
                    } else {
                        // Without a foreground activity nothing is scheduled and failure is
                        // reported.
                        onInterstitialFailedToShow();
                        return false;
                    }

                    // True means a show was scheduled on the UI thread.
                    return true;
                }
            } catch (Exception ex) {
                logError("exception showing Kidoz ad: " + ex.toString(), ex);
                onInterstitialFailedToShow();
            } catch (Error er) {
                logError("error showing Kidoz ad: " + er.toString(), er);
                onInterstitialFailedToShow();
            }
        }
        else
        {
            logDebug( "not configured" );
            onInterstitialFailedToShow();
        }
        // Reached when the adapter is not configured, when no ad is ready, or after an exception;
        // each of those paths has already reported failure.
        return( false );
    }

    @Override
    public void forceHide() {
        // no action
    }

    @Override
    public String getSdkName() {
        return CommonKidoz.SDK_NAME;
    }

    @Override
    public String getSdkVersion() {
        return CommonKidoz.SDK_VERSION;
    }

    @Override
    public String getSdkId() {
        return CommonKidoz.SDK_ID;
    }
}
