// Stand-in for the Facebook SDK 4.x (not served to this build): FacebookSdk.
// Sign-in and share are answered locally; there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing, unlike the Facebook SDK, where this must run before most other SDK calls,
     * which otherwise throw.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
