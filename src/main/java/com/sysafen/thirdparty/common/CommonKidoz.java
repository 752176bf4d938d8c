/*
 * Coordinates the shared Kidoz SDK setup used by the interstitial, overlay and rewarded ad
 * adapters. The first instance constructed becomes a static singleton reachable through
 * getInstance. initializeSdkImpl reads the publisher id and security token from app metadata,
 * registers an SDK event listener and starts Kidoz initialization. When Kidoz reports success,
 * onKidozSdkInitialized sets the initialized flag and calls each per-format listener registered so
 * far. A format adapter registers its listener and then checks isInitialized itself, because a
 * listener set after the success callback has already run would not be called.
 */
package com.sysafen.thirdparty.common;

import android.os.Build;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.RewardedAdSdk;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class CommonKidoz extends CommonSdk
{
    public static final String SDK_NAME     = "Kidoz";
    public static final String SDK_VERSION  = "0.8.8.0";
    public static final String SDK_ID       = "kidoz";

    /**
     * Per-format callback, invoked from onKidozSdkInitialized once Kidoz reports successful
     * initialization.
     */
    public interface SdkListener {
        void onSdkInitComplete();
    }

    /**
     * Set only when KidozSDK.initialize returns without throwing, so it does not mean
     * initialization succeeded; m_isInitialized tracks that.
     */
    private boolean m_configured;

    /**
     * Holds the first CommonKidoz constructed; later instances do not replace it, and it stays
     * null until one is constructed.
     */
    private static CommonKidoz m_instance;

    /**
     * Each format holds at most one listener, and setting it again replaces the previous one.
     */
    private SdkListener m_interstitialListener;

    private SdkListener m_overlayListener;

    private SdkListener m_rewardedListener;

    /**
     * Becomes true only in the Kidoz success callback and is never reset in this class.
     */
    private boolean m_isInitialized;
    private String publisherId;
    private String securityToken;

    public CommonKidoz()
    {
        if ( m_instance == null )
        {
            m_instance = this;
        }
    }

    @Override
    protected void initializeSdkImpl()
    {
        publisherId = Enhance.getStringMetadata( "fgl.kidoz.publisher_id" );
        securityToken = Enhance.getStringMetadata( "fgl.kidoz.security_token" );

        // Kidoz needs API level 17 (JELLY_BEAN_MR1); on older devices the SDK stays unconfigured,
        // so the format adapters see isConfigured as false.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
        {
            logDebug( "Kidoz requires at least Android API v17, but device has API v" + Build.VERSION.SDK_INT );
        }
        else
        {
            // Setup needs both credentials and at least one of the three format flags; for
            // example, an id and token with all three flags false still logs "not configured".
            if ( publisherId == null || securityToken == null ||
                    ( !InterstitialAdSdk.getBooleanMetadata( "fgl.kidoz.interstitials_enable" ) &&
                        !OverlayAdSdk.getBooleanMetadata( "fgl.kidoz.banner_enable" ) &&
                        !RewardedAdSdk.getBooleanMetadata( "fgl.kidoz.rewarded.enabled" ) ) )
            {
                logDebug( "not configured" );
            }
            else
            {
                Enhance.getForegroundActivity();
                try
                {
                    logDebug( "initialize SDK" );

                    // The listener is set before initialize so the result callback is in place
                    // when initialization runs; an init error only logs and leaves m_isInitialized
                    // false, so the registered format listeners are never called.
                    KidozSDK.setSDKListener(new SDKEventListener() {
                        @Override
                        public void onInitSuccess() {
                            logDebug( "onInitSuccess" );
                            onKidozSdkInitialized();
                        }

                        @Override
                        public void onInitError(String msg) {
                            logDebug( "onInitError [msg: " + msg + "]" );
                        }
                    });

                    KidozSDK.initialize(Enhance.getForegroundActivity(), publisherId, securityToken);

                    // Reached only if initialize did not throw; any Exception or Error is logged
                    // and leaves the SDK unconfigured.
                    m_configured = true;
                }
                catch ( Exception ex )
                {
                    logError( "exception in Kidoz: " + ex.toString(), ex );
                }
                catch ( Error er )
                {
                    logError( "error in Kidoz: " + er.toString(), er );
                }
            }
        }
    }

    /**
     * Kidoz is reported as not needing data consent; the interstitial and overlay adapters return
     * this same answer.
     */
    @Override
    public boolean requiresDataConsent() {
        return false;
    }

    @Override
    protected void onDataConsentStatusChange(DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus)
    {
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
     * Runs from the Kidoz success callback. The flag is set before the listeners are called in the
     * order interstitial, overlay, rewarded, and any listener that is null is skipped.
     */
    private void onKidozSdkInitialized()
    {
        logDebug( "Kidoz initialization COMPLETED" );
        m_isInitialized = true;
        if ( m_interstitialListener != null )
        {
            m_interstitialListener.onSdkInitComplete();
        }
        if ( m_overlayListener != null )
        {
            m_overlayListener.onSdkInitComplete();
        }
        if ( m_rewardedListener != null )
        {
            m_rewardedListener.onSdkInitComplete();
        }
    }


    @Override
    public boolean isConfigured()
    {
        return m_configured;
    }

    @Override
    public String getSdkName()
    {
        return( SDK_NAME );
    }

    @Override
    public String getSdkVersion()
    {
        return( SDK_VERSION );
    }

    @Override
    public String getSdkId()
    {
        return( SDK_ID );
    }

    /**
     * Returns null when no CommonKidoz has been constructed; the format adapters'
     * initializeSdkImpl methods check for that before using it.
     */
    public static CommonKidoz getInstance()
    {
        return( m_instance );
    }

    public void setInterstitialListener( SdkListener listener )
    {
        this.m_interstitialListener = listener;
    }

    public void setOverlayListener( SdkListener listener )
    {
        this.m_overlayListener = listener;
    }


    public boolean isInitialized() {
        return m_isInitialized;
    }

    public void setRewardedListener(SdkListener listener) {
        this.m_rewardedListener = listener;
    }
}
