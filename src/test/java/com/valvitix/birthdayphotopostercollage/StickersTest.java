/*
 * Checks the two sticker screens. StickerListActivity's grid shows nothing. StickerGridActivity
 * lists the files of one asset folder (sticker1 at first, sticker4 after its button). A tap
 * records "folder/file" in AssetPaths.selectedStickerPath, sets RESULT_OK and finishes, which is
 * the result PosterTest reads.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AssetPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker list and the sticker grid. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    @Test
    public void stickerListIsEmptyAsWritten() {
        Activity list = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        // The adapter count is zero as soon as the screen is set up.
        assertEquals(0, ((GridView) list.findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void categoryButtonSwitchesFolderAndTapRecordsTheAssetPath() throws Exception {
        StickerGridActivity grid = Robolectric.buildActivity(StickerGridActivity.class).setup().get();
        GridView stickers = (GridView) grid.findViewById(R.id.tattooGrid);
        // One grid item per file in the default sticker1 folder.
        assertEquals(grid.getAssets().list("sticker/sticker1").length, stickers.getAdapter().getCount());

        grid.findViewById(R.id.btn_sticker4).performClick();
        // Index 1 is used so that a mapping that always picks the first file would fail.
        String second = grid.getAssets().list("sticker/sticker4")[1];
        assertEquals(second, stickers.getAdapter().getItem(1));
        // A null view is passed; the tap is found by position 1, which also serves as the id.
        stickers.performItemClick(null, 1, 1);
        assertEquals("sticker/sticker4/" + second, AssetPaths.selectedStickerPath);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
    }
}
