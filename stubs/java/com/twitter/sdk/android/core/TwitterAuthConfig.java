// Stand-in for Twitter Kit (not served to this build): TwitterAuthConfig. The local sign-in needs no key.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
