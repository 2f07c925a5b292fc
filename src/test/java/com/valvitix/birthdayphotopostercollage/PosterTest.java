/*
 * Drives the poster screen from end to end. A 300x300 green collage written to
 * AppConfig.collagePath becomes the only child of flPoster. Stickers (returned from
 * StickerGridActivity) and text lines (from a dialog) are then added as further children in order.
 * The second sticker and second line are dragged clear of the first ones. Save must write a PNG
 * into external Pictures that holds each item where it shows, and the preview screen must show
 * those exact pixels.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import unnamed.AppConfig;
import unnamed.AssetPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers and text placed on the saved collage, saving it, and its preview. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    /**
     * Assumes the dialog's view is the EditText itself; the final idle runs any work the positive
     * button posts.
     */
    private static void addText(PosterStickerTxtActivity poster, String line) {
        poster.findViewById(R.id.btnAddText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(line);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at (x, y) on the poster and moved by (dx, dy), as the window delivers it. */
    private static void drag(FrameLayout layout, float x, float y, float dx, float dy) {
        // Every event shares one timestamp; the move goes halfway and then the full distance, so a
        // handler sees more than one move.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getHitRect gives the view's bounds in parent coordinates, including any translation, so
     * positions moved by a drag show here.
     */
    private static Rect placeOf(View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect;
    }

    /**
     * Counts exact colour matches only; the rectangle must lie inside the bitmap, or getPixel
     * throws.
     */
    private static int pixelsOf(Bitmap bitmap, Rect rect, int color) {
        int count = 0;
        for (int x = rect.left; x < rect.right; x++) {
            for (int y = rect.top; y < rect.bottom; y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void stickersAndTextGoOnThePosterApartAndItIsSavedAndPreviewed() throws Exception {
        // The collage path must be set before the activity is built, since the poster loads the
        // collage then.
        AppConfig.collagePath = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "temp.png"), 300, 300, Color.GREEN).getPath();
        PosterStickerTxtActivity poster = Robolectric.buildActivity(PosterStickerTxtActivity.class).setup().get();
        FrameLayout layout = (FrameLayout) poster.findViewById(R.id.flPoster);
        // Only the collage so far; stickers and text are appended after it.
        assertEquals(1, layout.getChildCount());

        ShadowActivity shadow = shadowOf(poster);
        // The sticker grid is never run here, so its result is set up by hand: the first file of
        // the sticker2 folder, which the poster reads after an OK result.
        AssetPaths.selectedStickerPath = "sticker/sticker2/" + poster.getAssets().list("sticker/sticker2")[0];
        for (int i = 0; i < 2; i++) {
            poster.findViewById(R.id.btnAddSticker).performClick();
            ShadowActivity.IntentForResult sticker = shadow.getNextStartedActivityForResult();
            assertEquals(StickerGridActivity.class.getName(), sticker.intent.getComponent().getClassName());
            // The result carries no data; the poster takes the sticker from
            // AssetPaths.selectedStickerPath.
            shadow.receiveResult(sticker.intent, Activity.RESULT_OK, null);
        }
        // Collage plus two stickers, so the stickers are children 1 and 2 and the text views later
        // land at 3 and 4.
        assertEquals(3, layout.getChildCount());
        ImageView sticker1 = (ImageView) layout.getChildAt(1);
        ImageView sticker2 = (ImageView) layout.getChildAt(2);
        Bitmap stickerArt = ((BitmapDrawable) sticker1.getDrawable()).getBitmap();
        // The sticker's centre colour becomes the expected pixel at each sticker's centre in the
        // saved poster.
        int stickerColour = stickerArt.getPixel(stickerArt.getWidth() / 2, stickerArt.getHeight() / 2);

        addText(poster, "   ");
        assertEquals("an empty line adds nothing", 3, layout.getChildCount());
        addText(poster, "Happy Birthday");
        addText(poster, "Dear Ann");
        TextView text1 = (TextView) layout.getChildAt(3);
        TextView text2 = (TextView) layout.getChildAt(4);
        assertEquals("Happy Birthday", text1.getText().toString());
        assertEquals(AppConfig.textColor, text2.getCurrentTextColor());

        // Sticker2 moves left by its own width plus 10 px (110 px for a 100 px wide sticker), and
        // text2 moves up by its height plus 10 px, so neither can still overlap its twin.
        drag(layout, placeOf(sticker2).centerX(), placeOf(sticker2).centerY(), -sticker2.getWidth() - 10, 0);
        drag(layout, placeOf(text2).centerX(), placeOf(text2).centerY(), 0, -text2.getHeight() - 10);
        assertFalse(Rect.intersects(placeOf(sticker1), placeOf(sticker2)));
        assertFalse(Rect.intersects(placeOf(text1), placeOf(text2)));

        // Clears the sticker-grid launches queued earlier, so the next started activity is the
        // preview.
        shadow.clearNextStartedActivities();
        poster.findViewById(R.id.btnSavePoster).performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PosterPreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the saved file's path in the "effect_path" extra.
        File saved = new File(preview.getStringExtra("effect_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), saved.getParentFile());
        Bitmap savedPoster = BitmapFactory.decodeFile(saved.getPath());
        // The saved width equals the layout's width, not the 300 px source, so the poster is drawn
        // from the layout in its coordinates.
        assertEquals(layout.getWidth(), savedPoster.getWidth());
        for (View view : new View[] {sticker1, sticker2}) {
            // The sticker colour at each sticker's centre shows both stickers were saved where
            // they were dragged to.
            assertEquals(stickerColour, savedPoster.getPixel(placeOf(view).centerX(), placeOf(view).centerY()));
        }
        for (View view : new View[] {text1, text2}) {
            // At least one pixel in the text colour inside each text's rectangle shows both lines
            // were drawn.
            assertTrue(pixelsOf(savedPoster, placeOf(view), AppConfig.textColor) > 0);
        }

        // The preview is opened with the same intent; sameAs requires equal size, config and
        // pixels.
        Activity shown = Robolectric.buildActivity(PosterPreViewActivity.class, preview).setup().get();
        Bitmap previewed = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
        assertTrue(previewed.sameAs(savedPoster));
    }
}
