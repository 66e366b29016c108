// Stand-in for the Adjust SDK 4.x (attribution, not served to this build): AdjustConfig.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    /**
     * Keeps none of its arguments, unlike Adjust's AdjustConfig, which stores them for onCreate.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
