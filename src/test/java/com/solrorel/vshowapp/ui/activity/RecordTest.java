/*
 * Drives the recording screens with two fake cameras, back as id 0 and front as id 1, registered
 * before each test. record() plays a take: it moves the main looper clock on 100 ms before each
 * preview frame it pushes through the camera shadow, so a take of ms milliseconds is ms/100
 * frames. After finishing, tracks() opens the written MP4 and measures each track. near() compares
 * times with under 100 ms of slack.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.recorder.CameraView;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.ui.widgets.RecordingProgressView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Recording on the record screen: the camera's frames come through Robolectric's camera shadow. */
public class RecordTest extends AppTest {

    @Before
    public void cameras() {
        // The tests check getLastOpenedCameraId against these ids.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Taps record, lets the camera deliver a frame each 100 ms for ms, and taps record again. */
    static void record(Activity activity, int ms) {
        activity.findViewById(R.id.record_start_record_btn).performClick();
        // The view's camera is read from its private field after the record tap, so the view must
        // already have opened it.
        Camera camera = ReflectionHelpers.getField(activity.findViewById(R.id.record_cameraview), "mCamera");
        // 640 × 480 at one and a half bytes a pixel is 460 800 bytes, the size of a YUV 4:2:0
        // preview frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // For ms 2000 this pushes frames at t = 100, 200, … 2000, 20 in all. An ms under 100
        // pushes none.
        for (int t = 100; t <= ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // t steps by 100, which is not a multiple of 256, so each frame's byte differs from
            // the last.
            Arrays.fill(frame, (byte) t);
            shadowOf(camera).invokePreviewCallback(frame);
        }
        activity.findViewById(R.id.record_start_record_btn).performClick();
        // Idling runs what the stop tap posted before the caller reads the progress.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lengths of the file's tracks in ms, by handler ("vide", "soun"). */
    static Map<String, Long> tracks(String path) throws Exception {
        Map<String, Long> lengths = new HashMap<>();
        Movie movie = MovieCreator.build(path);
        for (Track t : movie.getTracks()) {
            // Durations are in timescale units; for example, 88 200 units at a timescale of 44 100
            // give 2000 ms. A second track with the same handler replaces the first in the map.
            lengths.put(t.getHandler(), t.getDuration() * 1000 / t.getTrackMetaData().getTimescale());
        }
        return lengths;
    }

    @Test
    public void recordDeleteRecordAgainAndFinish() throws Exception {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(application(), RecordActivity.class)).setup().get();
        RecordingProgressView progress = activity.findViewById(R.id.record_progress_view);

        record(activity, 2000);
        // 20 frames 100 ms apart put the progress at about 2000 ms.
        near(2000, progress.getLastTime());
        // Finishing under 3 s only shows the hint.
        activity.findViewById(R.id.record_video_btn).performClick();
        // The hint is the application's latest popup, and no next screen may have started.
        PopupWindow hint = shadowOf(application()).getLatestPopupWindow();
        assertTrue(hint != null && hint.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        record(activity, 1500);
        // Progress sums the kept segments: 2000 + 1500 = 3500.
        near(3500, progress.getLastTime());
        activity.findViewById(R.id.record_album_btn).performClick();
        // The screen shows the last segment marked (Robolectric draws nothing by itself), then the second tap deletes it.
        progress.draw(new Canvas(Bitmap.createBitmap(480, 20, Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.record_album_btn).performClick();
        // Deleting the 1500 ms segment brings the total back to 2000.
        near(2000, progress.getLastTime());

        record(activity, 2000);
        // 2000 + 2000 = 4000, past the 3 s minimum, so this finish tap moves on to editing.
        near(4000, progress.getLastTime());
        activity.findViewById(R.id.record_video_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        String path = edit.getStringExtra("videoPath");
        // Canonical paths let the comparison ignore relative or linked forms of the same folder.
        assertEquals(new File(ExternalStorageTool.RecordFinishFilePath).getCanonicalPath(),
                new File(path).getParentFile().getCanonicalPath());
        Map<String, Long> lengths = tracks(path);
        // The sound track lasts as long as the kept segments, about 4000 ms. The video only has to
        // pass 3500 ms.
        near(progress.getLastTime(), lengths.get("soun"));
        assertTrue(lengths.get("vide") > 3500);
        // The first-frame cover is written in the background, so the test waits for its path
        // before checking that the file is not empty.
        waitFor(() -> VideoRecordManager.getInstance().getFirstFrameCoverPath() != null);
        assertTrue(new File(VideoRecordManager.getInstance().getFirstFrameCoverPath()).length() > 0);
        assertEquals(1, VideoRecordManager.getInstance().getVideoType());
    }

    @Test
    public void segmentWhoseStartRunsAfterTheStopTapIsKept() throws Exception {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(application(), RecordActivity.class)).setup().get();
        // The host's part: a busy system runs the segment's background start only after the stop tap.
        List<Runnable> late = new ArrayList<>();
        // Collecting the tasks instead of running them holds back the segment's background start.
        // Passing null afterwards restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(late::add);
        record(activity, 3500);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Longer than the stand-in library waits for a start before it stops without one.
        Thread.sleep(11000);
        // Running the held tasks now is the late start.
        late.forEach(Runnable::run);

        activity.findViewById(R.id.record_video_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath");
        // The late segment still counts: the video lasts over 3000 ms of the 3500 recorded.
        assertTrue(tracks(path).get("vide") > 3000);
    }

    @Test
    public void topicRecordingUsesFrontCameraAndKeepsTheTag() {
        signIn("1", 1);
        ActivitiesActivity topic = Robolectric.buildActivity(ActivitiesActivity.class,
                new Intent(application(), ActivitiesActivity.class).putExtra("tag_id", "12")).setup().get();
        // The topic page fills in after the server answers, so the test waits for its body field.
        waitFor(() -> ReflectionHelpers.getField(topic, "body") != null);
        // The participate button sits in the same view tree as the description view and is reached
        // through that view's root.
        View header = ((View) ReflectionHelpers.getField(topic, "tv_activities_description")).getRootView();
        header.findViewById(R.id.btn_activities_participate).performClick();
        Intent intent = shadowOf(topic).getNextStartedActivity();

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // Recording from a topic opens the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // a first take, deleted whole
        record(activity, 1000);
        // The first tap marks the take and the second deletes it, so only the 3500 ms take below
        // is kept.
        activity.findViewById(R.id.record_album_btn).performClick();
        activity.findViewById(R.id.record_album_btn).performClick();
        record(activity, 3500);
        activity.findViewById(R.id.record_video_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The topic's tag id 12 and shoot type 1 stay in the recording manager for the next
        // screens.
        TagBean tag = VideoRecordManager.getInstance().getVideoTag();
        assertEquals("12", tag.getTagId());
        assertEquals("1", tag.getShootType());
    }

    @Test
    public void lipsyncButtonLeadsToMusicLibrary() {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                new Intent(application(), RecordActivity.class)).setup().get();
        activity.findViewById(R.id.record_lipsync_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LipsyncActivity.class.getName(), intent.getComponent().getClassName());

        LipsyncActivity lipsync = Robolectric.buildActivity(LipsyncActivity.class, intent).setup().get();
        lipsync.findViewById(R.id.btn_music_library).performClick();
        assertEquals(MusicLibraryActivity.class.getName(),
                shadowOf(lipsync).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void danceScreenOpensItsCameraView() {
        RecordDanceActivity dance = Robolectric.buildActivity(RecordDanceActivity.class,
                new Intent(application(), RecordDanceActivity.class)).setup().get();
        CameraView view = dance.findViewById(R.id.cameraview_recorddance);
        // The host's part: the window creates the preview's surface, and later takes it away.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // Creating the surface opens the back camera, id 0, and the switch button reopens the
        // front one, id 1.
        assertNotNull(ReflectionHelpers.getField(view, "mCamera"));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        dance.findViewById(R.id.ib_record_camera_switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Cancel finishes the screen. Destroying the surface afterwards must clear the view's
        // camera.
        dance.findViewById(R.id.ib_recorddance_cancel).performClick();
        assertTrue(dance.isFinishing());
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceDestroyed(surface);
        }
        assertNull(ReflectionHelpers.getField(view, "mCamera"));
    }

    /** Times run on the clock the app reads, which the shadows move on a little by themselves. */
    static void near(long expected, long actual) {
        // The gap must be under 100 ms either way: 2060 against 2000 passes, 2100 does not.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(actual - expected) < 100);
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
