// Stand-in for Twitter Kit (not served to this build): SessionManager, holding the local session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    /**
     * Holds the session only in memory, while Twitter Kit's session manager persists it across app
     * starts.
     */
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
