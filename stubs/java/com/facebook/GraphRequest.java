// Stand-in for the Facebook SDK 4.x (not served to this build): GraphRequest ("me" only).
// executeAsync answers on the main looper with the local account's id and name (system property
// signin.name) and an empty link and gender; nothing leaves the machine.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The answer always holds id, name, link and gender.
    public void setParameters(Bundle parameters) {
    }

    /**
     * Answers from local values without any request, unlike the Facebook SDK, which sends a Graph
     * API call in the background; fields asked for through setParameters change nothing here.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                    me.put("name", System.getProperty("signin.name", "Local User"));
                    me.put("link", "");
                    me.put("gender", "");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
