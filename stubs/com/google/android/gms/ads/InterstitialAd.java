// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// a full-screen ad. show() opens a loaded ad, which closes again, posted, as nobody watches it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    public boolean isLoaded() {
        return loader.loaded;
    }

    public void show() {
        // With no listener nothing happens and the ad stays loaded, while the SDK shows a loaded
        // ad whether or not a listener is set.
        if (loader.loaded && loader.listener != null) {
            loader.loaded = false;
            loader.listener.onAdOpened();
            loader.closeLater();
        }
    }
}
