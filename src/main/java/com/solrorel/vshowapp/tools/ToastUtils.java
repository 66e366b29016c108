/*
 * Shows a short bottom-centred toast whose text sits in a TextView inflated from
 * toast_utils_layout. The Toast and view are built on first use and held in static fields, so
 * later calls reuse them and only set new text.
 */
package com.solrorel.vshowapp.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.solrorel.vshowapp.R;

public class ToastUtils {

    private static Toast toast;

    private static TextView view;

    /**
     * Does nothing for a null context; otherwise looks up the string for resId and delegates to
     * the String overload.
     */
    public static void showToast(Context context, int resId) {
        if (context != null) {
            String msg = context.getResources().getString(resId);
            showToast(context, msg);
        }
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            // Created once with the first caller's context; later calls only change the text and
            // show again.
            if (toast == null) {
                toast = new Toast(context);
                view = (TextView) UITools.inflate(context,
                        R.layout.toast_utils_layout, null, false);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 40);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
            }
            view.setText(msg);
            toast.show();
        }
    }
}
