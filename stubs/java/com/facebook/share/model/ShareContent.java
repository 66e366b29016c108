// Stand-in for the Facebook SDK 4.x (not served to this build): ShareContent.
package com.facebook.share.model;

public abstract class ShareContent {
}
