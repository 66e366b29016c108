// Stand-in for the Facebook SDK 4.x (not served to this build): ShareApi.
// A share goes nowhere: the callback hears success on the main looper with a local post id.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Publishes nothing; the post id is only the current time in milliseconds.
                callback.onSuccess(new Sharer.Result(String.valueOf(System.currentTimeMillis())));
            }
        });
    }
}
