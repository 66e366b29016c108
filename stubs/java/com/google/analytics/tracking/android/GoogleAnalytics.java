// Stand-in for Google Analytics v3 (not served to this build): GoogleAnalytics.
// Hands out one tracker, which sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();
    private final Tracker tracker = new Tracker();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Ignores trackingId: every id gets the same tracker, where Google Analytics keeps one per id.
     */
    public Tracker getTracker(String trackingId) {
        return tracker;
    }

    public Tracker getDefaultTracker() {
        return tracker;
    }
}
