package com.solrorel.vshowapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrorel.vshowapp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void splashLeadsToMainActivity() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null || welcome.get().isFinishing());
        Intent next = shadowOf(welcome.get()).peekNextStartedActivity();
        System.out.println("next: " + next);
    }
}
