// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// the options of a banner request (none are set).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
