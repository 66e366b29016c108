// Stand-in for the Facebook SDK 4.x (not served to this build): CallbackManager.
// The local sign-in and share answer their callbacks on the main looper, so no activity result
// ever comes back from outside and onActivityResult has nothing to hand on.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false, unlike the Facebook SDK, which hands the result to the callback registered for
     * the request code and returns whether one took it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
