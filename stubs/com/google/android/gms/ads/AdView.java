// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// a banner View that measures to its AdSize. A tap opens the ad and leaves the app; the ad
// closes again, posted. A destroyed AdView makes no more callbacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final AdLoader loader = new AdLoader();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return loader.adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // A load goes ahead here with no ad size set, while the SDK throws IllegalStateException
        // when the size is unset.
        loader.load(request);
    }

    public void destroy() {
        loader.listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH
                ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.width * density);
        setMeasuredDimension(width, Math.round(adSize.height * density));
    }

    @Override
    public boolean performClick() {
        if (loader.listener != null) {
            loader.listener.onAdOpened();
            loader.listener.onAdLeftApplication();
            loader.closeLater();
        }
        return super.performClick();
    }
}
