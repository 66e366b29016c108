// Stand-in for Twitter Kit (not served to this build): TwitterAuthClient.
// Twitter.logIn answers on the main looper, so no activity result comes back to hand on.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
