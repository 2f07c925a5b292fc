/*
 * Checks the list screens that hand a tapped position back to their caller. Each tap goes through
 * Editor2GridTest.pick, and the test reads the returned intent's "res" extra. The texture and
 * frame lists must also store the position in PreferenceManager, as text. AppConfig.isFreeVersion
 * is a static that tests share, so each test sets it before relying on it.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;

import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The layout selectors, the texture list and the frame list. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Builds on a fresh Intent each time; every caller reads the "res" extra of the intent this
     * returns.
     */
    private static Intent tap(Class<? extends Activity> list, int position) {
        return Editor2GridTest.pick(new Intent(), list, position);
    }

    @Test
    public void layoutSelectorsReturnTheTappedPosition() {
        // Set first so the result does not depend on what an earlier test left in this shared
        // static.
        AppConfig.isFreeVersion = true;
        for (Class<? extends Activity> selector : java.util.Arrays.asList(OneGridFrameSelectorListActivity.class,
                TwoGridFrameSelectorListActivity.class, ThreeGridFrameSelectorListActivity.class,
                SixGridFrameSelectorListActivity.class, SevenGridFrameSelectorListActivity.class)) {
            // The class name is the failure message, so a failure names the selector; the default
            // of -1 makes a missing extra fail instead of passing.
            assertEquals(selector.getSimpleName(), 3, tap(selector, 3).getIntExtra("res", -1));
        }
    }

    @Test
    public void textureListStoresAndReturnsThePosition() {
        assertEquals(5, tap(TextureListActivity.class, 5).getIntExtra("res", -1));
        // The position is stored as a String, so the expected value is "5" and not the int 5.
        assertEquals("5", PreferenceManager.getTexturePosition());
    }

    @Test
    public void frameListStoresAndReturnsThePosition() {
        assertEquals(2, tap(FrameListActivity.class, 2).getIntExtra("res", -1));
        assertEquals("2", PreferenceManager.getFrameId());
    }

    /** The editors treat position 0 as "no texture" and "no border". */
    @Test
    public void bothListsStartWithNone() {
        // Both flag values run, and each time the list must still begin with the none drawable and
        // hold more than that one entry.
        for (boolean free : new boolean[]{true, false}) {
            AppConfig.isFreeVersion = free;
            // The returned intent is ignored; the tap only makes sure the activity has been built
            // before its static textureIds is read.
            tap(TextureListActivity.class, 1);
            assertEquals(Integer.valueOf(R.drawable.none), TextureListActivity.textureIds.get(0));
            assertTrue(TextureListActivity.textureIds.size() > 1);
        }
        assertEquals(Integer.valueOf(R.drawable.none), FrameListActivity.frameIds.get(0));
        // Six entries, the leading none included; frameIds is read without opening
        // FrameListActivity in this test.
        assertEquals(6, FrameListActivity.frameIds.size());
    }
}
