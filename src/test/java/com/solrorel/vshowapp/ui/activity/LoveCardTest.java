/*
 * Signs in as seed user 4, opens the love-card screen through its full setup, and checks the count
 * view against the balance the test server keeps for that user.
 */
package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solrorel.vshowapp.AppTest;
import com.solrorel.vshowapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The love-card balance screen shows the signed-in user's lovecard_num. */
public class LoveCardTest extends AppTest {

    @Test
    public void showsTheServersBalance() {
        signIn("4", 3); // seed user 4 holds 20 love cards
        LoveCardActiivty loveCard = Robolectric.buildActivity(LoveCardActiivty.class).setup().get();
        TextView count = loveCard.findViewById(R.id.tv_lovecard_lovecardcount);
        // The count is filled in only after the server answers, so the check polls rather than
        // asserting once.
        waitFor(() -> count.getText().toString().equals("20"));
    }
}
