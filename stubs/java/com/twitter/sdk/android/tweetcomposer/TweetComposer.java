// Stand-in for Twitter Kit's tweet composer (not served to this build): TweetComposer.
// The builder takes no callback, so show() has no one to tell; the tweet goes nowhere.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;

import io.fabric.sdk.android.Kit;

import java.net.URL;

public class TweetComposer extends Kit {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder text(String text) {
            return this;
        }

        public Builder url(URL url) {
            return this;
        }

        /**
         * Shows nothing, unlike Twitter Kit's, which opens the Twitter app's composer or a browser
         * share page.
         */
        public void show() {
        }
    }
}
