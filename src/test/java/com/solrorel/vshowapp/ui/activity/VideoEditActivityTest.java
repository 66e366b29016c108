/*
 * Runs the video edit screen from start to finish under Robolectric. recordVideo makes a real
 * two-second MP4 through the native recorder, and the tests open VideoEditActivity on that file or
 * on a list of photos. They pick items from the effect lists with tab and choose, press the
 * confirm button, then take the PublishActivity intent through published and read the encoded file
 * back with mp4parser via track. VideoRecordManager is reset before each screen because it carries
 * the topic tag, which the second test shows changes which tabs appear. published reads the
 * started-activity list, so any other screen opened must be taken off it first.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.TagBean;
import com.solrorel.vshowapp.recorder.RecorderUtils;
import com.solrorel.vshowapp.recorder.VideoRecordManager;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.ui.widgets.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoEditActivityTest extends AppTest {

    /** A recorded video as the recorder leaves it: 2 s of frames and (not silent) sound. */
    static String recordVideo(String name) {
        // The recorder writes straight into this folder, so it must exist first; mkdirs just
        // returns false when it is already there.
        new File(ExternalStorageTool.RecordFinishFilePath).mkdirs();
        String path = ExternalStorageTool.RecordFinishFilePath + name;
        RecorderUtils rec = new RecorderUtils();
        rec.nativeMediaNativeIinit();
        rec.nativeSetVideoParam(480, 480, 1);
        rec.nativeSetAudioParam(44100, 2);
        rec.nativeMediaRecoderStart(path);
        // A YUV 4:2:0 frame takes width*height*3/2 bytes; here 640*480*3/2 = 460800 zero bytes,
        // pushed unchanged as every frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 4410 frames is 100 ms at 44100 Hz, matching the loop step, at 4 bytes per two-channel
        // frame. The non-zero fill lets the first test prove the sound was removed, because the
        // output must then hold only zeros.
        byte[] pcm = new byte[4410 * 4];
        Arrays.fill(pcm, (byte) 7);
        // Timestamps 0, 100, …, 2000 ms give 21 frame and PCM pushes, so the file spans 2 s and
        // the 500–1500 ms clip lies inside it.
        for (int ms = 0; ms <= 2000; ms += 100) {
            rec.nativePushYuvData(frame, ms, 90);
            rec.nativePushPcmData(pcm, 1);
        }
        // Stopping finishes the file before MovieCreator reads it.
        rec.nativeMediaRecoderStop();
        return path;
    }

    /**
     * Returns the first track whose MP4 handler type matches, such as "vide" or "soun", and fails
     * the test if there is none.
     */
    private static Track track(String path, String handler) throws Exception {
        Movie movie = MovieCreator.build(path);
        for (Track t : movie.getTracks()) if (t.getHandler().equals(handler)) return t;
        throw new AssertionError("no " + handler + " track in " + path);
    }

    private static void tab(VideoEditActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * getChildAt(position) equals the adapter position only while the list sits at its start, as
     * it does right after a tab is shown. The thumbnail is checked before the click, and the row's
     * check mark after it.
     */
    private static void choose(HorizontalListView list, int position) {
        View row = list.getChildAt(position);
        assertNotNull(((ImageView) row.findViewById(R.id.video_edit_item_imageview)).getDrawable());
        list.performItemClick(row, position, position);
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_edit_item_check_imageview).getVisibility());
    }

    private static String encodeAndPublish(VideoEditActivity a) {
        a.findViewById(R.id.video_edit_sure_btn).performClick();
        return published(a);
    }

    /** Waits for the publish screen with the encoded video. */
    private static String published(VideoEditActivity a) {
        // Only peeks, so the intent stays on the list until the next line takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent publish = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        String video = publish.getStringExtra("videoPath");
        // The encoded file goes to the encode folder and must not be empty.
        assertTrue(video.startsWith(ExternalStorageTool.encodeFilePath));
        assertTrue(new File(video).length() > 0);
        return video;
    }

    @Test
    public void clippedVideoGetsEffectsAndIsEncodedForPublishing() throws Exception {
        VideoRecordManager.getInstance().reset();
        String source = recordVideo("clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("videoPath", source).putExtra("clipStartTime", 500L).putExtra("clipEndTime", 1500L);
        // The clip bounds are in milliseconds: 500 to 1500 keeps 1000 ms of the 2000 ms recording.
        VideoEditActivity a = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // The condition already holds, so this call does only the processing waitFor runs before
        // it checks.
        waitFor(() -> true);
        HorizontalListView list = a.findViewById(R.id.video_edit_effect_listview);
        TextView title = a.findViewById(R.id.video_edit_tittle_textview);

        // The first tab's list holds 18 effects; each tab below swaps the same list view's
        // adapter, so the counts 12, 7 and 11 tell which tab is showing.
        assertEquals(18, list.getAdapter().getCount());
        choose(list, 2);
        tab(a, R.id.video_edit_tab_magic_layout);
        waitFor(() -> true);
        assertEquals(a.getString(R.string.video_edit_magic_str), title.getText().toString());
        assertEquals(12, list.getAdapter().getCount());
        choose(list, 1);
        tab(a, R.id.video_edit_tab_voice_change_layout);
        waitFor(() -> true);
        assertEquals(7, list.getAdapter().getCount());
        choose(list, 3);
        tab(a, R.id.video_edit_tab_music_layout);
        waitFor(() -> true);
        assertEquals(11, list.getAdapter().getCount());
        // The checkbox row is checked here, on the music tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_edit_checkbox_layout).getVisibility());
        choose(list, 1);
        // Turns off the recording's own sound; the all-zero check at the end depends on this
        // click.
        a.findViewById(R.id.video_edit_voice_checkbox).performClick();

        // Row 0 of the music list opens the music library instead of selecting a track.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent more = shadowOf(a).getNextStartedActivity(); // taken off the started list, so that encodeAndPublish waits for the publish screen
        assertEquals(MusicLibraryActivity.class.getName(), more.getComponent().getClassName());

        String video = encodeAndPublish(a);
        assertEquals(ExternalStorageTool.encodeFilePath + "clip.mp4", video);
        Track picture = track(video, "vide");
        // The duration is in timescale units, so *1000/timescale gives ms; for example 90000 units
        // at timescale 90000 gives 1000, the length of the 500–1500 ms clip.
        assertEquals(1000, picture.getDuration() * 1000 / picture.getTrackMetaData().getTimescale());
        Track sound = track(video, "soun");
        assertTrue(sound.getSamples().size() > 0);
        // Every byte of every sound sample must be zero, although the recorded PCM was all sevens.
        for (Sample s : sound.getSamples()) {
            ByteBuffer b = s.asByteBuffer();
            while (b.hasRemaining()) assertEquals("original sound switched off", 0, b.get());
        }
    }

    @Test
    public void topicOfShootTypeOneShowsOnlyVoiceAndPhotosOnlyMusic() throws Exception {
        VideoRecordManager.getInstance().reset();
        // The tag must be set before the screen is built; with it, only the voice-change list
        // shows and the tab bar is hidden.
        VideoRecordManager.getInstance().setVideoTag(new TagBean("11", "1", "Dance", "1", "1", ""));
        Intent recorded = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("videoPath", recordVideo("topic.mp4"));
        ActivityController<VideoEditActivity> edit = Robolectric.buildActivity(VideoEditActivity.class, recorded).setup();
        VideoEditActivity a = edit.get();
        waitFor(() -> true);
        assertEquals(View.GONE, a.findViewById(R.id.video_edit_tabview).getVisibility());
        assertEquals(a.getString(R.string.video_edit_voice_change_str),
                ((TextView) a.findViewById(R.id.video_edit_tittle_textview)).getText().toString());
        assertEquals(7, ((HorizontalListView) a.findViewById(R.id.video_edit_effect_listview)).getAdapter().getCount());
        // the user leaves while it encodes, and comes back: the encode runs again
        a.findViewById(R.id.video_edit_sure_btn).performClick();
        // Leaves and returns while the encode is running; published still gets a publish intent
        // with a non-empty file.
        edit.pause().resume();
        published(a);

        VideoRecordManager.getInstance().reset();
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three 64x64 JPEGs written to the picture folder stand as the photos for a slideshow.
            File f = new File(ExternalStorageTool.PictureFilePath, "p" + i + ".jpg");
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(f.getPath());
        }
        Intent slides = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putStringArrayListExtra("photoList", photos);
        VideoEditActivity p = Robolectric.buildActivity(VideoEditActivity.class, slides).setup().get();
        waitFor(() -> true);
        assertEquals(View.GONE, p.findViewById(R.id.video_edit_tabview).getVisibility());
        HorizontalListView list = p.findViewById(R.id.video_edit_effect_listview);
        // With photos and no tag, only the music list (11 items) shows, again without the tab bar.
        assertEquals(11, list.getAdapter().getCount());
        choose(list, 2);
        Track picture = track(encodeAndPublish(p), "vide");
        // One video sample for each of the three photos.
        assertEquals(3, picture.getSamples().size());
    }
}
