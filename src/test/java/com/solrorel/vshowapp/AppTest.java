/*
 * Gives each test a fresh stub HTTP server, started before it and stopped after it. Helpers put
 * the app into a signed-in state, make server paths misbehave, and drive the Robolectric main
 * looper until background requests and their posted results have settled. afterRequests, stepUntil
 * and waitFor all poll with a 15-second limit, and the last two fail the test with an
 * AssertionError when it runs out.
 */
package com.solrorel.vshowapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solrorel.vshowapp.bean.UserBean;
import com.solrorel.vshowapp.server.StubServer;
import com.solrorel.vshowapp.threadpool.ThreadSinglePool;
import com.solrorel.vshowapp.tools.PreferencesManager;
import com.solrorel.vshowapp.ui.widgets.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Base of the job tests: the app under Robolectric, talking to stubs/server on the port surefire names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the system property server.port and defaults to 18480 when it is
        // unset.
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
        // The server-issued session becomes the cookie value that the app's requests send.
        pm.setVsuss(server.session(userId));
        UserBean user = new UserBean();
        user.setUser_id(userId);
        // The name is copied from the seeded server state, so the user must exist in the seed.
        user.setUser_name(server.state().user(userId).name);
        user.setLoginType(loginType);
        pm.setUser(user);
    }

    /** From now on the server answers the path with this HTTP status and no body (503: it is down; 200: empty). */
    protected void serverAnswersEmpty(String path, int status) {
        ((HttpServer) ReflectionHelpers.getField(server, "http")).createContext(path, ex -> {
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
    }

    /** The server answers the path from its state again. */
    protected void serverAnswersAgain(String path) {
        ((HttpServer) ReflectionHelpers.getField(server, "http")).removeContext(path);
    }

    /** The user scrolls a pull-to-refresh list to its last row and stops there: a load-more starts. */
    protected static void loadMore(PullToRefreshListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        // 200ms of looper time lets the selection's scroll and layout run before the idle scroll
        // state is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The scroll-state call is made directly, standing in for the user letting go of the list.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until the app's request pool has run the requests it holds, then runs what they posted. */
    public static void afterRequests() {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task queued on the pool counts the latch down when the pool reaches it.
        ThreadSinglePool.getInstance().addTask(done::countDown);
        try {
            done.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // An always-true condition makes waitFor skip its loop and just idle the main looper once,
        // running the callbacks the requests posted.
        waitFor(() -> true);
    }

    /**
     * Runs the main looper a message at a time until the condition holds. A frame may lay the lists out between two
     * messages, so after each one every list view in the window must have been told of its adapter's rows.
     */
    public static void stepUntil(Activity a, BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // When the looper is idle, the loop sleeps briefly so worker threads and the server
            // can post new messages, rather than spinning.
            if (main.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                main.runOneTask();
                // The rows are checked after every single message, so a mismatch is caught at the
                // message that caused it.
                toldOfItsRows(a.getWindow().getDecorView());
            }
        }
    }

    /** Each list view under the view counts the rows its adapter holds (else a layout throws or shows wrong rows). */
    public static void toldOfItsRows(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            // A difference means the adapter's rows changed without the list view having been
            // told.
            if (list.getCount() != list.getAdapter().getCount()) {
                throw new AssertionError("the list view shows " + list.getCount() + " rows, its adapter holds "
                        + list.getAdapter().getCount());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses through the whole view tree, so nested lists are checked too.
                toldOfItsRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper (and lets worker threads and the server answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the main looper's clock by 100ms, running due and delayed messages, then
            // sleeps 20ms for threads and the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted for the present moment after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
