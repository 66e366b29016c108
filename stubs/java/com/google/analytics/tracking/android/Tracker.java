// Stand-in for Google Analytics v3 (not served to this build): Tracker. Accepts every call and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }

    public void set(String key, String value) {
    }
}
