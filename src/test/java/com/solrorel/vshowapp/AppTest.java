package com.solrorel.vshowapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.server.StubServer;
import com.solrorel.vshowapp.tools.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the job tests: the app under Robolectric, talking to stubs/server on the port surefire names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Integer.getInteger("server.port", 18480), seed());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seed the server starts from. */
    protected String seed() {
        return "stubs/server/seed.json";
    }

    /** Signs the app in as a server user, as a finished sign-in leaves it. */
    protected void signIn(String userId, int loginType) {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setVsuss(server.session(userId));
        UserBean user = new UserBean();
        user.setUser_id(userId);
        user.setUser_name(server.state().user(userId).name);
        user.setLoginType(loginType);
        pm.setUser(user);
    }

    /** Runs the main looper (and lets worker threads and the server answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
