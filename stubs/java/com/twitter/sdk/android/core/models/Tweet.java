// Stand-in for Twitter Kit (not served to this build): Tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {
}
