// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// the load state that AdView and InterstitialAd share. A load logs its test devices and ends on
// the main thread: loaded when it names an ad unit id, failed as an invalid request otherwise.
// Nothing is fetched.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class AdLoader {

    final Handler main = new Handler(Looper.getMainLooper());
    AdListener listener;
    String adUnitId;
    boolean loaded;

    void load(AdRequest request) {
        Log.d("Ads", "loading " + adUnitId + ", test devices: " + request.testDevices);
        // A missing ad unit id only fails the load here, while the SDK throws
        // IllegalStateException from loadAd.
        final boolean valid = adUnitId != null && !adUnitId.isEmpty();
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** Calls onAdClosed later: nobody is there to close the ad, so it closes by itself. */
    void closeLater() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
