// Stand-in for the Facebook SDK 4.x (not served to this build): FacebookRequestError (the local answers have none).
package com.facebook;

public final class FacebookRequestError {

    private FacebookRequestError() {
    }
}
