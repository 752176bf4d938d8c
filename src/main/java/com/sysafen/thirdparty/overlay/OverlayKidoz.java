/*
 * Shows Kidoz overlay ads in one of two forms chosen by metadata. The standard form is a Kidoz
 * banner view; the panel form is a panel view placed inside a full-screen RelativeLayout added to
 * the foreground activity. Setup matches the interstitial adapter: initializeSdkImpl registers
 * with CommonKidoz, and initialize creates the chosen view once the shared SDK is ready. The
 * standard type learns readiness from banner callbacks, while the panel is marked ready as soon as
 * it is created. showOverlay and hideOverlay post their view work to the UI thread; for the panel,
 * each hide detaches the container and rebuilds the panel so it can be shown again.
 */
package com.sysafen.thirdparty.overlay;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonKidoz;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.PanelView;
import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.BANNER_POSITION;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class OverlayKidoz extends OverlayAdSdk
{
    /**
     * Both flags must be true, along with m_isReady, before showOverlay does anything.
     */
    private boolean m_isConfigured;
    private boolean m_initialized;

    private final String TYPE_STANDARD  = "STANDARD";
    private final String TYPE_PANEL     = "PANEL";

    /**
     * After initializeSdkImpl this is either TYPE_STANDARD or TYPE_PANEL; it is null before that.
     */
    private String overlayType;
    /**
     * For the standard type this follows the banner ready, error and no-offers callbacks; for the
     * panel it is set true at creation and never cleared.
     */
    private boolean m_isReady;
    private boolean m_isShowing;

    private KidozBannerView mStandardBanner;
    private PanelView mPanelView;

    /**
     * Container added over the activity content for the panel type; it is null when no panel is
     * attached, and showOverlay requires that before adding a new one.
     */
    private RelativeLayout m_bannerRootView;
    private PopupWindow m_bannerWindow;
    /**
     * Set when a show is scheduled and cleared by hide; it blocks a second show even before the
     * first show's UI-thread work has run.
     */
    private boolean m_isBannerShowing;

    /**
     * Registered with CommonKidoz so the chosen view is created when shared Kidoz initialization
     * completes.
     */
    private CommonKidoz.SdkListener m_sdkListener = new CommonKidoz.SdkListener() {
        @Override
        public void onSdkInitComplete()
        {
            initialize();
        }
    };

    @Override
    protected void initializeSdkImpl()
    {
        overlayType = OverlayAdSdk.getStringMetadata( "fgl.kidoz.banner.type" );
        // Any value other than exactly STANDARD or PANEL becomes STANDARD, including a missing
        // value or a different case; for example "panel" yields STANDARD.
        if ( overlayType == null || (!overlayType.equals( TYPE_STANDARD ) && !overlayType.equals( TYPE_PANEL )) )
        {
            overlayType = TYPE_STANDARD;
        }

        // overlayType is resolved before this check, so it is non-null even when the adapter ends
        // up unconfigured.
        if ( !OverlayAdSdk.getBooleanMetadata( "fgl.kidoz.banner_enable" ) ||
                CommonKidoz.getInstance() == null ||
                !CommonKidoz.getInstance().isConfigured() )
        {
            logDebug( "banner not configured" );
        }
        else
        {
            try
            {
                CommonKidoz.getInstance().setOverlayListener(m_sdkListener);
                logDebug( "configured" );
                m_isConfigured = true;

                // If shared init has already finished, the view is created now; otherwise
                // m_sdkListener calls initialize later.
                if ( CommonKidoz.getInstance().isInitialized() )
                {
                    initialize();
                }
            }
            catch ( Exception ex )
            {
                logDebug( "exception configuring Kidoz: " + ex.toString() );
                ex.printStackTrace();
            }
            catch ( Error er )
            {
                logDebug( "error configuring Kidoz: " + er.toString() );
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
     * Runs at most once and builds only the view for the chosen overlay type.
     */
    private void initialize()
    {
        if ( !m_initialized )
        {
            m_initialized = true;

            if ( overlayType.equals( TYPE_STANDARD ) ) {
                createStandardBanner();
            } else if ( overlayType.equals( TYPE_PANEL ) ) {
                createPanelView();
            }
        }
    }

    private void createStandardBanner()
    {
        // The standard banner is obtained from KidozSDK for the current foreground activity and
        // loaded straight away; its callbacks then drive m_isReady.
        mStandardBanner = KidozSDK.getKidozBanner(Enhance.getForegroundActivity());
        mStandardBanner.setKidozBannerListener( new KidozBannerListener() {
            @Override
            public void onBannerViewAdded() {
                logDebug( "[Standard Banner] onBannerViewAdded" );
            }

            @Override
            public void onBannerReady() {
                logDebug( "[Standard Banner] onBannerReady" );
                m_isReady = true;
                onOverlayAdReady();
            }

            // An error clears readiness and reports the overlay unavailable, the same as no
            // offers.
            @Override
            public void onBannerError(String s) {
                logDebug( "[Standard Banner] onBannerError: " + s );
                m_isReady = false;
                onOverlayAdUnavailable();
            }

            // Only logs; m_isBannerShowing keeps its value until hideOverlay runs.
            @Override
            public void onBannerClose() {
                logDebug( "[Standard Banner] onBannerClose" );
            }

            @Override
            public void onBannerNoOffers() {
                logDebug( "[Standard Banner] onBannerNoOffers" );
                m_isReady = false;
                onOverlayAdUnavailable();
            }
        } );

        fetchStandardBanner();
    }

    /**
     * Requests a banner load. It is called after creation and after each hide, so a fresh banner
     * is prepared for the next show.
     */
    private void fetchStandardBanner()
    {
        if ( m_initialized && overlayType.equals( TYPE_STANDARD ) && mStandardBanner != null )
        {
            mStandardBanner.load();
        }
    }

    /**
     * The panel does not wait for a load callback: it is marked ready and reported ready right
     * after construction. removeOverlayView also calls this to replace a panel it has removed.
     */
    private void createPanelView()
    {
        // Create the Kidoz panel view
        mPanelView = new PanelView(Enhance.getForegroundActivity());
        // Set panel event listener.
        mPanelView.setOnPanelViewEventListener(new IOnPanelViewEventListener() {
            @Override
            public void onPanelViewCollapsed() {

            }

            @Override
            public void onPanelViewExpanded() {

            }

            @Override
            public void onPanelReady() {

            }
        });

        m_isReady = true;
        onOverlayAdReady();
    }

    @Override
    public boolean showOverlay( final Position position )
    {
        return showOverlay( position, null );
    }

    @Override
    public boolean showOverlay( final Position position, String placementName )
    {
        boolean isSuccess = false;
        // Nothing happens and false is returned unless the adapter is configured, initialized and
        // ready.
        if ( m_isConfigured && m_initialized && m_isReady  )
        {
            Activity adActivity = Enhance.getForegroundActivity();
            if ( overlayType.equals( TYPE_STANDARD ) ) {
                // Success and the showing flag are set before the UI-thread work runs, so true
                // means a show was scheduled, not that the banner appeared.
                if ( adActivity !=null && !m_isBannerShowing && mStandardBanner != null )
                {
                    isSuccess = true;
                    m_isBannerShowing = true;
                    adActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            try
                            {
                                logDebug("show banner at position: " + position);
                                // Any position other than TOP, including null, places the banner
                                // at the bottom.
                                if (position == Position.TOP) {
                                    mStandardBanner.setBannerPosition(BANNER_POSITION.TOP);
                                } else {
                                    mStandardBanner.setBannerPosition(BANNER_POSITION.BOTTOM);
                                }

                                mStandardBanner.show();
                            }
                            catch (Exception ex)
                            {
                                logError("exception in showOverlay: " + ex.toString(), ex);
                            }
                            catch (Error er)
                            {
                                logError("error in showOverlay: " + er.toString(), er);
                            }
                        }
                    });
                }
            }
            else
            {
                // The panel path also requires that no container is attached yet.
                if ( adActivity != null && m_bannerRootView == null && !m_isBannerShowing )
                {
                    isSuccess = true;
                    m_isBannerShowing = true;
                    adActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            try
                            {
                                // Checked again on the UI thread, because the container is created
                                // there and not when the show is requested.
                                if ( m_bannerRootView == null ) {

                                    logDebug("show banner at position: " + position);

                                    // The outer container fills the activity so the inner
                                    // alignment rule can pin the panel to its top or bottom edge.
                                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT
                                    );
                                    // The panel spans the full width and takes only its own
                                    // height.
                                    RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    if (position == Position.TOP) {
                                        // The panel is aligned to the top or bottom edge chosen
                                        // by the position.
                                        innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                                        if (mPanelView != null) {
                                            // The panel's own type is set to match the chosen
                                            // edge, with the handle at the end in both cases.
                                            mPanelView.setPanelConfiguration(PANEL_TYPE.TOP, HANDLE_POSITION.END);
                                        }
                                    } else {
                                        innerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                                        if (mPanelView != null) {
                                            mPanelView.setPanelConfiguration(PANEL_TYPE.BOTTOM, HANDLE_POSITION.END);
                                        }
                                    }

                                    // Built with the activity captured when the show was
                                    // requested.
                                    m_bannerRootView = new RelativeLayout(adActivity);

                                    // overlayType is PANEL on this branch, because
                                    // initializeSdkImpl allows only STANDARD or PANEL.
                                    if ( overlayType.equals( TYPE_PANEL ) ) {
                                        m_bannerRootView.addView(mPanelView, innerParams);
                                    }

                                    // addContentView layers the container over the existing
                                    // content instead of replacing it.
                                    adActivity.addContentView(m_bannerRootView, params);
                                }
                            }
                            catch (Exception ex)
                            {
                                logError("exception in showOverlay: " + ex.toString(), ex);
                            }
                            catch (Error er)
                            {
                                logError("error in showOverlay: " + er.toString(), er);
                            }
                        }
                    });
                }
            }
        }
        return( isSuccess );
    }

    @Override
    public boolean showOverlay( float x, float y, float width, float height )
    {
        return showOverlay( x, y, width, height, null );
    }

    /**
     * Explicit rectangles are not supported; this returns false without reporting anything.
     */
    @Override
    public boolean showOverlay( float x, float y, float width, float height, String placementName  )
    {
        // no action
        return( false );
    }

    @Override
    public void refreshOverlay()
    {
        // no action
        return;
    }

    /**
     * Hides without forcing removal; the panel container is removed anyway because the PANEL type
     * triggers removal on its own.
     */
    @Override
    public void hideOverlay()
    {
        removeOverlayView( false );
    }

    /**
     * forceRemove matters only on the panel path, and there the PANEL type already triggers
     * removal, so both values act the same for the types initializeSdkImpl allows.
     */
    private void removeOverlayView( final boolean forceRemove ) {
        Activity adActivity = Enhance.getForegroundActivity();
        if ( overlayType.equals( TYPE_STANDARD ) ) {
            // On the standard path the banner is hidden and a new load is requested on the UI
            // thread; m_isBannerShowing is cleared there, so a show requested before that work
            // runs is rejected.
            if ( m_isConfigured && m_initialized && m_isBannerShowing && mStandardBanner != null )
            {
                try
                {
                    adActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                logDebug( "hide banner" );

                                m_isBannerShowing = false;
                                mStandardBanner.hide();
                                // Loading again after the hide prepares the next banner, which the
                                // ready callback reports through m_isReady.
                                fetchStandardBanner();
                            }
                            catch ( Exception ex )
                            {
                                logError( "exception in hideOverlay: " + ex.toString(), ex );
                            }
                            catch ( Error er )
                            {
                                logError( "error in hideOverlay: " + er.toString(), er );
                            }
                        }
                    } );
                }
                catch ( Exception ex )
                {
                    logError( "exception in hideOverlay: " + ex.toString(), ex );
                }
                catch ( Error er )
                {
                    logError( "error in hideOverlay: " + er.toString(), er );
                }
            }
        } else {
            // The panel path runs only while a container exists, so hiding when nothing is shown
            // does nothing.
            if ( m_isConfigured && m_initialized && m_isBannerShowing && m_bannerRootView != null )
            {
                // the panel view is recreated after each removal, so it can be shown again
                if ( forceRemove || overlayType.equals( TYPE_PANEL ) ) {
                    // Clearing the flag before the UI work lets a new show be requested at once,
                    // but that show still needs m_bannerRootView to be null, which happens only on
                    // the UI thread.
                    m_isBannerShowing = false;
                }

                try
                {
                    adActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                // Checked again on the UI thread, since an earlier queued hide may
                                // already have cleared the container.
                                if (m_bannerRootView != null) {
                                    logDebug("hide banner");

                                    if (forceRemove || overlayType.equals(TYPE_PANEL)) {
                                        // The banner layout is added to the activity and holds the panel view,
                                        // so we remove this layout from its parent
                                        ViewGroup root = (ViewGroup) m_bannerRootView.getParent();
                                        root.removeView(m_bannerRootView);
                                    }

                                    if ( overlayType.equals( TYPE_PANEL ) ) {
                                        if (mPanelView != null ) {
                                            // The old panel is detached from the container and
                                            // replaced through createPanelView, which also marks
                                            // the overlay ready again.
                                            m_bannerRootView.removeView(mPanelView);
                                            mPanelView = null;
                                            createPanelView();
                                        }
                                    }

                                    if (forceRemove || overlayType.equals(TYPE_PANEL)) {
                                        // Clearing the container reference lets the next
                                        // showOverlay build a new one.
                                        m_bannerRootView = null;
                                    }
                                }
                            }
                            catch ( Exception ex )
                            {
                                logError( "exception in hideOverlay: " + ex.toString(), ex );
                            }
                            catch ( Error er )
                            {
                                logError( "error in hideOverlay: " + er.toString(), er );
                            }
                        }
                    } );
                }
                catch ( Exception ex )
                {
                    logError( "exception in hideOverlay: " + ex.toString(), ex );
                }
                catch ( Error er )
                {
                    logError( "error in hideOverlay: " + er.toString(), er );
                }
            }
        }
    }

    @Override
    public String getSdkName()
    {
        return CommonKidoz.SDK_NAME;
    }

    @Override
    public String getSdkVersion()
    {
        return CommonKidoz.SDK_VERSION;
    }

    @Override
    public String getSdkId()
    {
        return CommonKidoz.SDK_ID;
    }
}
