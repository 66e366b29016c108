// Stand-in for Twitter Kit (not served to this build): TwitterApiClient.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    public StatusesService getStatusesService() {
        return new StatusesService();
    }
}
