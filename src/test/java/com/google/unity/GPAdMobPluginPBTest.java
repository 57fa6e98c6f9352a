/*
 * Checks GPAdMobPluginPB against a plain Activity, reading its banner strip as the content view's
 * last child, its own log under GPAdPluginPB, request details under Ads, and callbacks to Unity as
 * UnityPlayer log lines. Banner creation and loads are posted to the main looper, so tests idle
 * before checking views or messages, and setUp re-initialises the plug-in for each new activity.
 */
package com.google.unity;

import static android.os.Looper.getMainLooper;
import static com.dradadex.Logs.last;
import static com.dradadex.Logs.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The plug-in is one object per process: the interstitial test runs before any other request. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GPAdMobPluginPBTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GPAdMobPluginPB.initializePlugin(activity);
        GPAdMobPluginPB.setCallbackHandlerName("AdHandler");
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private ViewGroup strip() {
        return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
    }

    private View banner() {
        return strip().getChildAt(0);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Creates a top banner and lets it be added, then requests and lets the load report, so the
     * first message is OnReceiveAd or a failure.
     */
    private void loadedBanner(String adUnitId, String size) {
        GPAdMobPluginPB.createBannerView(adUnitId, size, true);
        idle();
        GPAdMobPluginPB.requestBannerAd(false);
        idle();
    }

    @Test
    public void createBannerViewMakesAHiddenBannerOfTheNamedSize() {
        // An unknown size name only logs and adds nothing to the content view.
        GPAdMobPluginPB.createBannerView("unit", "HUGE", true);
        assertEquals(0, content().getChildCount());
        assertEquals("AdSize is null. Did you use an AdSize constant?", last("GPAdPluginPB"));

        GPAdMobPluginPB.createBannerView("unit", "BANNER", true);
        idle();
        View first = banner();
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) strip().getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, first.getVisibility());
        // BANNER lays out 50 high once idled.
        assertEquals(50, first.getHeight());

        GPAdMobPluginPB.createBannerView("unit", "SMART_BANNER", false);
        idle();
        // A second createBannerView hides the earlier banner (GONE) and puts the new one at the
        // bottom; SMART_BANNER takes the content view's full width.
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) strip().getLayoutParams()).gravity);
        assertEquals(content().getWidth(), banner().getWidth());
    }

    @Test
    public void destroyAdViewRemovesTheBanner() {
        GPAdMobPluginPB.createBannerView("unit", "BANNER", true);
        View destroyed = banner();
        GPAdMobPluginPB.destroyAdView();
        // destroyAdView hides the banner, and a click on it then sends nothing to Unity; a second
        // destroy finds no banner and only logs.
        assertEquals(View.GONE, destroyed.getVisibility());
        destroyed.performClick();
        assertTrue(unityMessages().isEmpty());
        GPAdMobPluginPB.destroyAdView();
        assertEquals("AdView is null. No need to destroy.", last("GPAdPluginPB"));
    }

    @Test
    public void interstitialLoadsShowsOnceAndReportsEachStep() {
        // Showing before any request only logs.
        GPAdMobPluginPB.showInterstitial(false);
        assertEquals("Interstitial is null, call requestInterstitial before show", last("GPAdPluginPB"));

        GPAdMobPluginPB.requestInterstitialView(false, "unit");
        idle();
        assertTrue(GPAdMobPluginPB.interstitialReady());
        // Showing sets DidShowInterstitial and clears readiness at once; idling then delivers
        // present and dismiss after the receive message.
        GPAdMobPluginPB.showInterstitial(false);
        assertTrue(GPAdMobPluginPB.DidShowInterstitial);
        assertFalse(GPAdMobPluginPB.interstitialReady());
        idle();
        assertEquals(Arrays.asList("AdHandler, OnReceiveInterstitialAd, ",
                "AdHandler, OnPresentInterstitialScreen, ", "AdHandler, OnDismissInterstitialScreen, "),
                unityMessages());

        // An empty unit id fails with code 1 and leaves readiness false.
        GPAdMobPluginPB.requestInterstitialView(false, "");
        idle();
        assertEquals("AdHandler, OnFailedToReceiveInterstitialAd, 1", unityMessages().get(3));
        assertFalse(GPAdMobPluginPB.interstitialReady());
    }

    @Test
    public void requestBannerAdReportsTheLoadWithTheBannerHeight() {
        GPAdMobPluginPB.createBannerView("unit", "MEDIUM_RECTANGLE", true);
        idle();
        // The overload with a second string, here empty JSON, also loads and reports; AdHeight
        // becomes the loaded size's height, 250 for MEDIUM_RECTANGLE.
        GPAdMobPluginPB.requestBannerAd(false, "{}");
        idle();
        assertEquals(Arrays.asList("AdHandler, OnReceiveAd, "), unityMessages());
        assertEquals(250, GPAdMobPluginPB.AdHeight);
        assertEquals(View.INVISIBLE, banner().getVisibility());

        // An empty unit id fails with code 1, the second entry in the message list.
        loadedBanner("", "BANNER");
        assertEquals("AdHandler, OnFailedToReceiveAd, 1", unityMessages().get(1));
    }

    @Test
    public void setTestDeviceIDsAddsThemToTestingRequests() {
        GPAdMobPluginPB.setTestDeviceIDs(new String[] {"device-1", "device-2"});
        GPAdMobPluginPB.createBannerView("unit", "BANNER", true);
        GPAdMobPluginPB.requestBannerAd(true);
        // The testing request lists EMULATOR before the given ids, keeping their order.
        assertEquals("loading unit, test devices: [EMULATOR, device-1, device-2]", last("Ads"));
    }

    @Test
    public void showAndHideBannerView() {
        loadedBanner("unit", "LEADERBOARD");
        GPAdMobPluginPB.showBannerView();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(GPAdMobPluginPB.AdVisible);
        // AdHeight follows the loaded size: 90 for LEADERBOARD.
        assertEquals(90, GPAdMobPluginPB.AdHeight);
        GPAdMobPluginPB.hideBannerView();
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertFalse(GPAdMobPluginPB.AdVisible);
    }

    @Test
    public void tapOnBannerPresentsLeavesAndDismisses() {
        loadedBanner("unit", "FULL_BANNER");
        // A tap reports present, leave and dismiss, in that order.
        banner().performClick();
        idle();
        assertEquals(Arrays.asList("AdHandler, OnReceiveAd, ", "AdHandler, OnPresentScreen, ",
                "AdHandler, OnLeaveApplication, ", "AdHandler, OnDismissScreen, "), unityMessages());
    }
}
