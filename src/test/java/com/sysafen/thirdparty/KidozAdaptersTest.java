/*
 * Runs the Kidoz adapters under Robolectric on a freshly built activity whose manifest meta-data
 * bundle each test may edit before starting them. A test starts the common adapter first, then the
 * interstitial or overlay adapter, and then idles the main looper, because the SDK reports only
 * through posted messages. Results are checked in two ways: through the adapters' return values,
 * and through the "host: " lines logged under CommonKidoz.SDK_NAME. Ad views are found by walking
 * the activity's decor view.
 */
package com.sysafen.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kidoz.sdk.api.PanelView;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;
import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonKidoz;
import com.sysafen.thirdparty.interstitial.InterstitialKidoz;
import com.sysafen.thirdparty.overlay.OverlayKidoz;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The adapters as the host joins them: its entry, the manifest's settings and the main looper. */
@RunWith( RobolectricTestRunner.class )
public class KidozAdaptersTest
{
    /**
     * Built anew before each test and handed to Enhance, which is how the adapters find both the
     * activity and its settings.
     */
    private Activity game;
    /**
     * The live meta-data bundle of the game's package; the tests rely on edits made here before an
     * adapter starts being seen by its reads.
     */
    private Bundle settings;

    @Before
    public void startGame() throws Exception
    {
        // CommonKidoz keeps its first instance for the whole JVM: each test starts as a new run
        // of the game would, before any was made.
        Field instance = CommonKidoz.class.getDeclaredField( "m_instance" );
        // The field is private and static, so it must be made accessible, and it is set with a
        // null target.
        instance.setAccessible( true );
        instance.set( null, null );

        // setup() carries the activity through create, start and resume, so its content view
        // exists for the ads to be added to.
        game = Robolectric.buildActivity( Activity.class ).setup().get();
        Enhance.setForegroundActivity( game );
        // The mutable package info is used so that puts and removes on its metaData change what
        // the package manager returns.
        settings = shadowOf( game.getPackageManager() )
                .getInternalMutablePackageInfo( game.getPackageName() ).applicationInfo.metaData;
    }

    @Test
    public void sdkStartsFromTheManifestAndTellsEachListener()
    {
        CommonKidoz common = startSdk();
        InterstitialKidoz interstitial = new InterstitialKidoz();
        // The interstitial registers before the looper runs, so it is waiting when the SDK reports
        // its start.
        interstitial.initializeSdk();
        boolean[] rewardedTold = new boolean[1];
        // Set after initializeSdk yet still told, because the start is only reported once the
        // looper runs.
        common.setRewardedListener( () -> rewardedTold[0] = true );
        // Configuration is decided at once from the settings, while initialization waits for the
        // posted start report.
        assertTrue( common.isConfigured() );
        assertFalse( common.isInitialized() );

        runMainLooper();
        assertTrue( common.isInitialized() );
        assertTrue( rewardedTold[0] );
        // The overlay registers after the start and finds the SDK up.
        new OverlayKidoz().initializeSdk();
        runMainLooper();
        assertEquals( Arrays.asList( "onInterstitialReady", "onOverlayAdReady" ), hostEvents() );
    }

    @Test
    public void sdkIsNotConfiguredWithoutTokenOrWithNoAdTypeEnabled() throws Exception
    {
        settings.remove( "fgl.kidoz.security_token" );
        assertNotConfigured();

        // Clears the kept CommonKidoz instance again, so the second check starts the SDK as a new
        // run would.
        startGame();
        settings.putBoolean( "fgl.kidoz.interstitials_enable", false );
        settings.putBoolean( "fgl.kidoz.banner_enable", false );
        assertNotConfigured();
    }

    /**
     * Starts all three adapters and lets every posted report run; then both show calls must
     * refuse.
     */
    private void assertNotConfigured()
    {
        CommonKidoz common = startSdk();
        InterstitialKidoz interstitial = new InterstitialKidoz();
        interstitial.initializeSdk();
        OverlayKidoz overlay = new OverlayKidoz();
        overlay.initializeSdk();
        runMainLooper();
        assertFalse( common.isConfigured() );
        assertFalse( interstitial.showInterstitialAd() );
        assertFalse( overlay.showOverlay( Position.TOP ) );
    }

    @Test
    public void initErrorLeavesTheSdkConfiguredButNeverInitialized()
    {
        // An empty publisher id still counts as configured, but the SDK's start then reports an
        // error instead of success.
        settings.putString( "fgl.kidoz.publisher_id", "" );
        CommonKidoz common = startSdk();
        new InterstitialKidoz().initializeSdk();
        runMainLooper();
        assertTrue( common.isConfigured() );
        assertFalse( common.isInitialized() );
        // Compared with an empty list: no adapter tells the host anything after a failed start.
        assertEquals( new ArrayList<String>(), hostEvents() );
    }

    @Test
    public void interstitialShowsAndLoadsTheNextWhenClosed()
    {
        startSdk();
        InterstitialKidoz interstitial = new InterstitialKidoz();
        interstitial.initializeSdk();
        runMainLooper();

        assertTrue( interstitial.showInterstitialAd() );
        // Runs the posted open report, so the dialog can be looked up as shown.
        runMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue( ad.isShowing() );
        ad.dismiss();
        runMainLooper();
        // Ready comes from the first load, and unavailable follows because showing used up the
        // loaded ad. Closing the dialog gives completed, and the next load gives ready again.
        assertEquals( Arrays.asList( "onInterstitialReady", "onInterstitialUnavailable",
                "onInterstitialCompleted", "onInterstitialReady" ), hostEvents() );
    }

    @Test
    public void interstitialFailsToShowWithNothingReadyOrWhenDisabled()
    {
        startSdk();
        InterstitialKidoz interstitial = new InterstitialKidoz();
        interstitial.initializeSdk();
        runMainLooper();
        // Uses up the one loaded ad; the looper is not run, so nothing new can load before the
        // next call.
        interstitial.showInterstitialAd();
        assertFalse( interstitial.showInterstitialAd() );

        // A new adapter made after interstitials are disabled fails its show without loading
        // anything. The host hears a second FailedToShow.
        settings.putBoolean( "fgl.kidoz.interstitials_enable", false );
        InterstitialKidoz disabled = new InterstitialKidoz();
        disabled.initializeSdk();
        assertFalse( disabled.showInterstitialAd() );
        assertEquals( Arrays.asList( "onInterstitialReady", "onInterstitialUnavailable",
                "onInterstitialFailedToShow", "onInterstitialFailedToShow" ), hostEvents() );
    }

    @Test
    public void standardBannerShowsOnceAtTheTopAndLoadsAgainWhenHidden()
    {
        OverlayKidoz overlay = startOverlay();
        assertTrue( overlay.showOverlay( Position.TOP ) );
        // A second show while the banner is up is refused, and only one banner view is added.
        assertFalse( overlay.showOverlay( Position.TOP ) );
        runMainLooper();
        View banner = shownAd( KidozBannerView.class );
        // Both are window coordinates, so the two views can be compared although they sit in
        // different parents.
        assertEquals( top( game.findViewById( android.R.id.content ) ), top( banner ) );

        overlay.hideOverlay();
        runMainLooper();
        assertNull( banner.getParent() );
        // Ready twice: once after the start, and once more when hiding loads the next banner.
        assertEquals( Arrays.asList( "onOverlayAdReady", "onOverlayAdReady" ), hostEvents() );
    }

    @Test
    public void unknownOverlayTypeShowsTheStandardBanner()
    {
        // A type the adapter does not know is handled as the standard banner.
        settings.putString( "fgl.kidoz.banner.type", "FLOATING" );
        startOverlay().showOverlay( Position.BOTTOM );
        runMainLooper();
        shownAd( KidozBannerView.class );
    }

    @Test
    public void panelShowsAtTheEdgeGivenAndIsRebuiltWhenHidden()
    {
        settings.putString( "fgl.kidoz.banner.type", "PANEL" );
        OverlayKidoz overlay = startOverlay();
        assertTrue( overlay.showOverlay( Position.BOTTOM ) );
        runMainLooper();
        View panel = shownAd( PanelView.class );
        View content = game.findViewById( android.R.id.content );
        // Bottom edges match: the panel is placed against the content's lower edge.
        assertEquals( top( content ) + content.getHeight(), top( panel ) + panel.getHeight() );

        overlay.hideOverlay();
        runMainLooper();
        assertNull( panel.getParent() );
        assertEquals( Arrays.asList( "onOverlayAdReady", "onOverlayAdReady" ), hostEvents() );
        // The rebuilt panel can be shown again, this time at the other edge.
        assertTrue( overlay.showOverlay( Position.TOP ) );
        runMainLooper();
        panel = shownAd( PanelView.class );
        assertEquals( top( content ), top( panel ) );
        // The panel's parent fills the content's full height, which places a top panel at the
        // content's top.
        assertEquals( content.getHeight(), ((View) panel.getParent()).getHeight() );
    }

    private CommonKidoz startSdk()
    {
        CommonKidoz common = new CommonKidoz();
        common.initializeSdk();
        return common;
    }

    private OverlayKidoz startOverlay()
    {
        startSdk();
        OverlayKidoz overlay = new OverlayKidoz();
        overlay.initializeSdk();
        // Lets the overlay's ready report run, so a test can show the overlay straight away.
        runMainLooper();
        return overlay;
    }

    private static void runMainLooper()
    {
        // Runs every message due on the main looper, including the ones the SDK posts.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** The one ad view of that class on the game's screen, laid out. */
    private View shownAd( Class<? extends View> type )
    {
        ArrayList<View> found = new ArrayList<>();
        collect( game.getWindow().getDecorView(), type, found );
        // Exactly one must exist, so a second copy left on screen fails the test.
        assertEquals( 1, found.size() );
        return found.get( 0 );
    }

    private static void collect( View view, Class<? extends View> type, List<View> found )
    {
        // A match is not searched further, so views nested inside a matching view are not counted.
        if ( type.isInstance( view ) )
        {
            found.add( view );
        }
        else if ( view instanceof ViewGroup )
        {
            for ( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ )
            {
                collect( ((ViewGroup) view).getChildAt( i ), type, found );
            }
        }
    }

    private static int top( View view )
    {
        int[] location = new int[2];
        view.getLocationInWindow( location );
        // Index 1 holds the y coordinate.
        return location[1];
    }

    /** What the adapters told the host, in order. */
    private static List<String> hostEvents()
    {
        List<String> events = new ArrayList<>();
        for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( CommonKidoz.SDK_NAME ) )
        {
            // Only lines with this prefix are host events; the adapters' other debug and error
            // lines share the tag.
            if ( item.msg.startsWith( "host: " ) )
            {
                events.add( item.msg.substring( "host: ".length() ) );
            }
        }
        return events;
    }
}
