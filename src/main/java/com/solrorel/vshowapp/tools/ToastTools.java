/*
 * Shows a short bottom-centred toast whose text sits in a TextView inflated from toast_layout. One
 * Toast and its view are created on the first call and kept in static fields, so every later call
 * reuses them and only swaps the text.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.solrorel.vshowapp.R;

public class ToastTools {

    private static Toast mToast;

    private static TextView mView;

    /**
     * A null context makes both overloads do nothing; otherwise the resource id is resolved to a
     * string and handed to the String overload.
     */
    public static void showToast(Context context, int resId) {
        if (context != null) {
            String msg = context.getResources().getString(resId);
            showToast(context, msg);
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            // Built once, with the context of the first call; later contexts are only null-checked
            // and used for resource lookup.
            if (mToast == null) {
                mToast = new Toast(context);
                mView = (TextView) UITools.inflate(context,
                        R.layout.toast_layout, null, false);
                mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 40);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(mView);
            }
            mView.setText(msg);
            mToast.show();
        }
    }
}
