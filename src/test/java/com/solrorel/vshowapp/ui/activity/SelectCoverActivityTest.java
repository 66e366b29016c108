/*
 * Drives the cover flow end to end with real bitmap decoding. A PublishActivity built for a
 * generated clip launches SelectCoverActivity, and the test picks the fourth frame in the list and
 * confirms it. It then feeds the picker's result intent back to the publisher by hand. Each frame
 * of the clip is a flat grey, so showsGrey and grey identify a frame by comparing the centre pixel
 * of a bitmap with the expected level.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Cover: PublishActivity's cover opens SelectCoverActivity for result 101, which returns the chosen frame as a JPEG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectCoverActivityTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void chosenFrameComesBackAsTheCover() throws Exception {
        signIn("1", 1);
        File video = VideoClipActivityTest.video(dir.getRoot()); // frame n is grey 20 * n
        Intent toPublish = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("videoPath", video.getPath());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish).setup().get();
        ImageView cover = publish.findViewById(R.id.iv_cover);
        cover.performClick();
        ShadowActivity.IntentForResult forCover = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(SelectCoverActivity.class.getName(), forCover.intent.getComponent().getClassName());
        assertEquals(101, forCover.requestCode);

        // The picker is built from the very intent PublishActivity asked to start, so it sees the
        // same video path extra.
        SelectCoverActivity select = Robolectric.buildActivity(SelectCoverActivity.class, forCover.intent).setup().get();
        AdapterView<?> frames = select.findViewById(R.id.select_cover_listview);
        // Waits until all ten frames are in the adapter and at least four rows are laid out,
        // because getChildAt(3) below needs that child to exist.
        waitFor(() -> frames.getAdapter().getCount() == 10 && frames.getChildCount() > 3);
        // Position 3 should give grey 3 × 20 = 60, the value the preview, the saved file and the
        // cover are all checked against.
        frames.performItemClick(frames.getChildAt(3), 3, 3);
        ImageView preview = select.findViewById(R.id.select_cover_imageview);
        waitFor(() -> showsGrey(preview, 60));
        select.findViewById(R.id.select_cover_header_sure_btn).performClick();
        waitFor(select::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        String coverPath = shadowOf(select).getResultIntent().getStringExtra("coverPath");
        // The saved file is named after the chosen position, so frame 3 becomes 3.jpg.
        assertTrue(coverPath.endsWith("/3.jpg"));
        byte[] jpeg = Files.readAllBytes(Paths.get(coverPath));
        // A delta of 2 absorbs the small shift JPEG compression can cause in a flat grey.
        assertEquals(60, grey(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)), 2f);

        // Robolectric does not deliver one activity's result to another, so the result is handed
        // to PublishActivity together with its original request intent.
        shadowOf(publish).receiveResult(forCover.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> showsGrey(cover, 60));
    }

    /**
     * Accepts only a BitmapDrawable whose centre level is within 2 of the target, e.g. 58 to 62
     * for 60; any other drawable counts as not yet shown.
     */
    private static boolean showsGrey(ImageView view, int grey) {
        return view.getDrawable() instanceof BitmapDrawable
                && Math.abs(grey(((BitmapDrawable) view.getDrawable()).getBitmap()) - grey) <= 2;
    }

    private static int grey(Bitmap bitmap) {
        // For a grey pixel red, green and blue are equal, so the red channel alone stands for the
        // level.
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}
