/*
 * Robolectric tests of the effect flow. A tap or a fragment starts a gallery pick, the picked
 * photo goes to an editor activity, and the picture the editor leaves in Pictures/ is then shown.
 * pickAndEdit plays one whole round: it answers the host's pick with a one-colour PNG, runs
 * StandInEditorActivity with the exact Intent the host started, and hands its result back. Because
 * it first ages the files already in Pictures/, the file written in the latest round is the newest
 * by modification time, and each test checks that this newest file is the one shown.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.aviary.android.feather.sdk.StandInEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.EffectFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick a gallery picture, send it to the editor, show the newest picture. */
@RunWith(RobolectricTestRunner.class)
public class EffectTest {

    /**
     * Answers the gallery pick with a picture of one colour, runs the editor it asks for, returns
     * its result. Pictures already in Pictures/ are made a minute older first.
     */
    private static void pickAndEdit(Activity host, int color) throws Exception {
        File[] earlier = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        // listFiles gives null when Pictures/ does not exist, so an empty array stands in for it.
        for (File file : earlier == null ? new File[0] : earlier) {
            // Moving each earlier file back 60000 ms leaves the file written by this round as the
            // newest.
            file.setLastModified(file.lastModified() - 60000);
        }
        ShadowActivity shadow = shadowOf(host);
        // The host must already have started a pick, and this takes it off the queue.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = TestSupport.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 60, 40, color);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // setup runs the editor's lifecycle with the host's Intent, and the editor is expected to
        // finish with RESULT_OK during that call.
        Activity editor = Robolectric.buildActivity(StandInEditorActivity.class, edit.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Hands the editor's own result Intent back to the host, as the real result path would.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private static void assertRed(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A width of 60 matches the 60x40 source, and (30, 20) is its centre pixel.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(30, 20));
    }

    @Test
    public void startScreenShowsTheEditedPictureOfTheLatestRound() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.ivEffect).performClick();
        pickAndEdit(start, Color.BLUE);
        // Clears whatever the first round started, such as its preview, so the second round reads
        // its own pick.
        shadowOf(start).clearNextStartedActivities();
        start.findViewById(R.id.ivEffect).performClick();
        // A red second round after a blue first one shows that the preview follows the latest
        // edit.
        pickAndEdit(start, Color.RED);

        Intent preview = shadowOf(start).getNextStartedActivity();
        assertEquals(PosterPreViewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("effect_path");
        // The preview path must lie under Pictures/ in external storage.
        assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), "Pictures").getPath()));
        assertEquals(Color.RED, BitmapFactory.decodeFile(path).getPixel(0, 0));

        Activity shown = Robolectric.buildActivity(PosterPreViewActivity.class, preview).setup().get();
        assertRed((ImageView) shown.findViewById(R.id.ivPreview));
    }

    @Test
    public void editorThatLeftNoPictureOpensNoPreview() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.ivEffect).performClick();
        ShadowActivity shadow = shadowOf(start);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File photo = TestSupport.writePng(new File(start.getCacheDir(), "photo.png"), 60, 40, Color.RED);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // Pictures/ is still empty here, so the empty result below leaves no picture to find.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Pictures").list().length);
        shadow.clearNextStartedActivities();
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // With no picture to show, no preview is started.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void effectFragmentShowsTheEditedPictureNotAnEarlierOne() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        for (int i = 0; i < 3; i++) {
            // Three blue pictures exist before the round, and the fragment must not show any of
            // them.
            TestSupport.writePng(new File(pictures, "earlier" + i + ".png"), 60, 40, Color.BLUE);
        }
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EffectFragment fragment = new EffectFragment();
        // commitNow attaches the fragment at once, so its view exists and the pick it starts is
        // already queued when pickAndEdit reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        pickAndEdit(host, Color.RED);
        assertRed((ImageView) fragment.getView().findViewById(R.id.ivEditorImage));
    }
}
