// Stand-in for the Facebook SDK 4.x (not served to this build): LoginManager.
// Sign-in is local: logInWithReadPermissions posts success to the last registered callback on the
// main looper, for one account whose id is the system property signin.id. Nothing leaves the machine.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    // The local session: set by a sign-in, ended by logOut.
    private AccessToken session;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Ignores callbackManager, where the Facebook SDK registers the callback with it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Opens no login screen and ignores the permissions, where the Facebook SDK starts a login
     * activity for them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = System.getProperty("signin.id", "1001");
                session = new AccessToken("local-" + id, id);
                callback.onSuccess(new LoginResult(session));
            }
        });
    }

    public void logOut() {
        session = null;
    }
}
