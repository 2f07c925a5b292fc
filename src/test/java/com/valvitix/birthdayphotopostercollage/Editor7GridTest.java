/*
 * A Robolectric test that drives the seven-photo editor from start to save, with state shared
 * through the static PreferenceManager and AppConfig. It first writes seven solid-colour 200x200
 * PNGs and stores their paths in the seven image slots, then builds EditorActivity_7Grid and waits
 * until every mask has loaded. It then checks a drag, a pinch and a touch-to-slot lookup, using
 * touchSlotAt and the helpers in Editor2GridTest. After that it covers a layout switch through the
 * frame selector's result, a translucent background colour, an edit that returns no picture, and a
 * save that fails once and then succeeds.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;
import unnamed.Vector2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seven-photo editor. */
@RunWith(RobolectricTestRunner.class)
public class Editor7GridTest {

    /** Which photo takes a finger put down at (x, y) on slot k's photo view. */
    private static String touchSlotAt(Activity editor, int k, float x, float y) {
        // Slot k is looked up as ids[k - 1], so k runs from 1 to 7.
        int[] ids = {R.id.seven_maskedframelayout1, R.id.seven_maskedframelayout2, R.id.seven_maskedframelayout3,
                R.id.seven_maskedframelayout4, R.id.seven_maskedframelayout5, R.id.seven_maskedframelayout6, R.id.seven_maskedframelayout7};
        // Clearing the id first means an empty result shows the touch reached no photo, instead of
        // leaving an id from an earlier drag.
        PreferenceManager.setActiveImageId("");
        Editor2GridTest.drag(((MaskFrameLayout) editor.findViewById(ids[k - 1])).getChildAt(0), x, y);
        return PreferenceManager.getActiveImageId();
    }

    @Test
    public void sevenPhotosAdjustSwitchLayoutAndSave() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};
        String[] paths = new String[7];
        for (int i = 0; i < 7; i++) {
            paths[i] = TestSupport.writePng(new File(dir, "p" + i + ".png"), 200, 200, colours[i]).getPath();
        }
        PreferenceManager.setImageOne(paths[0]);
        PreferenceManager.setImageTwo(paths[1]);
        PreferenceManager.setImageThree(paths[2]);
        PreferenceManager.setImageFour(paths[3]);
        PreferenceManager.setImageFive(paths[4]);
        PreferenceManager.setImageSix(paths[5]);
        PreferenceManager.setImageSeven(paths[6]);
        // These flags are set before the activity is built, so anything it reads during setup sees
        // these values.
        AppConfig.isFreeVersion = true;
        AppConfig.useBackgroundColor = false;
        // Starting at 0 means the later wait for gridColumns == 1 shows that picking layout item 1
        // took effect.
        AppConfig.gridColumns = 0;

        EditorActivity_7Grid editor = Robolectric.buildActivity(EditorActivity_7Grid.class).setup().get();
        MaskFrameLayout mask1 = (MaskFrameLayout) editor.findViewById(R.id.seven_maskedframelayout1);
        MaskFrameLayout mask7 = (MaskFrameLayout) editor.findViewById(R.id.seven_maskedframelayout7);
        // Waits up to 5000 ms until photo 7 is attached and mask 1 has a size; without this wait,
        // getWidth would be 0 and the touch coordinates below would all be 0.
        TestSupport.idleUntil(() -> mask7.getChildCount() == 1 && mask1.getWidth() > 0, 5000);
        TestSupport.screenshot(editor, "editor7");

        // Slot 1 of layout seven1 is the top-left cell of a 3x3 grid.
        View photo1 = mask1.getChildAt(0);
        // A sixth of the size is the centre of the top-left third; with a 600-pixel-wide mask, x =
        // 100, the middle of cell 0–200.
        float x = mask1.getWidth() / 6f;
        float y = mask1.getHeight() / 6f;
        Vector2D start = (Vector2D) Editor2GridTest.field(photo1, "position");
        float startX = start.getX();
        float startY = start.getY();
        Editor2GridTest.drag(photo1, x, y);
        assertEquals("1", PreferenceManager.getActiveImageId());
        Vector2D moved = (Vector2D) Editor2GridTest.field(photo1, "position");
        // The drag helper is expected to move the photo by (20, 10) from the position read before
        // it.
        assertEquals(startX + 20, moved.getX(), 0.01f);
        assertEquals(startY + 10, moved.getY(), 0.01f);
        Editor2GridTest.pinchAndTurn(photo1, x, y);
        // Scale and rotation are private fields of the view, read by reflection through
        // Editor2GridTest.field.
        assertEquals(1 / 3f, (Float) Editor2GridTest.field(photo1, "scale"), 0.01f);
        assertTrue("clockwise turn", (Float) Editor2GridTest.field(photo1, "rotation") > 1.5f);

        // Slot 5 is the middle cell: photo 5 takes a touch there.
        assertEquals("5", touchSlotAt(editor, 5, mask1.getWidth() / 2f, mask1.getHeight() / 2f));

        ShadowActivity shadow = shadowOf(editor);
        // The frame button should start the seven-grid layout chooser for a result, taken off the
        // queue on the next line.
        editor.findViewById(R.id.btnPIPFrame).performClick();
        ShadowActivity.IntentForResult layout = shadow.getNextStartedActivityForResult();
        assertEquals(SevenGridFrameSelectorListActivity.class.getName(), layout.intent.getComponent().getClassName());
        // The chooser's answer is built by Editor2GridTest.pick for list item 1 and delivered
        // straight back to the editor.
        shadow.receiveResult(layout.intent, Activity.RESULT_OK,
                Editor2GridTest.pick(layout.intent, SevenGridFrameSelectorListActivity.class, 1));
        // Layout seven2 lays the cells out in columns: the top-left cell is still slot 1, the one
        // below it is now slot 2.
        TestSupport.idleUntil(() -> AppConfig.gridColumns == 1
                && mask1.getMaskBitmap().getPixel(mask1.getWidth() / 6, mask1.getHeight() / 2) == 0, 5000);

        // A colour from the alpha slider, with little alpha.
        editor.onColorSelected(0, 0x080000FF);
        // The stored colour keeps its 0x08 alpha, so the background is not forced to be opaque.
        assertEquals(0x080000FF, ((ColorDrawable) editor.findViewById(R.id.tvBackGround7).getBackground()).getColor());

        // An edit that left no picture in Pictures/ keeps photo 1.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        // Marking photo 1 active makes it the target of the edit.
        PreferenceManager.setActiveImageId("1");
        editor.findViewById(R.id.btnEditImage).performClick();
        // An empty result Intent carries no picture, so image slot one must still hold paths[0].
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(paths[0], PreferenceManager.getImageOne());
        assertFalse(editor.isFinishing());

        // A save that can't write temp.png says so and stays; the next one goes on.
        File blocked = new File(Environment.getExternalStorageDirectory(), "temp.png");
        // A directory named temp.png stands where the save wants to write its file, so that write
        // cannot succeed.
        assertTrue(blocked.mkdirs());
        shadow.clearNextStartedActivities();
        editor.findViewById(R.id.btnSave).performClick();
        // Waits up to 5000 ms for the failure toast.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Unable to save image"), 5000);
        // The failed save must start no next screen.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(blocked.delete());
        editor.findViewById(R.id.btnSave).performClick();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the Intent that ended the wait, since a
        // lambda cannot assign a local variable.
        TestSupport.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null, 5000);
        assertEquals(PosterStickerTxtActivity.class.getName(), next[0].getComponent().getClassName());
        // The file at AppConfig.collagePath must be non-empty after the second save.
        assertTrue(new File(AppConfig.collagePath).length() > 0);
    }
}
