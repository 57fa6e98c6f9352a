// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// keeps the app key that each load is made with, and the testing switch.
package com.amazon.device.ads;

public class AdRegistration {

    static String appKey;
    static boolean testing;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        // The switch is only stored and logged here, while the SDK's testing mode makes requests
        // return test ads.
        testing = enabled;
    }
}
