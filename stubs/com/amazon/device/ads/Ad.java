// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads), which cannot be had here:
// what the SDK hands its listener as the ad that loaded or failed.
package com.amazon.device.ads;

public interface Ad {
}
