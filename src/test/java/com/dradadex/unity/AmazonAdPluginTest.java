/*
 * Checks AmazonAdPlugin against a plain Activity, finding the banner strip as the content view's
 * last child, the banner as its first child, and callbacks to Unity as UnityPlayer log lines of
 * the form "handler, method, argument". The plug-in keeps its state between tests, so setUp
 * re-initialises it with each new activity and handler name, and the test names fix the run order.
 */
package com.dradadex.unity;

import static android.os.Looper.getMainLooper;
import static com.dradadex.Logs.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradadex.Logs;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The plug-in is one object per process: the first test runs before any banner exists. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AmazonAdPluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonAdPlugin.initializePlugin(activity);
        AmazonAdPlugin.setCallbackHandlerName("AdHandler");
    }

    /**
     * Relies on createBannerView adding its strip last to the content view; before any banner this
     * gives null or another view, which the first test checks is not a LinearLayout.
     */
    private ViewGroup strip() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private View banner() {
        return strip().getChildAt(0);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A top banner whose request has finished, so tests built on it see OnReceiveAd as the first
     * message.
     */
    private void loadedBanner() {
        AmazonAdPlugin.createBannerView("app-key", true);
        AmazonAdPlugin.requestBannerAd(false);
        idle();
    }

    @Test
    public void createBannerViewAddsAHiddenBannerAtTheChosenEdge() {
        // getAdSize is null before any banner exists; with a null activity, createBannerView logs
        // under Unity and adds nothing.
        assertNull(AmazonAdPlugin.getAdSize());
        AmazonAdPlugin.initializePlugin(null);
        AmazonAdPlugin.createBannerView("app-key", true);
        assertEquals("Activity is null. Call initializePlugin first.", Logs.last("Unity"));
        assertFalse(strip() instanceof LinearLayout);
        AmazonAdPlugin.initializePlugin(activity);

        AmazonAdPlugin.createBannerView("app-key", true);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) strip().getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertFalse(AmazonAdPlugin.adVisible);
        // Calling createBannerView again puts the newest strip at the bottom edge.
        AmazonAdPlugin.createBannerView("app-key", false);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) strip().getLayoutParams()).gravity);
    }

    @Test
    public void getAdSizeGivesTheLaidOutBanner() {
        AmazonAdPlugin.createBannerView("app-key", true);
        // Idling lets the banner lay out, and the size comes back as width,height, here 320 by 50.
        idle();
        assertEquals("SIZE: 320,50", AmazonAdPlugin.getAdSize());
    }

    @Test
    public void interstitialShowsOnceReadyAndLoadsTheNextWhenDismissed() {
        AmazonAdPlugin.createInterstitialAd(activity, "app-key");
        // The interstitial loads on the main looper, so it is not ready until the looper is idled.
        assertFalse(AmazonAdPlugin.isInterstitialReady());
        idle();
        assertTrue(AmazonAdPlugin.isInterstitialReady());

        AmazonAdPlugin.showInterstitialAd();
        assertTrue(AmazonAdPlugin.DidShowInterstitial);
        // Showing clears the ready flag, idling loads the next interstitial, and none of this is
        // reported to Unity.
        assertFalse(ReflectionHelpers.<Boolean>getField(AmazonAdPlugin.instance(), "interstitialReady"));
        idle();
        assertTrue(ReflectionHelpers.<Boolean>getField(AmazonAdPlugin.instance(), "interstitialReady"));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void reCreateBannerViewReplacesTheBannerAndRequestsAgain() {
        loadedBanner();
        View old = banner();
        AmazonAdPlugin.reCreateBannerView();
        idle();
        // After re-creation one banner remains, hidden like a new one; the request is made again,
        // so a second OnReceiveAd arrives, and the click on the old banner sends nothing.
        assertEquals(1, strip().getChildCount());
        assertNotSame(old, banner());
        assertEquals(View.INVISIBLE, banner().getVisibility());
        old.performClick();
        idle();
        assertEquals(Arrays.asList("AdHandler, OnReceiveAd, ", "AdHandler, OnReceiveAd, "), unityMessages());
    }

    @Test
    public void requestBannerAdReportsTheLoadAndKeepsTheBannerHidden() {
        loadedBanner();
        assertEquals(Arrays.asList("AdHandler, OnReceiveAd, "), unityMessages());
        assertEquals(View.INVISIBLE, banner().getVisibility());

        // An empty app key makes the request fail, reported as OnFailedToReceiveAd with the error
        // text.
        AmazonAdPlugin.createBannerView("", true);
        AmazonAdPlugin.requestBannerAd(false);
        idle();
        assertEquals("AdHandler, OnFailedToReceiveAd, REQUEST_ERROR:no app key", unityMessages().get(1));
    }

    @Test
    public void showAndHideBannerView() {
        loadedBanner();
        AmazonAdPlugin.showBannerView();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(AmazonAdPlugin.adVisible);
        AmazonAdPlugin.hideBannerView();
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertFalse(AmazonAdPlugin.adVisible);
    }

    @Test
    public void tapOnBannerLeavesTheAppAndDismisses() {
        loadedBanner();
        // A tap reports leaving the app and then dismissal, in that order, after the load message.
        banner().performClick();
        idle();
        assertEquals(Arrays.asList("AdHandler, OnReceiveAd, ", "AdHandler, OnLeaveApplication, ",
                "AdHandler, OnDismissScreen, "), unityMessages());
    }
}
