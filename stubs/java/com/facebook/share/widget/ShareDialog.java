// Stand-in for the Facebook SDK 4.x (not served to this build): ShareDialog.
// Every content can be shown. An instance's show(content) posts success on the main looper to the
// callback registered on that dialog; the static show(activity, content) opens a dialog of its own
// and reports to no callback. Nothing leaves the machine.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Always true, unlike the Facebook SDK, which checks whether the Facebook app or a web dialog
     * can show that content type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent shareContent) {
        final FacebookCallback<Sharer.Result> callback = this.callback;
        // With no callback registered nothing happens at all, and the success carries a null post
        // id.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Sharer.Result(null));
                }
            });
        }
    }

    public static void show(Activity activity, ShareContent shareContent) {
    }
}
