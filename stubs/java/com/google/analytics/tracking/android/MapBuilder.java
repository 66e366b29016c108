// Stand-in for Google Analytics v3 (not served to this build): MapBuilder.
// Nothing is sent, so it keeps nothing and builds an empty map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private MapBuilder() {
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder();
    }

    public static MapBuilder createAppView() {
        return new MapBuilder();
    }

    public MapBuilder set(String paramName, String paramValue) {
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>();
    }
}
