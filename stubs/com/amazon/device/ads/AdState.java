// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// the load state that AdLayout and InterstitialAd share. A load ends on the main thread: loaded
// when it was made with an app key, failed otherwise. Nothing is fetched.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class AdState {

    final Handler main = new Handler(Looper.getMainLooper());
    AdListener listener;
    boolean loading;
    boolean loaded;

    void load(final Ad ad, final AdProperties.AdType type) {
        final String key = AdRegistration.appKey;
        Log.d("AmazonAds", "loading " + type + ", testing " + AdRegistration.testing);
        loading = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = key != null && !key.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(ad, new AdProperties(type));
                } else {
                    listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key"));
                }
            }
        });
    }
}
