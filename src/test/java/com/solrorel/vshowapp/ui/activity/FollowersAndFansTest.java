/*
 * Opens user 1's fans list while signed in as user 4 and checks the two rows' names. Ticking Leo's
 * follow box records on the server that user 4 follows user 2. Tapping Leo's avatar opens the user
 * center for user 2.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 9, job 2: another user's fans, with a follow box per row. */
public class FollowersAndFansTest extends AppTest {

    @Test
    public void listsTheUsersFansAndFollowsFromARow() {
        signIn("4", 1);
        // as UserInfoFragment opens it from user 1's page
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("fftype", "fans").putExtra("u_id", "1");
        FollowersAndFansActivity a = Robolectric.buildActivity(FollowersAndFansActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_follwandfan);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(a.getString(R.string.followers_titlefan),
                ((TextView) a.findViewById(R.id.tv_followandfan_title)).getText().toString());
        View ana = list.getChildAt(0), leo = list.getChildAt(1);
        assertEquals("Ana Souza", ((TextView) ana.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Leo Park", ((TextView) leo.findViewById(R.id.tv_username)).getText().toString());
        CheckBox follow = leo.findViewById(R.id.cb_followanfan);
        // User 4 does not yet follow Leo, user 2.
        assertFalse(follow.isChecked());

        follow.performClick();
        State s = server.state();
        // The server records the follow on its own thread; the state is read under its lock until
        // it shows.
        waitFor(() -> { synchronized (s) { return s.follows("4", "2"); } });

        // The avatar, not the row, opens the profile, with u_id "2".
        leo.findViewById(R.id.civ_userpic).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("u_id"));
    }
}
