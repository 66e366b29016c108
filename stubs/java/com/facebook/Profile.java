// Stand-in for the Facebook SDK 4.x (not served to this build): Profile.
package com.facebook;

public final class Profile {

    private Profile() {
    }
}
