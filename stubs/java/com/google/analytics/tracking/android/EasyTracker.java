// Stand-in for Google Analytics v3 (not served to this build): EasyTracker. Accepts every call and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    /**
     * Sends no screen view, unlike Google Analytics' EasyTracker, which reports the activity here
     * when automatic activity tracking is on.
     */
    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
