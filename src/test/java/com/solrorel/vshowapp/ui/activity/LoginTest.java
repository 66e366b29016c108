/*
 * Tests the login popup against the stub server. The Facebook and Twitter buttons sign in
 * directly. Instagram and Path start LoginPagerActivity for a result, and the test plays the
 * browser: it reads the server's redirect and feeds it to the WebViewClient, then hands the
 * pager's result back. Each success is checked through assertSignedInAs: result 111, the success
 * toast, the stored user, and a session on the server for the cookie's token. Failures must leave
 * no one signed in and hide the loading panel.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.http.HttpUrl;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sign-in from the login popup: Facebook and Twitter through their SDKs, Instagram and Path through the web page. */
public class LoginTest extends AppTest {

    /**
     * Each call builds a fresh LoginActivity, so state from an earlier attempt is not reused.
     */
    private LoginActivity clickLogin(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    /**
     * Checks the activity is finishing with result code 111 and shows the success toast, the
     * stored user matches, and the server maps the cookie's token to that user.
     */
    private void assertSignedInAs(LoginActivity login, String userId, String name) {
        assertTrue(login.isFinishing());
        assertEquals(111, shadowOf(login).getResultCode());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(login.getString(R.string.login_toast_success), toast.getText().toString());
        assertTrue(Tools.isUserLogin());
        UserBean user = PreferencesManager.getInstance().getUser();
        assertEquals(userId, user.getUser_id());
        assertEquals(name, user.getUser_name());
        // The regex keeps the VSUSS value up to the next ';', for example "a=1; VSUSS=abc; Path=/"
        // gives "abc"; without a following ';' the whole string comes back unchanged.
        String token = PreferencesManager.getInstance().getVsuss().replaceAll(".*VSUSS=([^;]*);.*", "$1");
        synchronized (server.state()) {
            assertEquals(userId, server.state().sessions.get(token));
        }
    }

    @Test
    public void facebookSignInKeepsUserAndShowsFollowedVideos() {
        LoginActivity login = clickLogin(R.id.ib_login_facebook);
        waitFor(login::isFinishing);
        assertSignedInAs(login, "1", "Mia Chen"); // seed user 1 holds facebook account 1001
        assertEquals(1, PreferencesManager.getInstance().getUser().getLoginType());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_bottom_attention).performClick();
        ListView list = main.findViewById(R.id.lv_attention);
        // user 1 follows user 2, whose videos are 26 and 22
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    @Test
    public void facebookSignInRefusedOrWithTheServerUnreachableSaysItFailed() {
        // /auth/login answers 200 with an empty body, so no account comes back.
        serverAnswersEmpty("/auth/login", 200); // refused: no account comes back
        // Two rounds: first the refusal, then, after server.stop() below, the unreachable server.
        for (int i = 0; i < 2; i++) {
            // Resetting ensures the toast found is this round's, not the last one's.
            ShadowToast.reset();
            LoginActivity login = clickLogin(R.id.ib_login_facebook);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            TextView toast = (TextView) ShadowToast.getLatestToast().getView();
            assertEquals(login.getString(R.string.login_toast_failed), toast.getText().toString());
            assertFalse(login.findViewById(R.id.rl_loginloading).isShown());
            assertFalse(Tools.isUserLogin());
            server.stop();
        }
    }

    @Test
    public void twitterSignInMakesTwitterAccount() {
        LoginActivity login = clickLogin(R.id.ib_login_twitter);
        waitFor(login::isFinishing);
        String id = PreferencesManager.getInstance().getUser().getUser_id();
        assertNotEquals("1", id); // not the facebook account with the same number
        assertSignedInAs(login, id, "Local User");
        assertEquals(2, PreferencesManager.getInstance().getUser().getLoginType());
        synchronized (server.state()) {
            // The server created a user holding Twitter account 1001.
            assertEquals("1001", server.state().user(id).accounts.get("twitter"));
        }
    }

    /** The browser's part: the sign-in page, answered by the server with a redirect to /auth/after. */
    private void signInOnPage(int button, String userId, String name) throws Exception {
        LoginActivity login = clickLogin(button);
        // The provider button starts the pager for a result; its Intent is reused to build the
        // pager.
        Intent pager = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityController<LoginPagerActivity> controller = Robolectric.buildActivity(LoginPagerActivity.class, pager).setup();
        WebView web = controller.get().findViewById(R.id.wb_webview);
        // Opening the page's URL with redirects off lets the test read the server's Location
        // header, the /auth/after callback.
        HttpURLConnection start = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        start.setInstanceFollowRedirects(false);
        String after = start.getHeaderField("Location");
        // The redirect goes to the WebViewClient as a browser would hand it on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, after);
        waitFor(controller.get()::isFinishing);
        // Delivers the pager's result to the login activity as its activity result.
        shadowOf(login).receiveResult(pager, shadowOf(controller.get()).getResultCode(), null);
        assertSignedInAs(login, userId, name);
    }

    @Test
    public void instagramAndPathSignInThroughThePage() throws Exception {
        // Instagram signs in as user 2 with login type 3, Path as user 3 with type 4.
        signInOnPage(R.id.ib_login_instagram, "2", "Leo Park");
        assertEquals(3, PreferencesManager.getInstance().getUser().getLoginType());
        signInOnPage(R.id.ib_login_path, "3", "Ana Souza");
        assertEquals(4, PreferencesManager.getInstance().getUser().getLoginType());
    }

    @Test
    public void profileFailureAfterSignInClosesThePopupWithAMessage() {
        // The profile request that follows sign-in fails with 503.
        serverAnswersEmpty(HttpUrl.USER_PROFILE, 503);
        LoginActivity login = clickLogin(R.id.ib_login_facebook);
        waitFor(login::isFinishing);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.rl_loginloading).getVisibility());
        assertEquals(login.getString(R.string.usercenter_getuserinfo_error), ShadowToast.getTextOfLatestToast());
    }

    /** The page's callback URL, as the browser follows it; returns the page's result. */
    private int followOnPage(Intent pager, String after) {
        // A fresh pager is built from the same Intent on every call.
        ActivityController<LoginPagerActivity> controller = Robolectric.buildActivity(LoginPagerActivity.class, pager).setup();
        WebView web = controller.get().findViewById(R.id.wb_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, after);
        waitFor(controller.get()::isFinishing);
        return shadowOf(controller.get()).getResultCode();
    }

    /** Instagram's page without a sign-in: backed out, refused by the server, or no network. */
    @Test
    public void pageWithoutSignInFailsOrGivesTheButtonsBack() {
        LoginActivity login = clickLogin(R.id.ib_login_instagram);
        Intent pager = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled result must hide the loading panel and show the buttons again.
        shadowOf(login).receiveResult(pager, Activity.RESULT_CANCELED, null); // backed out of the page
        assertEquals(View.INVISIBLE, login.findViewById(R.id.rl_loginloading).getVisibility());
        assertTrue(login.findViewById(R.id.ll_login).isShown());
        assertTrue(login.findViewById(R.id.ib_login_cancel).isShown());

        // the provider sends no code: the server signs no one in and sets no cookie
        String after = server.url() + "/auth/after?type=instagram&code=";
        // An empty code gets the fail result code.
        assertEquals(LoginPagerActivity.LOGIN_FAIL_RESULTCODE, followOnPage(pager, after));
        server.stop(); // no network for the callback
        // This code is not empty, but with the server stopped the callback cannot complete, so it
        // fails too.
        assertEquals(LoginPagerActivity.LOGIN_FAIL_RESULTCODE, followOnPage(pager, after + "leo.park"));
        assertFalse(Tools.isUserLogin());
    }
}
