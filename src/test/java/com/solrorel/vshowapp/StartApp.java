/*
 * Drives the app from its launcher and prints what a user would see. It sets up WelcomeActivity,
 * waits for the activity it starts, and builds MainActivity from that same Intent. It then reads
 * the bottom tabs and the visible home-feed rows and draws the window into a PNG. For each tile,
 * tile() clicks a video cover and looks the started Intent's id up in the stub server's state, so
 * the printed descriptions and names come from the server rather than the screen.
 */
package com.solrorel.vshowapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.ui.activity.MainActivity;
import com.solrorel.vshowapp.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README "Start", run by `mvn -B test -Pstart`): stubs/server with stubs/server/seed.json, the launcher
 * activity WelcomeActivity, its splash on to MainActivity; prints the tabs and the home feed's first rows and writes
 * the window to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to 18480 when the property is unset or not a number.
        System.out.println("stubs/server on port " + Integer.getInteger("server.port", 18480) + " with " + seed());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Peeking leaves the Intent queued; the next line takes it off, so it is not seen again
        // later.
        waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        System.out.println("WelcomeActivity leads on to " + next.getComponent().getShortClassName());
        // The splash is torn down before MainActivity is built, so only one activity is live while
        // the feed loads.
        welcome.pause().stop().destroy();
        // Passing the splash's own Intent carries over any extras it put in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();

        RadioGroup tabs = main.findViewById(R.id.rg_radiogroup);
        StringBuilder line = new StringBuilder("Tabs:");
        // Example output: "Tabs: [Home (shown)] [...]", skipping any child that is not a
        // RadioButton.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (!(tabs.getChildAt(i) instanceof RadioButton)) {
                continue; // the room for the shoot button
            }
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            line.append(" [").append(tab.getText()).append(tab.isChecked() ? " (shown)]" : "]");
        }
        System.out.println(line + ", shoot button in the middle");

        ListView feed = main.findViewById(R.id.lv_home);
        // More than two child views means rows exist beyond the list's header.
        waitFor(() -> feed.getChildCount() > 2);
        // There is no view state that signals the images are done, so a fixed three seconds passes
        // instead.
        long until = System.currentTimeMillis() + 3000; // the covers and avatars arrive from the server
        waitFor(() -> System.currentTimeMillis() > until);
        System.out.println("Home feed, first rows:");
        // The list is still at the top, so its first children are the headers, and rows start at
        // the header count.
        for (int i = feed.getHeaderViewsCount(); i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            // Each row holds two columns: the left one shows video part0 or topic part2, the right
            // one video part1 or topic part3.
            System.out.println("  " + tile(main, row, R.id.rl_item_activities_part0, R.id.rl_item_activities_part2)
                    + " | " + tile(main, row, R.id.rl_item_activities_part1, R.id.rl_item_activities_part3));
        }

        View window = main.getWindow().getDecorView();
        // The config qualifiers give a 360x640 dp screen, 540x960 px at hdpi's 1.5 scale; the
        // bitmap takes the decor view's laid-out size.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        window.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (" + shot.getWidth() + "x" + shot.getHeight() + ") written to " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /** One tile of a home row as shown: a topic's title, or a video (named by the Intent its cover opens). */
    private String tile(MainActivity main, View row, int videoPart, int topicPart) {
        View video = row.findViewById(videoPart);
        if (video.getVisibility() == View.VISIBLE) {
            video.findViewById(R.id.iv_home_video).performClick();
            String id = shadowOf(main).getNextStartedActivity().getStringExtra("v_id");
            State.Video v = server.state().video(id);
            return "video " + id + " \"" + v.description + "\" by " + server.state().user(v.user).name + ", "
                    + text(video, R.id.tv_home_duration) + " s, " + text(video, R.id.tv_home_rewardcount) + " love cards";
        }
        View topic = row.findViewById(topicPart);
        return topic.getVisibility() == View.VISIBLE ? "topic " + text(topic, R.id.tv_home_activities_title) : "-";
    }

    /**
     * Throws if no TextView with that id sits under the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
