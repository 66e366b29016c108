/*
 * Drives the publish screen. recorded() and openPublish() set up what the record and edit screens
 * would leave: the recording manager's state and an encoded video file. A tap on publish then
 * uploads to the test server and returns home. Tags and covers are picked by building the picking
 * screen from the started intent and handing its result back. uploaded() waits until the server's
 * last video has a stored file, and the share tests then read what the server recorded.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.server.State;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.widgets.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PublishTest extends AppTest {
    /**
     * The encoded video that openPublish writes. The first test checks it is gone after the
     * upload.
     */
    private File video;

    @Test
    public void publishUploadsVideoWithCoverAndTagsThenGoesHome() throws IOException {
        signIn("1", 1);
        File cover = image("first-frame.png");
        recorded(cover);
        PublishActivity publish = openPublish();
        TagFlowLayout tags = publish.findViewById(R.id.video_publish_tags_flowlayout);
        // Child 0 of the tag layout is the # button that picks a tag. Picked tags follow it in
        // pick order.
        assertEquals("#", ((TextView) tags.getChildAt(0)).getText().toString());
        ImageView coverView = publish.findViewById(R.id.iv_cover);
        // The cover loads after setup, so the test waits for its drawable.
        waitFor(() -> coverView.getDrawable() != null);
        pickTag(publish, "Pets");
        pickTag(publish, "SummerDance");
        assertEquals("Pets", ((TextView) tags.getChildAt(1)).getText().toString());
        ((EditText) publish.findViewById(R.id.tv_video_desc)).setText("Sunset skate");
        publish.findViewById(R.id.rciv_facebook).performClick(); // unchecks the channel of the sign-in

        publish.findViewById(R.id.tv_publish).performClick();
        goesHome(publish);
        State.Video v = uploaded();
        assertEquals("1", v.user);
        assertEquals("Sunset skate", v.description);
        // Tag ids as the test server lists them, in pick order: Pets, then SummerDance.
        assertEquals(List.of("13", "11"), v.tags);
        // The 12 400 ms recording is sent as 12 seconds.
        assertEquals("12", v.duration);
        assertEquals(0, v.shares);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), server.state().files.get(v.cover));
        assertArrayEquals("video bytes".getBytes(), server.state().files.get(v.file));
        // Publishing removes the local encoded video.
        assertFalse(video.exists());
    }

    @Test
    public void shareGoesThroughFacebookTwitterAndPathThenTellsTheServer() throws IOException {
        signIn("3", 4); // path is checked
        // Reset leaves no first-frame cover, so the cover can only come from the picker.
        VideoRecordManager.getInstance().reset();
        PublishActivity publish = openPublish();
        publish.findViewById(R.id.iv_cover).performClick();
        IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(SelectCoverActivity.class.getName(), pick.intent.getComponent().getClassName());
        File cover = image("picked.png");
        // The picker's result carries the chosen image's path as coverPath.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("coverPath", cover.getPath()));
        publish.findViewById(R.id.rciv_facebook).performClick();
        publish.findViewById(R.id.rciv_twitter).performClick();

        publish.findViewById(R.id.tv_publish).performClick();
        goesHome(publish);
        State.Video v = uploaded();
        // The test waits for the server's share count before reading the share it stored.
        waitFor(() -> v.shares == 1);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), server.state().files.get(v.cover));
        Map<String, String> path = server.state().shares.get(0);
        // The path share holds the user id, the channel name and the link to the uploaded file.
        // Its content must contain the play-page link for the video's id.
        assertEquals(List.of("3", "path", server.url() + "/files/" + v.file),
                List.of(path.get("user_id"), path.get("type"), path.get("url")));
        assertTrue(path.get("content").contains(server.url() + "/page/play?identifier=" + v.id));
    }

    @Test
    public void shareChainEndsWhenInstagramIsMissingAndPathSignInIsCancelled() throws IOException {
        signIn("1", 1); // facebook is checked
        PreferencesManager.getInstance().setPathVsuss("VSUSS=expired"); // a path session the server no longer knows
        recorded(image("first-frame.png"));
        // The package manager finds an app for sending video, but it is not Instagram, so the
        // screen must report Instagram missing.
        ResolveInfo other = new ResolveInfo(); // an app that shares videos, not Instagram
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = other.activityInfo.name = "com.example.gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), other);
        PublishActivity publish = openPublish();
        publish.findViewById(R.id.rciv_instagram).performClick();
        publish.findViewById(R.id.rciv_path).performClick();

        publish.findViewById(R.id.tv_publish).performClick();
        // The chain goes on past the missing app. The next thing started is the path sign-in,
        // requested with LOGINTYPE path.
        waitFor(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        assertEquals(publish.getString(R.string.share_notInpackage),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        IntentForResult login = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(LoginPagerActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("path", login.intent.getStringExtra(LoginPagerActivity.LOGINTYPE));
        // Cancelling the sign-in ends the chain, and the screen still goes home.
        shadowOf(publish).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        goesHome(publish);
        State.Video v = uploaded();
        waitFor(() -> v.shares == 1);
        assertTrue(server.state().shares.isEmpty()); // the path share was refused
    }

    @Test
    public void atMostThreeTagsEachOnceAndATapRemovesOne() throws IOException {
        signIn("1", 1);
        recorded(image("first-frame.png"));
        PublishActivity publish = openPublish();
        TagFlowLayout tags = publish.findViewById(R.id.video_publish_tags_flowlayout);
        pickTag(publish, "Pets");
        // Picking the same tag twice keeps one copy: the # button plus Pets make 2 children.
        pickTag(publish, "Pets");
        assertEquals(2, tags.getChildCount());
        pickTag(publish, "Travel");
        pickTag(publish, "FunnyVoices");
        assertEquals(4, tags.getChildCount());

        // With three tags, the # button must start nothing. The head started intent stays the same
        // object, and a tip toast shows.
        Intent last = shadowOf(publish).peekNextStartedActivity();
        tags.getChildAt(0).performClick(); // a fourth tag
        assertSame(last, shadowOf(publish).peekNextStartedActivity());
        assertEquals(publish.getString(R.string.publish_tag_number_tip), ShadowToast.getTextOfLatestToast());
        // Removing child 2 moves FunnyVoices down from index 3 to 2.
        tags.getChildAt(2).performClick(); // removes Travel
        assertEquals(3, tags.getChildCount());
        assertEquals("FunnyVoices", ((TextView) tags.getChildAt(2)).getText().toString());
    }

    @Test
    public void releaseScreenOpensWithItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class);
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        // One child under the content frame means the screen set its layout.
        assertEquals(1, ((ViewGroup) release.findViewById(android.R.id.content)).getChildCount());
    }

    private void goesHome(PublishActivity publish) {
        // Waits for the screen to finish; the last screen it started must be main.
        waitFor(publish::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    /** What RecordActivity leaves for the next screens: a recorded video of 12.4 s with its first frame as cover. */
    private void recorded(File cover) {
        VideoRecordManager m = VideoRecordManager.getInstance();
        // Resetting first keeps state from an earlier test out of this one.
        m.reset();
        m.setVideoType(VideoRecordManager.VIDEO_FROM_RECORD);
        m.setRecordDuration(12400);
        m.setFirstFrameCoverPath(cover.getPath());
    }

    /** Opens Publish as VideoEditActivity does, with the encoded video. */
    private PublishActivity openPublish() throws IOException {
        File dir = new File(ExternalStorageTool.encodeFilePath);
        dir.mkdirs();
        // A name built from the current time keeps it apart from files of earlier tests. The
        // folder is created first because it may not exist.
        video = new File(dir, System.currentTimeMillis() + ".mp4");
        Files.write(video.toPath(), "video bytes".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class);
        intent.putExtra("videoPath", video.getPath());
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    /** Taps "#", picks the tag in SelectTagActivity and hands its result back. */
    private void pickTag(PublishActivity publish, String name) {
        TagFlowLayout tags = publish.findViewById(R.id.video_publish_tags_flowlayout);
        tags.getChildAt(0).performClick();
        // The select screen is built from the recorded intent, and its result is passed back by
        // hand.
        IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        SelectTagActivity select = Robolectric.buildActivity(SelectTagActivity.class, pick.intent).setup().get();
        TagFlowLayout list = select.findViewById(R.id.id_flowlayout);
        // The tag list loads from the server, so the test waits for it to fill.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // A tap must finish the select screen. If no tag matched the name, this assertion fails.
        assertTrue(select.isFinishing());
        shadowOf(publish).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The video the app uploaded, once its file is stored. */
    private State.Video uploaded() {
        waitFor(() -> {
            synchronized (server.state()) {
                // The list is read under the state's lock because server threads change it. An
                // upload counts once its stored file name starts with upload-. The list must
                // already hold a video, since get(size - 1) on an empty list throws.
                State.Video v = server.state().videos.get(server.state().videos.size() - 1);
                return v.file != null && v.file.startsWith("upload-");
            }
        });
        return server.state().videos.get(server.state().videos.size() - 1);
    }

    private File image(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 48 by 48 PNG, black because a new RGB image is all zeros, written with the desktop
        // imaging library on the test JVM.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}
