/*
 * Tests SetupActivity as reached from the messages screen, against the test server run by AppTest.
 * A Before method registers PackageStats with the shadow package manager so the screen has a cache
 * size to show. openSetup builds the messages screen, clicks its settings button and builds
 * SetupActivity from the started intent. The sign-out tests confirm the exit dialog and check what
 * is cleared locally, in the Twitter session and on the server; the last test covers the receive
 * switch, cache clearing and the two link rows.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, opened from the messages screen: sign-out by login type, the receive switch, clear cache, links. */
public class SetupTest extends AppTest {
    /**
     * Kept as a field so a test can change the reported size after it has been registered.
     */
    private final PackageStats stats = new PackageStats("com.solrorel.vshowapp");

    /** The host's part: the size the system reports for the app's cache. */
    @Before
    public void cacheSize() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 3 << 20 is 3 × 1,048,576 = 3,145,728 bytes, the size the screen is expected to format
        // and show.
        stats.cacheSize = 3 << 20;
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(stats.packageName, 0), stats);
    }

    private SetupActivity openSetup() {
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class).setup().get();
        assertTrue(messages.findViewById(R.id.btn_to_setup).isShown());
        messages.findViewById(R.id.btn_to_setup).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        // The condition already holds, so this call is used only so that work queued during setup
        // can run before the caller asserts.
        waitFor(() -> true);
        return setup;
    }

    @Test
    public void signOutTakesEachTypesPathAndClearsTheUser() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Each pass signs in with a different login type and sets up the same state, so one loop
        // compares how sign-out treats types 1 to 4.
        for (int type = 1; type <= 4; type++) {
            signIn(String.valueOf(type), type);
            // Strips the prefix to get the bare token, e.g. VSUSS=abc gives abc, which is the key
            // looked up in the server's sessions map below.
            String token = prefs.getVsuss().substring("VSUSS=".length());
            // An active Twitter session is planted on every pass so the check below can see which
            // type ends it.
            Twitter.getSessionManager().setActiveSession(new TwitterSession(1001, "Local User"));
            // A cached message reply is stored so sign-out can be seen emptying it.
            prefs.setMessageCahe("msgcache", "{\"head\":{\"status\":0}}");
            SetupActivity setup = openSetup();
            setup.findViewById(R.id.ll_exit_account).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_exit_confirm).performClick();
            waitFor(setup::isFinishing);
            assertFalse(Tools.isUserLogin());
            assertEquals("", prefs.getVsuss());
            assertEquals("", prefs.getMessageCahe("msgcache"));
            // Only type 2 ends with no active Twitter session; the other types keep the one
            // planted above.
            assertEquals(type == 2, Twitter.getSessionManager().getActiveSession() == null);
            synchronized (server.state()) {
                // Only types 3 and 4 remove the token from the server's sessions, which are read
                // while holding the lock on the state object.
                assertEquals(type >= 3, !server.state().sessions.containsKey(token));
            }
        }
    }

    @Test
    public void signOutWithoutNetworkSaysSoAndKeepsThePageUsable() {
        signIn("3", 3);
        SetupActivity setup = openSetup();
        // The server is stopped after the screen has loaded, so only the sign-out request meets no
        // network.
        server.stop();
        setup.findViewById(R.id.ll_exit_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        View overlay = setup.findViewById(R.id.rl_exit_dialog);
        // Waits for the progress overlay to hide, which marks that the failed request has been
        // handled.
        waitFor(() -> overlay.getVisibility() != View.VISIBLE);
        assertEquals("Exit the fail!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(setup.isFinishing());
        // The user stays signed in, so a failed exit changes nothing locally.
        assertTrue(Tools.isUserLogin());
    }

    @Test
    public void receiveSwitchClearCacheLanguageAndAbout() throws Exception {
        signIn("1", 1);
        SetupActivity setup = openSetup();
        TextView size = setup.findViewById(R.id.tv_cachesize);
        assertEquals(Formatter.formatFileSize(setup, 3 << 20), size.getText().toString());

        CheckBox receive = setup.findViewById(R.id.cb_setup_receivemsg);
        // The switch starts checked for a freshly signed-in user.
        assertTrue(receive.isChecked());
        receive.performClick();
        assertFalse(PreferencesManager.getInstance().getReceiveMessage());
        MessageActiivty messages = Robolectric.buildActivity(MessageActiivty.class).setup().get();
        // With receiving turned off, a newly built messages screen shows its settings row.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_message_settings).getVisibility());

        File junk = new File(setup.getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        setup.findViewById(R.id.rl_cleancache).performClick();
        // The click deletes files in the app's cache directory at once, so no wait is needed
        // before this check.
        assertFalse(junk.exists());
        // Changes the object registered in cacheSize(); the test relies on the screen querying the
        // package manager again after clearing.
        stats.cacheSize = 0; // what the system reports now
        waitFor(() -> true);
        // The label now shows the formatted zero size.
        assertEquals(Formatter.formatFileSize(setup, 0), size.getText().toString());

        setup.findViewById(R.id.rl_languagesetting).performClick();
        assertEquals(LanguageSettingActiivty.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        setup.findViewById(R.id.rl_aboutvshow).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
