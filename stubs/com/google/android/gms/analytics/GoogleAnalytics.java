// Small working replacement for Google Analytics v4 (com.google.android.gms.analytics), whose
// client and server cannot be had here:
// one per process. Hits wait in a local queue and are dispatched, each written to the log, once
// the dispatch period has passed; nothing is sent over the network.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    static final String LOGTAG = "GAv4";
    /** The client's dispatch period, in seconds, until one is set. */
    private static final int DEFAULT_DISPATCH_PERIOD = 1800;
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private final List<Map<String, String>> queue = new ArrayList<Map<String, String>>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int dispatchPeriod = DEFAULT_DISPATCH_PERIOD;
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            dispatch();
        }
    };

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setLocalDispatchPeriod(int seconds) {
        // A period of zero or less makes the next queued hit dispatch at once here, while the SDK
        // turns periodic dispatch off and waits for a manual dispatch.
        dispatchPeriod = seconds;
    }

    public void enableAutoActivityReports(Application application) {
        // Activity starts are only logged here and queue no hit, while the SDK sends a screen view
        // hit for each.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(LOGTAG, "Reported activity start: " + activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    synchronized void queue(Map<String, String> hit) {
        queue.add(hit);
        logger.verbose("Queued hit: " + hit);
        if (!main.hasCallbacks(dispatch)) {
            main.postDelayed(dispatch, dispatchPeriod * 1000L);
        }
    }

    private synchronized void dispatch() {
        for (Map<String, String> hit : queue) {
            Log.i(LOGTAG, "Dispatched hit: " + hit);
        }
        queue.clear();
    }
}
