// Stand-in for the Adjust SDK 4.x (attribution, not served to this build): Adjust.
// Accepts every call and sends nothing.
package com.adjust.sdk;

public class Adjust {

    private Adjust() {
    }

    /**
     * Sets nothing up, unlike Adjust, whose onCreate starts the SDK with this config.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
