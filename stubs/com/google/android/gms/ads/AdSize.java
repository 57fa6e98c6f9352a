// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// the named banner sizes in dp; SMART_BANNER takes the full width.
package com.google.android.gms.ads;

public class AdSize {

    static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /**
     * Height is fixed at 50 dp here, while the SDK's smart banner picks 32, 50 or 90 dp from the
     * screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
