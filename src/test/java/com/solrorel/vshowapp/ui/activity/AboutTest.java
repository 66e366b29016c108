/*
 * Tests the About screen's update check against the stub server. With matching versions it shows
 * the no-update text. After the server's version is raised, a dialog appears whose confirm button
 * opens the APK's URL. A refused request shows the error text, and an activity destroyed while its
 * check is in flight shows no dialog at all.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.http.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** About: "check update" asks /startup and compares the server's version with the app's (1.0). */
public class AboutTest extends AppTest {

    @Test
    public void checkUpdateShowsNoUpdateOrTheUpdateDialog() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView info = about.findViewById(R.id.tv_check_info);
        about.findViewById(R.id.btn_checkupdate).performClick();
        // The first check runs while the server's version still equals the app's.
        waitFor(() -> about.getString(R.string.aboutvshow_nonupdate).equals(info.getText().toString()));

        // The lock is held because the server reads this state on its own thread.
        synchronized (server.state()) {
            server.state().client.version = "1.1";
        }
        about.findViewById(R.id.btn_checkupdate).performClick();
        // The dialog appears only after the answer arrives, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_confirm).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/files/vshowapp.apk", view.getDataString());
    }

    @Test
    public void failedCheckSaysSoAndLeavingTheScreenShowsNoDialog() {
        // /startup now answers 503 with an empty body.
        serverAnswersEmpty(HttpUrl.STARTUP, 503);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView info = about.findViewById(R.id.tv_check_info);
        about.findViewById(R.id.btn_checkupdate).performClick();
        waitFor(() -> about.getString(R.string.aboutvshow_errorupdate).equals(info.getText().toString()));

        // /startup gets its normal answers back, this time announcing an update.
        serverAnswersAgain(HttpUrl.STARTUP);
        synchronized (server.state()) {
            server.state().client.version = "1.1";
        }
        // The checking panel is captured before the activity is destroyed so its visibility can
        // still be polled afterwards.
        ActivityController<AboutActivity> left = Robolectric.buildActivity(AboutActivity.class).setup();
        View checking = left.get().findViewById(R.id.rl_checkdialog);
        left.get().findViewById(R.id.btn_checkupdate).performClick();
        left.get().findViewById(R.id.btn_about_backarrow).performClick();
        left.pause().stop().destroy();
        // Once the panel is hidden the answer has been handled, so any dialog would already exist.
        waitFor(() -> checking.getVisibility() != View.VISIBLE); // the server's answer: an update
        assertNull(ShadowDialog.getLatestDialog());
    }
}
