/*
 * Drives the start-up path from the splash screen to the main screen. A shared helper, next, waits
 * for an activity to start its next screen and checks the target. Its result is fed to
 * Robolectric.buildActivity, so each test walks the real chain of screens: splash, optional
 * language choice, then MainActivity or the guide's last page. Tests that build MainActivity
 * through a controller take it through pause, stop and destroy before they end.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.MainApplication;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.ExternalStorageTool;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.solrorel.vshowapp.ui.fragment.AttentionFragment;
import com.solrorel.vshowapp.ui.fragment.HomeFragment;
import com.solrorel.vshowapp.ui.fragment.MyFragment;
import com.solrorel.vshowapp.ui.fragment.RankingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Jobs 1, 2 and 7 of issue 7: the splash, the first-run language choice and the guide lead on to MainActivity. */
public class StartTest extends AppTest {

    /** Waits for the activity to start its next screen and returns that Intent, checking its target. */
    static Intent next(Activity from, Class<?> expected) {
        // The start happens asynchronously, so this peeks (peek leaves the Intent queued) until
        // one is queued instead of reading at once and getting null.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the Intent from the queue, so a second call on the same
        // activity sees only a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splashAsksServerAppliesLanguageAndOpensMainWithFourTabs() {
        // The stored language is set before the splash is built, because the splash applies it to
        // its resources as it starts; the locale check further down depends on this order.
        PreferencesManager.getInstance().setLanguage("th");
        // The sign-in is seeded so that the server's startup reply has something to clear; the
        // Login check at the end relies on it being gone.
        signIn("1", 1);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // MainApplication.onCreate ran to its end and unpacked resource.zip.
        assertNotNull(MainApplication.getTypefaceEnglish());
        // The device id must be filled in during start-up; an empty string here means start-up
        // stopped early.
        assertFalse(PreferencesManager.getInstance().getDeviceId().isEmpty());
        // Unpacking runs in the background, so the test waits for a known directory from the
        // archive rather than asserting on it at once.
        waitFor(() -> new File(ExternalStorageTool.MainExternalStoragePath + "/resource/template/none").isDirectory());
        assertEquals("th", welcome.getResources().getConfiguration().locale.getLanguage());
        // The server's /startup answer (status 0) resets the stored sign-in.
        waitFor(() -> !Tools.isUserLogin());

        // The Intent the splash actually sent is the one MainActivity is built with, so extras and
        // flags travel as in the app.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                next(welcome, MainActivity.class)).setup();
        MainActivity main = controller.get();
        assertTrue(welcome.isFinishing());
        ViewPager pager = main.findViewById(R.id.vp_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        int[] tabs = { R.id.rb_bottom_find, R.id.rb_bottom_ranking, R.id.rb_bottom_attention, R.id.rb_bottom_me };
        String[] titles = { "Home", "Ranking", "Follow", "Me" };
        Class<?>[] fragments = { HomeFragment.class, RankingFragment.class, AttentionFragment.class, MyFragment.class };
        // Tabs are clicked from last to first: the pager starts on item 0, so every click,
        // including the last one on Home, moves to a page that is not already current and the
        // assertion proves the click did it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            RadioButton tab = main.findViewById(tabs[i]);
            assertEquals(titles[i], tab.getText().toString());
            tab.performClick();
            // An always-true condition still goes through waitFor, giving the work queued by the
            // click its turn before the pager is read.
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            // getItem is asked for position i directly, so this checks which fragment class the
            // adapter builds for each tab, independent of what is on screen.
            assertEquals(fragments[i], pages.getItem(i).getClass());
        }
        // The sign-in was cleared by the startup reply, so the shoot button must send the user to
        // LoginActivity instead of recording.
        main.findViewById(R.id.btn_shoot).performClick();
        next(main, LoginActivity.class);
        // The controller is torn down so that MainActivity's lifecycle finishes before the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "fr")
    public void firstRunPromptsForLanguageWhichLaterStartsUse() {
        // With a French device locale and no stored language, the splash shows its language prompt
        // instead of moving on.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The splash waits while the prompt shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        // Confirming the prompt is what sends the splash on to the language settings, and the
        // splash finishes itself behind it.
        prompt.findViewById(R.id.btn_language_confirm).performClick();
        Intent settings = next(welcome, LanguageSettingActiivty.class);
        assertTrue(welcome.isFinishing());

        LanguageSettingActiivty languages = Robolectric.buildActivity(LanguageSettingActiivty.class, settings)
                .setup().get();
        // Tapping the Vietnamese row only selects it; nothing is stored until Complete is clicked
        // below.
        languages.findViewById(R.id.fiv_vietnamese).performClick();
        languages.findViewById(R.id.btn_complete).performClick();
        assertEquals("vi", PreferencesManager.getInstance().getLanguage());
        assertEquals("vi", languages.getResources().getConfiguration().locale.getLanguage());
        Intent main = next(languages, MainActivity.class);
        // The main-screen Intent carries FLAG_ACTIVITY_CLEAR_TOP, so the settings screen does not
        // stay under MainActivity.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Robolectric.buildActivity(MainActivity.class, main).setup().pause().stop().destroy();

        // A later start applies the stored language and asks no more.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Exactly one dialog has been shown across the whole test, so the second splash did not
        // prompt again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("vi", later.getResources().getConfiguration().locale.getLanguage());
        next(later, MainActivity.class);
    }

    @Test
    public void guideLastPageLeadsToMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        View enter = guide.findViewById(R.id.btn_guide);
        ViewPager pager = guide.findViewById(R.id.vp_viewpager);
        // The guide has three pages, indexes 0 to 2, so item 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        waitFor(() -> true);
        // The enter button is checked only once the last page is current.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }
}
