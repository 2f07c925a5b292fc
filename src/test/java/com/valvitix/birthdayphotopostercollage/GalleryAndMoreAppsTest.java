/*
 * Two Robolectric tests. GalleryActivity should list the PNGs in Pictures/ from newest to oldest
 * modification time, and a tap opens PosterPreViewActivity with the file path as effect_path.
 * GridActivity1 should show every entry of AppConfig's collage lists, and a tap opens that app's
 * store link with ACTION_VIEW; when nothing can handle the link, it shows a toast instead.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The gallery of creations and the more-apps grid. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndMoreAppsTest {

    @Test
    public void galleryListsPicturesNewestFirstAndOpensThePreview() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        File poster = TestSupport.writePng(new File(pictures, "Poster_1.png"), 50, 50, Color.RED);
        for (int i = 2; i < 5; i++) {
            File older = TestSupport.writePng(new File(pictures, "Poster_" + i + ".png"), 50, 50, Color.BLUE);
            // Each Poster_i is made i seconds older than Poster_1; Poster_4 is 4000 ms older, so
            // newest-first order is 1, 2, 3, 4.
            older.setLastModified(poster.lastModified() - 1000 * i);
        }
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gv);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(new File(pictures, "Poster_" + (i + 1) + ".png"), grid.getAdapter().getItem(i));
        }

        // A click on position 0, the newest file, should open Poster_1.
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PosterPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(poster.getPath(), preview.getStringExtra("effect_path"));
    }

    @Test
    public void moreAppsShowsEveryAppAndOpensItsStoreLink() {
        Activity moreApps = Robolectric.buildActivity(GridActivity1.class).setup().get();
        GridView grid = (GridView) moreApps.findViewById(R.id.grid);
        // The grid should hold 39 apps.
        assertEquals(39, grid.getAdapter().getCount());
        assertEquals(AppConfig.collageNames[0], ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());

        grid.performItemClick(null, 5, 5);
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Item 5 maps to store link index 5.
        assertEquals(AppConfig.collageStoreLinks[5], store.getDataString());

        // With activity checking on, a start that no activity can handle throws, so the tap on
        // item 6 takes the toast path and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 6, 6);
        assertNull(shadowOf(moreApps).getNextStartedActivity());
        // The leading space is part of the expected toast text.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
