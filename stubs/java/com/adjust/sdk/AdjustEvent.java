// Stand-in for the Adjust SDK 4.x (attribution, not served to this build): AdjustEvent.
package com.adjust.sdk;

public class AdjustEvent {

    /**
     * Keeps no event token, unlike Adjust's AdjustEvent, which stores it.
     */
    public AdjustEvent(String eventToken) {
    }
}
