// Stand-in for Twitter Kit (not served to this build): TwitterSession of the local account.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    /**
     * Carries no auth token, unlike Twitter Kit's TwitterSession, which is built from one.
     */
    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getId() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
