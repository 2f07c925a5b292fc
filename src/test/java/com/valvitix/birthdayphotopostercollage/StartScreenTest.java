/*
 * Each click builds a new StartActivity, clicks one view and returns the activity that click
 * started. Start and ivPipCollage both open GridActivity, but they set the shared static
 * AppConfig.isFreeVersion to true and to false. Creation opens the gallery, and Back opens
 * GridActivity1 and closes the start screen.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's buttons and Back. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * A new activity for each click keeps any earlier click's intent out of the started-activity
     * queue.
     */
    private static Intent click(int id) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(id).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void buttonsAndBackOpenTheirScreens() {
        assertEquals(GridActivity.class.getName(), target(click(R.id.start)));
        // The flag is checked right after each click, since the next click flips it; the order of
        // these steps matters.
        assertTrue(AppConfig.isFreeVersion);

        assertEquals(GridActivity.class.getName(), target(click(R.id.ivPipCollage)));
        assertFalse(AppConfig.isFreeVersion);

        assertEquals(GalleryActivity.class.getName(), target(click(R.id.creation)));

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        // Back starts GridActivity1 and finishes the start screen, rather than only closing it.
        assertEquals(GridActivity1.class.getName(), target(shadowOf(start).getNextStartedActivity()));
        assertTrue(start.isFinishing());
    }
}
