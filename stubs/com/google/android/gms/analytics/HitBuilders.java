// Small working replacement for Google Analytics v4 (com.google.android.gms.analytics), whose
// client and server cannot be had here:
// builds a hit, the map of its Measurement Protocol fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * These builders set only the hit type and the event category, action, label and value; Google
 * Analytics builders also take custom dimensions and metrics.
 */
public class HitBuilders {

    static class HitBuilder {

        final Map<String, String> fields = new LinkedHashMap<String, String>();

        HitBuilder(String hitType) {
            fields.put("&t", hitType);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    public static class AppViewBuilder extends HitBuilder {

        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("&ev", Long.toString(value));
            return this;
        }
    }
}
