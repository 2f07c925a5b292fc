/*
 * Robolectric tests of the sectioned layout chooser. GridActivity shows a three-column GridView
 * whose adapter mixes disabled header and padding cells with thumbnail cells, and a thumbnail's
 * item id is turned into AppConfig.gridRows (its section number from 1) and gridColumns (its index
 * within the section). The free and paid editions have different section sizes. open sets the
 * edition before building and then idles the main looper for a second. The menu items and back
 * navigation are also checked.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sectioned layout chooser. */
@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {

    private static GridActivity open(boolean free) {
        // The edition is set before building, so the adapter is made for that edition.
        AppConfig.isFreeVersion = free;
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        // Runs the work posted to the main looper over the next second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void thumbnailTapOpensPickerAndHeaderIsNotTappable() {
        GridActivity activity = open(true);
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals("Grid Image 1", ((TextView) grid.getChildAt(0).findViewById(R.id.header)).getText().toString());
        // A list view fires no click for a disabled cell.
        assertFalse(adapter.isEnabled(0));

        int position = 0;
        // Item ids differ from positions because headers take whole rows, so this searches for the
        // cell whose id is 4.
        while (adapter.getItemId(position) != 4) {
            position++;
        }
        // Resetting to 0 shows that the click itself sets the value to 1.
        AppConfig.gridRows = 0;
        grid.performItemClick(grid.getChildAt(position), position, adapter.getItemId(position));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // In the free edition, id 4 is index 4 of section 1, so rows 1 and columns 4.
        assertEquals(1, AppConfig.gridRows);
        assertEquals(4, AppConfig.gridColumns);
    }

    /** Each free and paid section bound, the first and last id of each section. */
    @Test
    public void idMapsToSectionAndIndexAtEachBound() {
        // Each triple is {id, section, index}; sections 1–3 hold 10 + 10 + 40 = 60 ids, so id 60
        // is the first of section 4.
        int[][] free = {{0, 1, 0}, {9, 1, 9}, {10, 2, 0}, {19, 2, 9}, {20, 3, 0}, {59, 3, 39}, {60, 4, 0},
                {66, 4, 6}, {67, 4, 7}, {89, 4, 29}, {90, 5, 0}, {97, 5, 7}, {129, 5, 39}, {130, 6, 0},
                {154, 6, 24}, {155, 7, 0}, {164, 7, 9}, {165, 8, 0}, {174, 8, 9}};
        // In the paid edition, section 1 holds ids 0 to 118, then 10 in section 2 (119–128), then
        // 15 in section 3.
        int[][] paid = {{118, 1, 118}, {119, 2, 0}, {128, 2, 9}, {129, 3, 0}, {143, 3, 14}, {144, 4, 0}, {148, 4, 4}};
        for (boolean isFree : new boolean[]{true, false}) {
            GridView grid = (GridView) open(isFree).findViewById(R.id.grid);
            for (int[] expected : isFree ? free : paid) {
                // The listener is called with position 0 each time, so the expected values depend
                // on the id alone.
                grid.getOnItemClickListener().onItemClick(grid, null, 0, expected[0]);
                assertEquals("rows of id " + expected[0], expected[1], AppConfig.gridRows);
                assertEquals("columns of id " + expected[0], expected[2], AppConfig.gridColumns);
            }
        }
    }

    /** Headers start rows, and sections end in padded rows; only thumbnails are enabled. */
    @Test
    public void headerAdapterPositionsAndIds() {
        GridView grid = (GridView) open(true).findViewById(R.id.grid);
        ListAdapter adapter = grid.getAdapter();
        // Each header fills one full row of three cells.
        assertEquals(3, grid.getNumColumns());
        // Header row 0-2; ten thumbnails 3-12; padding 13-14; next header at 15.
        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(2));
        // Header cells report id -1.
        assertEquals(-1, adapter.getItemId(1));
        assertTrue(adapter.isEnabled(3));
        assertEquals(0, adapter.getItemId(3));
        assertEquals(9, adapter.getItemId(12));
        assertFalse(adapter.isEnabled(13));
        assertFalse(adapter.isEnabled(15));
        assertEquals("Grid Image 2", ((TextView) adapter.getView(15, null, grid).findViewById(R.id.header)).getText().toString());
        // Position 18 is the first thumbnail after the second header row (15 to 17), so its id is
        // 10.
        assertEquals(10, adapter.getItemId(18));
        // 8 header rows plus the thumbnail rows of sections of 10, 10, 40, 30, 40, 25, 10, 10.
        assertEquals(3 * (8 + 4 + 4 + 14 + 10 + 14 + 9 + 4 + 4), adapter.getCount());
    }

    @Test
    public void menuAndBack() {
        GridActivity activity = open(true);
        // The share text is shareMessage followed directly by appStoreUrl.
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConfig.shareMessage + AppConfig.appStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.moreapp);
        assertEquals(AppConfig.developerUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.rateus);
        assertEquals(AppConfig.appStoreUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.pp);
        // The privacy item starts nothing here.
        assertNull("no browser here, so nothing opens", shadowOf(activity).getNextStartedActivity());

        // Back should start StartActivity.
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
