// Stand-in for Twitter Kit on Fabric (not served to this build): Twitter.
// Sign-in is local: logIn makes the session of one account (system properties signin.id, a number,
// and signin.name) active and posts success to the callback on the main looper; logOut ends it.
// Nothing leaves the machine.
package com.twitter.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private static final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public Twitter(TwitterAuthConfig authConfig) {
    }

    /**
     * Shows no sign-in screen and never calls failure, unlike Twitter Kit, whose logIn runs an
     * OAuth flow.
     */
    public static void logIn(Activity activity, final Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A non-numeric signin.id throws here on the main looper, and the callback hears
                // nothing.
                TwitterSession session = new TwitterSession(Long.parseLong(System.getProperty("signin.id", "1001")),
                        System.getProperty("signin.name", "Local User"));
                sessionManager.setActiveSession(session);
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    public static void logOut() {
        sessionManager.clearActiveSession();
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public static TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
