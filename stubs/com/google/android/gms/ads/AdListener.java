// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// the ad events; each callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
