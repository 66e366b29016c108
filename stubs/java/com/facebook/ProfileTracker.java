// Stand-in for the Facebook SDK 4.x (not served to this build): ProfileTracker.
// The local sign-in keeps no profile, so onCurrentProfileChanged is never called.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Empty here; in the Facebook SDK it unregisters the profile receiver that the tracker's
     * constructor registered.
     */
    public void stopTracking() {
    }
}
