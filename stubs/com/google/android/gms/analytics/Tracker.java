// Small working replacement for Google Analytics v4 (com.google.android.gms.analytics), whose
// client and server cannot be had here:
// adds its tracking id and screen name to each hit and queues it for dispatch.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        // The flag is only stored here, while the SDK then collects the advertising id and adds it
        // to hits.
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        analytics.queue(hit);
    }
}
