// Small working replacement for Google Analytics v4 (com.google.android.gms.analytics), whose
// client and server cannot be had here:
// the client's log level; at VERBOSE each hit is logged as it is queued.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int WARNING = 2;
    }

    private int logLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    void verbose(String message) {
        if (logLevel <= LogLevel.VERBOSE) {
            Log.v(GoogleAnalytics.LOGTAG, message);
        }
    }
}
