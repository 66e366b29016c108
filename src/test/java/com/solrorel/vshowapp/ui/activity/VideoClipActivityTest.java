/*
 * Checks the clip screen, which is opened with one local video. The helper video records a real
 * MP4 through the recorder's native calls. clipIntent wraps that file in the LocalMediaBean the
 * screen expects, and its size argument decides whether upload is allowed. drag sends touch events
 * to the clip bar, then draws the window so the bar's new range reaches the screen's views before
 * the test reads them.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.LocalMediaBean;
import com.solrorel.vshowapp.recorder.RecorderUtils;
import com.solrorel.vshowapp.ui.widgets.ClipBarView;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Clip: the frames CoverUtils wrote, the clip bar's range, Sure to VideoEditActivity, Upload to PublishActivity. */
public class VideoClipActivityTest extends AppTest {
    /**
     * TemporaryFolder gives each test its own empty directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A 40 s video of ten 480x480 frames, written by the recorder natives the app records with. */
    static File video(File folder) {
        File file = new File(folder, "trip.mp4");
        RecorderUtils recorder = new RecorderUtils();
        recorder.nativeMediaNativeIinit();
        recorder.nativeSetVideoParam(480, 480, 1);
        recorder.nativeMediaRecoderStart(file.getPath());
        // One frame in YUV 4:2:0 layout: a 480x480 luma plane followed by half as many bytes of
        // chroma.
        byte[] frame = new byte[480 * 480 * 3 / 2];
        for (int i = 0; i < 10; i++) {
            // Each frame gets its own flat brightness, 20 * i, so frames differ; chroma 128 keeps
            // them grey.
            Arrays.fill(frame, 0, 480 * 480, (byte) (20 * i));
            Arrays.fill(frame, 480 * 480, frame.length, (byte) 128);
            // Timestamps step by 4000 ms, so the ten frames start at 0, 4000, ..., 36000.
            recorder.nativePushYuvData(frame, i * 4000, 0);
        }
        recorder.nativeMediaRecoderStop();
        return file;
    }

    /** The intent SelectVideoActivity builds for the video's media store row. */
    private Intent clipIntent(File file, long size) {
        Context context = RuntimeEnvironment.getApplication();
        // The duration passed here is 40000 ms. The size is passed in by the caller, so a test can
        // report a larger size than the file has.
        LocalMediaBean row = new LocalMediaBean("1", file.getName(), file.getPath(), null, size, 40000);
        return new Intent(context, VideoClipActivity.class).putExtra("localVideo", row);
    }

    /** Drags the clip bar from x to toX at mid-height, then draws the window as the device's screen would. */
    private static void drag(ClipBarView bar, float x, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events use mid-height, so each touch lands on the bar and only x changes.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        View window = bar.getRootView();
        // The window is drawn onto an off-screen bitmap, as a device screen would draw it.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> true);
    }

    @Test
    public void clipBarRangeGoesToTheEditor() {
        File file = video(dir.getRoot());
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, clipIntent(file, file.length()))
                .setup().get();
        HorizontalListView frames = clip.findViewById(R.id.video_clip_frame_listview);
        int count = frames.getAdapter().getCount();
        // Frames are extracted in the background, so this waits until the last adapter item, not
        // just the first, has a path.
        waitFor(() -> frames.getAdapter().getItem(count - 1) != null);
        for (int i = 0; i < count; i++) {
            // Frame files are named by index, "0.bmp" to the last, in adapter order.
            assertTrue(new File((String) frames.getAdapter().getItem(i)).getName().equals(i + ".bmp"));
            assertTrue(new File((String) frames.getAdapter().getItem(i)).isFile());
        }
        waitFor(() -> ((ImageView) frames.getChildAt(0).findViewById(R.id.video_clip_sample_item_imageview))
                .getDrawable() != null);

        TextView duration = clip.findViewById(R.id.video_clip_duration_textview);
        ClipBarView bar = clip.findViewById(R.id.video_clip_clipbar);
        int pad = bar.getPadding();
        // Positions are measured along the track inside the padding; with the bar spanning 30 s,
        // one sixth of the track is 5 s.
        int track = bar.getWidth() - 2 * pad;
        // A drag from 5 s, the middle of the 0 to 10 s range, to 15 s moves the whole range by 10
        // s, to 10 to 20 s.
        drag(bar, pad + track / 6f, pad + track / 2f); // the whole range, from 0-10 s to 10-20 s of the 30 s the bar spans
        // Grabbing the right edge at 20 s and dragging past the end leaves 10 to 30 s, a length of
        // 20 s.
        drag(bar, pad + 2 * track / 3f, bar.getWidth()); // the right edge, from 20 s to 30 s
        assertEquals("20.0s", duration.getText().toString());
        // Dragging the left edge from 10 s toward the end stops 3 s short of the right edge,
        // leaving about 27 to 30 s.
        drag(bar, pad + track / 3f, bar.getWidth()); // the left edge, as far right as the 3 s minimum lets it

        clip.findViewById(R.id.video_clip_header_sure_btn).performClick();
        Intent edit = shadowOf(clip).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getPath(), edit.getStringExtra("videoPath"));
        long start = edit.getLongExtra("clipStartTime", -1), end = edit.getLongExtra("clipEndTime", -1);
        // One pixel of track is worth 30000 / track ms, so each time is checked to within that
        // tolerance; with a 600-pixel track that is 50 ms.
        float pixel = 30000f / track; // the bar moves by whole pixels
        // The end sits at the bar's right limit, 30000 ms, and the range is the 3000 ms minimum.
        assertEquals(30000, end, pixel);
        assertEquals(3000, end - start, pixel);
    }

    @Test
    public void uploadSendsASmallVideoStraightToPublish() {
        File file = video(dir.getRoot());
        // A reported size of 20000001 bytes makes the screen refuse the upload, with a toast, and
        // keep the upload button invisible.
        VideoClipActivity large = Robolectric.buildActivity(VideoClipActivity.class, clipIntent(file, 20000001))
                .setup().get();
        large.findViewById(R.id.video_clip_upload_textview).performClick();
        assertEquals(large.getString(R.string.video_clip_too_large_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, large.findViewById(R.id.video_clip_upload_btn).getVisibility());

        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, clipIntent(file, file.length()))
                .setup().get();
        // With the real, small size, the upload text reveals the button, and the button starts
        // PublishActivity with the same file path.
        clip.findViewById(R.id.video_clip_upload_textview).performClick();
        clip.findViewById(R.id.video_clip_upload_btn).performClick();
        Intent publish = shadowOf(clip).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(file.getPath(), publish.getStringExtra("videoPath"));
    }
}
