package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: stickers and text on the saved collage, saving it, and its preview. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    private static void addText(PosterStickerTxtActivity poster, String line) {
        poster.findViewById(R.id.btnAddText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(line);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerAndTextGoOnThePosterWhichIsSavedAndPreviewed() throws Exception {
        AppConfig.supportUrl = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "temp.png"), 300, 300, Color.GREEN).getPath();
        PosterStickerTxtActivity poster = Robolectric.buildActivity(PosterStickerTxtActivity.class).setup().get();
        FrameLayout layout = (FrameLayout) poster.findViewById(R.id.flPoster);
        assertEquals(1, layout.getChildCount());

        ShadowActivity shadow = shadowOf(poster);
        poster.findViewById(R.id.btnAddSticker).performClick();
        ShadowActivity.IntentForResult sticker = shadow.getNextStartedActivityForResult();
        assertEquals(StickerGridActivity.class.getName(), sticker.intent.getComponent().getClassName());
        AssetPaths.selectedStickerPath = "sticker/sticker2/" + poster.getAssets().list("sticker/sticker2")[0];
        shadow.receiveResult(sticker.intent, Activity.RESULT_OK, null);
        assertEquals(2, layout.getChildCount());
        assertTrue(((ImageView) layout.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

        addText(poster, "   ");
        assertEquals("an empty line adds nothing", 2, layout.getChildCount());
        addText(poster, "Happy Birthday");
        TextView text = (TextView) layout.getChildAt(2);
        assertEquals("Happy Birthday", text.getText().toString());
        assertEquals(AppConfig.textColor, text.getCurrentTextColor());

        shadow.clearNextStartedActivities();
        poster.findViewById(R.id.btnSavePoster).performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PosterPreViewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("effect_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), saved.getParentFile());
        Bitmap savedPoster = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(layout.getWidth(), savedPoster.getWidth());

        Activity shown = Robolectric.buildActivity(PosterPreViewActivity.class, preview).setup().get();
        Bitmap previewed = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
        assertTrue(previewed.sameAs(savedPoster));
    }
}
