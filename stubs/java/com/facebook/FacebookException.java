// Stand-in for the Facebook SDK 4.x (not served to this build): FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
