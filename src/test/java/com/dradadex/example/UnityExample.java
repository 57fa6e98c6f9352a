/*
 * Runs one scripted session against the audio activity and the three plug-ins, printing after each
 * step any new UnityPlayer log lines and what the call returned. Ad loads and similar work are
 * posted to the main looper, so idle() must run before a result that depends on them is printed.
 * Nothing is asserted; the output is only for reading.
 */
package com.dradadex.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.dradadex.audioplugin.AndroidHost;
import com.dradadex.audioplugin.MainActivity;
import com.dradadex.unity.AmazonAdPlugin;
import com.dradadex.unity.PBAndroidUtils;
import com.google.unity.GPAdMobPluginPB;
import com.dradadex.Logs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Does Unity's part, as a game's scripts would, with Robolectric as the Android host, and prints
 * what Unity would receive and what the calls return. Left out of the default test run; started
 * with: mvn test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Index of the first Unity message not yet printed; print re-reads the log each time and
     * advances this to the list's size, so each message appears once, just before the line that
     * followed it.
     */
    private int printed = 0;

    /** Lets the main thread run what the calls posted, as Android would between frames. */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Prints the Unity messages that arrived since the last line, then the line. */
    private void print(String line) {
        List<String> received = Logs.unityMessages();
        for (; printed < received.size(); printed++) {
            System.out.println("  Unity receives: " + received.get(printed));
        }
        System.out.println(line);
    }

    @Test
    public void playTheGame() {
        MainActivity activity = new AndroidHost().activity;
        print("MainActivity launched; AudioService bound");
        // loadAudioFile only logs, so nothing is printed for it on its own.
        activity.loadAudioFile("placeholder");
        activity.playAudio("placeholder");
        print("playAudio(\"placeholder\")");
        activity.stopAudio();
        print("stopAudio()");

        // Initialises PBAndroidUtils with the activity before its tracker and toast calls, as its
        // tests also do.
        PBAndroidUtils.PBInitAndroidUtils(activity, true);
        PBAndroidUtils.reportToTracker("UA-EXAMPLE-1", "MainMenu");
        PBAndroidUtils.PBShowToast("Welcome back!");
        print("PBgetPackageName -> " + PBAndroidUtils.PBgetPackageName(activity));
        print("PBShowToast shows: " + ShadowToast.getTextOfLatestToast());

        AmazonAdPlugin.initializePlugin(activity);
        AmazonAdPlugin.setCallbackHandlerName("AmazonAdHandler");
        AmazonAdPlugin.createBannerView("example-app-key", false);
        AmazonAdPlugin.requestBannerAd(true);
        AmazonAdPlugin.showBannerView();
        // The banner work is posted to the main looper, and without idling, getAdSize would not
        // yet reflect a laid-out banner.
        idle();
        print("Amazon banner requested and shown; getAdSize -> " + AmazonAdPlugin.getAdSize());
        AmazonAdPlugin.createInterstitialAd(activity, "example-app-key");
        idle();
        print("Amazon isInterstitialReady -> " + AmazonAdPlugin.isInterstitialReady());
        AmazonAdPlugin.showInterstitialAd();
        idle();
        print("Amazon showInterstitialAd; DidShowInterstitial -> " + AmazonAdPlugin.DidShowInterstitial);

        GPAdMobPluginPB.initializePlugin(activity);
        GPAdMobPluginPB.setCallbackHandlerName("AdMobHandler");
        // createBannerView is idled before the request, as the tests do, so the banner exists when
        // requestBannerAd runs.
        GPAdMobPluginPB.createBannerView("example-banner-unit", "BANNER", true);
        idle();
        GPAdMobPluginPB.requestBannerAd(true);
        GPAdMobPluginPB.showBannerView();
        idle();
        print("AdMob banner requested and shown; AdHeight -> " + GPAdMobPluginPB.AdHeight);
        GPAdMobPluginPB.requestInterstitialView(true, "example-interstitial-unit");
        idle();
        print("AdMob interstitialReady -> " + GPAdMobPluginPB.interstitialReady());
        GPAdMobPluginPB.showInterstitial(true);
        idle();
        print("AdMob showInterstitial; DidShowInterstitial -> " + GPAdMobPluginPB.DidShowInterstitial);
        print("done");
    }
}
