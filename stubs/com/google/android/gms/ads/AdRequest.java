// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// a request, which carries the test devices it is made for.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(testDevices));
        }
    }
}
