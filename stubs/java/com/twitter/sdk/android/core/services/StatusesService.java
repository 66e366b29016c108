// Stand-in for Twitter Kit (not served to this build): StatusesService.
// A status goes nowhere: update posts success to the callback on the main looper.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

public class StatusesService {

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
            Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, final Callback<Tweet> cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every argument is ignored, and the Tweet passed back is empty rather than the
                // posted status.
                cb.success(new Result<Tweet>(new Tweet()));
            }
        });
    }
}
