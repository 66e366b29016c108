// Stand-in for xUtils (com.lidroid.xutils, not served to this build): BitmapUtils.
// The code only creates one; nothing is loaded through it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
