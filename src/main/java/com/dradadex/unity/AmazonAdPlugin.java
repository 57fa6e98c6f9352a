package com.dradadex.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

/**
 * Process-wide singleton that bridges Unity calls to Amazon ads. View work is posted to the UI
 * thread. Events go to the GameObject named by callbackHandlerName through UnitySendMessage.
 */
public class AmazonAdPlugin implements AdListener {

    public static final String VERSION = "1.2.1";
    private static final String LOGTAG = "Unity";

    private static AmazonAdPlugin instance = null;

    // These objects are responsible for maintaining the ad state.
    private String callbackHandlerName;
    /**
     * Only gates logging. It is set by requestBannerAd.
     */
    static boolean testMode = false;
    /**
     * Whether the banner should be shown. onAdLoaded reads it to keep a freshly loaded ad hidden.
     */
    public static boolean adVisible = false;
    /**
     * Result of the last showAd call. It is written later on the UI thread.
     */
    public static boolean DidShowInterstitial = false;

    // The context from inside Unity will be passed
    // to the plugin via this variable.  The context
    // will be passed when initializePlugin or createInterstitialAd is called.
    private Activity activity;

    /**
     * Set by onAdLoaded for the interstitial. Cleared by createInterstitialAd and after every show
     * attempt.
     */
    private boolean interstitialReady;

    // Used to hold an Amazon Banner Ad.
    private AdLayout adView;

    // Used to hold an Amazon Interstitial Ad.
    private InterstitialAd interstitialAd;

    private LinearLayout layout;

    private AmazonAdPlugin() {
        // exists only to defeat instantiation.
        Log.d("","Created Instance!");
    }

    public static AmazonAdPlugin instance() {
        if (instance == null) {
            instance = new AmazonAdPlugin();
        }
        return instance;
    }

    /**
     * Sets the context from inside Unity.
     * The context is passed via the activity variable.
     */
    public static void initializePlugin(Activity activity) {
        AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        plugin.activity = activity;
    }

    /**
     * Creates a banner view for the plugin instance.  By
     * creating a banner view, the plugin is specifying the
     * type of ad to display, where the ad should be located,
     * and what publisher settings should be used.
     */
    public static void createBannerView(final String publisherId, final boolean positionAtTop) {
        // Outputs to the Android Debug Console.

        Log.d(LOGTAG, "called createBannerView in Java code");

        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        // Needs initializePlugin first; without an activity this only logs.
        if (plugin.activity != null) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Testing is switched off on every banner creation; requestBannerAd(true)
                    // switches it on afterwards.
                    AdRegistration.setAppKey(publisherId);
                    AdRegistration.enableTesting(false);

                    // An earlier banner and its wrapper leave the window and stop reporting here.
                    if (plugin.layout != null) {
                        plugin.adView.setListener(null);
                        ((ViewGroup) plugin.layout.getParent()).removeView(plugin.layout);
                    }

                    plugin.adView = new AdLayout(plugin.activity);
                    plugin.adView.setListener(plugin);

                    // The wrapper is added over the Unity view, full width and content height,
                    // anchored top or bottom.
                    plugin.layout = new LinearLayout(plugin.activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    if (positionAtTop) {
                        params.gravity = Gravity.TOP;
                    } else {
                        params.gravity = Gravity.BOTTOM;
                    }
                    // Add the AdLayout content to the main window.
                    plugin.activity.addContentView(plugin.layout, params);

                    LinearLayout.LayoutParams paramsBanner = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);

                    plugin.layout.addView(plugin.adView, paramsBanner);

                    // Hide the AdView.
                    plugin.adView.setVisibility(View.INVISIBLE);

                    AmazonAdPlugin.adVisible = false;
                }
            });
        } else {
            Log.e(LOGTAG, "Activity is null. Call initializePlugin first.");
        }
    }

    /**
     * Needs createBannerView to have run, because the existing layout wrapper is reused. The old
     * view's listener is cleared so its events stop reaching the plugin.
     */
    public static void reCreateBannerView() {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (plugin.activity != null) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    plugin.layout.removeView(plugin.adView);
                    plugin.adView.setListener(null);
                    plugin.adView = new AdLayout(plugin.activity);

                    // Add the AdLayout content to the main window.
                    LinearLayout.LayoutParams paramsBanner = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    plugin.layout.addView(plugin.adView, paramsBanner);
                    plugin.adView.setListener(plugin);

                    // Hide the AdView.
                    plugin.adView.setVisibility(View.INVISIBLE);

                    AmazonAdPlugin.adVisible = false;

                    // Runs from the UI thread, so its own runnable runs after this one finishes.
                    // It also resets testMode to false.
                    requestBannerAd(false);
                }
            });
        } else {
            Log.e(LOGTAG, "Activity is null. Call createBannerView before requestBannerAd.");
        }
    }

    /**
     * Sets the name of the Unity GameObject that will receive
     * callback events.
     */
    public static void setCallbackHandlerName(String objectName) {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        plugin.callbackHandlerName = objectName;
        Log.i(LOGTAG, "Callback Handler set to " + objectName);
    }

    /**
     * Makes an Ad Request to the Amazon Servers.
     */
    public static void requestBannerAd(final boolean isTesting) {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        // Set at once on the calling thread, before the posted load runs.
        testMode = isTesting;
        if (plugin.activity != null) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (plugin.adView == null) {
                        Log.e(LOGTAG, "AdView is null. Aborting requestBannerAd.");
                        return;
                    }

                    // Passing false leaves the current testing setting unchanged.
                    if (isTesting) {
                        AdRegistration.enableTesting(true);
                        Log.i(LOGTAG, "\n*****\nTesting has been enabled!\n*****");
                    }

                    // Skips a new request while one is still in flight.
                    if (!plugin.adView.isLoading()) {
                        plugin.adView.loadAd(new AdTargetingOptions());
                    }
                }
            });
        } else {
            Log.e(LOGTAG, "Activity is null. Call initializePlugin first.");
        }
    }

    /**
     * Shows the banner on the screen.
     */
    public static void showBannerView() {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (plugin.activity != null) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (plugin.adView == null) {
                        Log.e(LOGTAG, "AdView is null. Aborting showBannerView.");
                        return;
                    }

                    plugin.adView.setVisibility(View.VISIBLE);
                    plugin.adView.requestLayout();
                    adVisible = true;
                }
            });
        } else {
            Log.e(LOGTAG, "Activity is null. Call createBannerView before showBannerView.");
        }
    }

    @SuppressLint("DefaultLocale")
    public static String getAdSize() {
        String retVal = null;
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (plugin.activity != null) {
            if (plugin.adView != null) {
                plugin.adView.getAdSize().toString();
                retVal = "SIZE: " + plugin.adView.getWidth() + "," + plugin.adView.getHeight();
            }

        } else {
            Log.e(LOGTAG, "Activity is null. Call createBannerView before showBannerView.");
        }
        return retVal;
    }

    /**
     * Hides the banner from the screen.
     */
    public static void hideBannerView() {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (plugin.activity != null) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (plugin.adView == null) {
                        Log.e(LOGTAG, "AdView is null. Aborting hideBannerView.");
                        return;
                    }

                    // INVISIBLE keeps the banner's space in the wrapper.
                    plugin.adView.setVisibility(View.INVISIBLE);
                    adVisible = false;
                }
            });
        } else {
            Log.e(LOGTAG, "Activity is null. Call createBannerView before hideBannerView.");
        }
    }

    /* Called when an ad is loaded successfully. */
    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        // An interstitial load only marks readiness; Unity is not messaged for it.
        if (ad == plugin.interstitialAd) {
            plugin.interstitialReady = true;
        } else {
            if (testMode) {
                String adType = adProperties.getAdType().toString();
                Log.d(LOGTAG, adType + " Amzn Ad loaded successfully.");
            }

            // A load that finishes while the banner is hidden stays invisible until
            // showBannerView.
            if (!AmazonAdPlugin.adVisible) {
                plugin.adView.setVisibility(View.INVISIBLE);

                if (testMode) {
                    Log.d(LOGTAG, "Hiding newly loaded ad...");
                }
            }
            if (callbackHandlerName != null) {
                UnityPlayer.UnitySendMessage(callbackHandlerName, "OnReceiveAd", "");
            }
        }
    }

    /* Called when an ad fails to load. */
    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        if (testMode) {
            Log.w(LOGTAG, "Ad failed to load. Code: " + error.getCode() + ", Message: "
                    + error.getMessage());
        }
        // Sends a message to the callback handler that the ad failed to load.
        if (callbackHandlerName != null && ad != interstitialAd) {
            UnityPlayer.UnitySendMessage(
                    callbackHandlerName,
                    "OnFailedToReceiveAd",
                    error.getCode() + ":" + error.getMessage());
        }
    }

    /* Called when an ad is expanding. The application might want to pause animations or CPU intensive tasks. */
    public void onAdExpanded(Ad ad) {
        if (testMode) {
            Log.d(LOGTAG, "Ad expanded.");
        }
        if (callbackHandlerName != null && ad != interstitialAd) {
            // Unity receives a banner expansion as OnLeaveApplication.
            UnityPlayer.UnitySendMessage(callbackHandlerName, "OnLeaveApplication", "");  // Message for leave application.
        }
    }
    /* Called when an expanded ad is collapsing. The application might want to resume animations or CPU intensive tasks that were paused in onAdExpanded(). */
    @Override
    public void onAdCollapsed(Ad ad) {
        // Sent for every ad, the interstitial included.
        if (callbackHandlerName != null) {
            UnityPlayer.UnitySendMessage(callbackHandlerName, "OnDismissScreen", ""); // Message for dismiss ad.
        }
    }

    /* Called when an ad will be dismissed. */
    @Override
    public void onAdDismissed(Ad ad) {
        AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (ad == plugin.interstitialAd) {
            // interstitialReady was already cleared by showInterstitialAd, so this call starts
            // loading the next interstitial.
            isInterstitialReady();
        }
    }

    /**
     * Also stores the activity, so initializePlugin is not needed for interstitials. The app key
     * is set only when the ad object is first created. Each call starts a new load.
     */
    public static void createInterstitialAd(final Activity activity, final String publisherId) {
        if (testMode) {
            Log.d(LOGTAG, "called createInterstitialAd in Java code");
        }

        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        plugin.activity = activity;

        plugin.interstitialReady = false;
        DidShowInterstitial = false;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (plugin.interstitialAd == null) {
                    plugin.interstitialAd = new InterstitialAd(activity);
                    AdRegistration.setAppKey(publisherId);
                    AdRegistration.enableTesting(false);
                }

                plugin.interstitialAd.setListener(plugin);
                plugin.interstitialAd.loadAd();
            }
        });

    }

    /**
     * Has a side effect: when not ready and not loading, it posts a new load and returns false.
     * Polling returns true once onAdLoaded has run.
     */
    public static boolean isInterstitialReady() {
        boolean ready = false;
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        if (plugin != null) {
            if (plugin.interstitialReady) {
                ready = true;
            } else if (plugin.interstitialAd == null) {
                Log.e(LOGTAG, "Interstitial is null. Call createInterstitialAd before this.");
            } else if (!plugin.interstitialAd.isLoading()) {
                plugin.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        plugin.interstitialAd.setListener(plugin);
                        plugin.interstitialAd.loadAd();
                    }
                });
            }

        } else {
            Log.e(LOGTAG, "Activity is null. Call createBannerView before anything else!");
        }
        return ready;
    }

    public static void showInterstitialAd() {
        final AmazonAdPlugin plugin = AmazonAdPlugin.instance();
        // Readiness is checked on the calling thread and showAd runs later on the UI thread.
        // DidShowInterstitial therefore still holds the old value right after this returns.
        final boolean ready = AmazonAdPlugin.isInterstitialReady();
        if (ready) {
            plugin.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A second call posted before this ran finds the ad already shown.
                    if (!plugin.interstitialReady) {
                        return;
                    }
                    boolean shown = plugin.interstitialAd.showAd();
                    if (!shown) {
                        // failed to show...
                        DidShowInterstitial = false;
                    } else {
                        DidShowInterstitial = true;
                    }
                    // Cleared whether or not the ad showed, so the next readiness check loads a
                    // fresh one.
                    plugin.interstitialReady = false;
                }
            });
        }
    }
}
