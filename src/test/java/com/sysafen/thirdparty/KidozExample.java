package com.sysafen.thirdparty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonKidoz;
import com.sysafen.thirdparty.interstitial.InterstitialKidoz;
import com.sysafen.thirdparty.overlay.OverlayKidoz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host framework's part for a game's activity, with the settings of
 * src/main/AndroidManifest.xml, and prints what the adapters log. Run it with
 * {@code mvn -q test -Dtest=KidozExample}.
 */
@RunWith( RobolectricTestRunner.class )
public class KidozExample
{
    @Test
    public void run()
    {
        // Sends the adapters' log, host events included, to the console.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity( Activity.class ).setup().get();
        // Must come before the adapters start, or every manifest setting reads as missing.
        Enhance.setForegroundActivity( game );

        CommonKidoz common = new CommonKidoz();
        InterstitialKidoz interstitial = new InterstitialKidoz();
        OverlayKidoz overlay = new OverlayKidoz();
        common.initializeSdk();
        // Both adapters register before the looper runs, so the SDK's start report reaches them.
        interstitial.initializeSdk();
        overlay.initializeSdk();
        runMainLooper();

        interstitial.showInterstitialAd();
        runMainLooper();
        ShadowDialog.getLatestDialog().dismiss(); // the player closes the ad
        runMainLooper();

        // Shows the ad at the bottom, then hides it, running the looper after each step so the
        // host events appear in order.
        overlay.showOverlay( Position.BOTTOM );
        runMainLooper();
        overlay.hideOverlay();
        runMainLooper();
    }

    private static void runMainLooper()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }
}
