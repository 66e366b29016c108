/*
 * Broadcast receiver that prints a console message when the received intent's action is package
 * removed.
 */
package com.solrorel.vshowapp.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction().equals("android.intent.action.PACKAGE_ADDED");
        // Only PACKAGE_REMOVED produces output; any other action is ignored.
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            System.out.println("Vshow被下载啦---------------------------");
        }
    }
}
