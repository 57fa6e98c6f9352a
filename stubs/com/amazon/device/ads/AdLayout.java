// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// a banner View of 320 x 50 dp. A tap expands its rich ad, which collapses again, posted.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

public class AdLayout extends View implements Ad {

    private final AdState state = new AdState();
    private final AdSize adSize = new AdSize(320, 50);

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        state.listener = listener;
    }

    public boolean isLoading() {
        return state.loading;
    }

    /**
     * The options argument is ignored here, while the SDK applies the targeting options to the ad
     * request.
     */
    public void loadAd(AdTargetingOptions options) {
        state.load(this, AdProperties.AdType.IMAGE_BANNER);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }

    @Override
    public boolean performClick() {
        final AdListener listener = state.listener;
        if (listener != null) {
            listener.onAdExpanded(this);
            state.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdCollapsed(AdLayout.this);
                }
            });
        }
        return super.performClick();
    }
}
