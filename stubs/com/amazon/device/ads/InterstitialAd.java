// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// a full-screen ad. A loaded ad shows once; with no one to watch it, it is dismissed, posted.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final AdState state = new AdState();

    /**
     * The context is unused here, while the SDK's interstitial needs it to show itself full
     * screen.
     */
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        state.listener = listener;
    }

    public boolean isLoading() {
        return state.loading;
    }

    public void loadAd() {
        state.load(this, AdProperties.AdType.INTERSTITIAL);
    }

    public boolean showAd() {
        if (!state.loaded) {
            return false;
        }
        state.loaded = false;
        state.main.post(new Runnable() {
            @Override
            public void run() {
                if (state.listener != null) {
                    state.listener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
