// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// a banner's size in dp.
package com.amazon.device.ads;

public class AdSize {

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
