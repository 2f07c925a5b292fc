/*
 * Drives EditorActivity_2Grid under Robolectric. Setup writes two known photos and stores their
 * paths, and each test works the editor through its buttons, its result callbacks and the photo
 * views' touch handlers. Helpers build multi-pointer MotionEvents, read private fields by
 * reflection, read a drawable's colour and play a picker list to its result, so assertions can
 * check exact positions, scales, colours and stored paths.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.android.feather.sdk.StandInEditorActivity;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.AppConfig;
import unnamed.Vector2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two-photo editor, opened as the picker opens it, on two photos of its own. */
@RunWith(RobolectricTestRunner.class)
public class Editor2GridTest {
    private EditorActivity_2Grid editor;
    private MaskFrameLayout mask1;
    private MaskFrameLayout mask2;
    /**
     * Kept to compare against the stored path after an edit that should leave slot one alone.
     */
    private File photo1;

    @Before
    public void openEditorOnTwoPhotos() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // A red landscape and a blue portrait picture, so each slot's photo can be told apart by
        // colour.
        photo1 = TestSupport.writePng(new File(dir, "one.png"), 400, 300, Color.RED);
        File photo2 = TestSupport.writePng(new File(dir, "two.png"), 300, 400, Color.BLUE);
        PreferenceManager.setImageOne(photo1.getPath());
        PreferenceManager.setImageTwo(photo2.getPath());
        // The static settings are set before the editor is built, so every test starts from the
        // same ones.
        AppConfig.isFreeVersion = true;
        AppConfig.useBackgroundColor = false;
        AppConfig.gridColumns = 0;

        editor = Robolectric.buildActivity(EditorActivity_2Grid.class).setup().get();
        mask1 = (MaskFrameLayout) editor.findViewById(R.id.two_maskedframelayout1);
        mask2 = (MaskFrameLayout) editor.findViewById(R.id.two_maskedframelayout2);
        // Later steps need the photo view inside mask1 and a non-zero mask width, so setup waits
        // for both.
        TestSupport.idleUntil(() -> mask1.getChildCount() == 1 && mask1.getWidth() > 0, 5000);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks at the runtime class only, so the field must be declared there
        // and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static MotionEvent event(int action, float... xy) {
        // Values alternate x, y per pointer; pointer i gets id i, and an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta state, buttons, device, edge flags,
        // source and flags are 0 and both precisions 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Drives the photo view's touch handler through a gesture, as the window would. */
    static void gesture(View photo, MotionEvent... events) {
        // Calls onTouch directly, with no hit test by view bounds, so each view alone decides
        // whether a touch is its own.
        for (MotionEvent e : events) {
            ((View.OnTouchListener) photo).onTouch(photo, e);
        }
    }

    /** One finger down at (x, y), then moved by (20, 10). */
    static void drag(View photo, float x, float y) {
        gesture(photo, event(MotionEvent.ACTION_DOWN, x, y), event(MotionEvent.ACTION_MOVE, x + 20, y + 10));
    }

    /** Two fingers pinched together to a third of their span, then turned a quarter clockwise. */
    static void pinchAndTurn(View photo, float x, float y) {
        // POINTER_DOWN with index 1 shifted into the action bits marks the second pointer as the
        // one going down. The span goes from 60 to 20, giving scale 20/60 = 1/3. The finger vector
        // turns from (20, 0) to (0, 20), a quarter turn of about 1.571 radians.
        gesture(photo,
                event(MotionEvent.ACTION_DOWN, x, y),
                event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 60, y),
                // pinch together: 60 px apart, then 20
                event(MotionEvent.ACTION_MOVE, x + 20, y, x + 40, y),
                // turn clockwise on the screen: the vector between the fingers goes from right to down
                event(MotionEvent.ACTION_MOVE, x + 30, y - 10, x + 30, y + 10));
    }

    private static int colourAt(Drawable drawable) {
        // A ColorDrawable gives its colour and a BitmapDrawable its top-left pixel; any other
        // drawable fails the cast.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor()
                : ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    private int resourceColour(int id) {
        // Loaded with no theme, the same way for every compared resource.
        return colourAt(editor.getResources().getDrawable(id, null));
    }

    @Test
    public void photosShowInTheirMasksOverABlurredBackdropWithAHint() throws Exception {
        assertTrue(mask1.getChildAt(0) instanceof EditorActivity_2Grid.DraggableBitmapView);
        assertTrue(mask2.getChildAt(0) instanceof EditorActivity_2Grid.DraggableBitmapView);
        assertNotNull(((ImageView) editor.findViewById(R.id.squareImageview)).getDrawable());
        // The hint is a toast whose custom view holds texttoast.
        TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
        assertEquals("Use fingers to adjust image", hint.getText().toString());
    }

    /** Layout two1 shows photo 1 in its left half, photo 2 in its right half. */
    @Test
    public void touchMovesOnlyThePhotoUnderTheFingerAndPinchAndTurnTransformIt() throws Exception {
        View photo1View = mask1.getChildAt(0);
        View photo2View = mask2.getChildAt(0);
        // A quarter across and half down mask1, so the point lies under photo 1.
        float x = mask1.getWidth() / 4f;
        float y = mask1.getHeight() / 2f;
        // onTouch returning false means photo 2 declined the touch.
        assertFalse("right-hand photo ignores a touch on the left",
                ((View.OnTouchListener) photo2View).onTouch(photo2View, event(MotionEvent.ACTION_DOWN, x, y)));
        Vector2D before = (Vector2D) field(photo2View, "position");
        float photo2X = before.getX();

        drag(photo1View, x, y);
        // Touching photo 1 makes slot one the active image.
        assertEquals("1", PreferenceManager.getActiveImageId());
        Vector2D moved = (Vector2D) field(photo1View, "position");
        // The position ends at the finger's last point, x + 20 and y + 10.
        assertEquals(x + 20, moved.getX(), 0.01f);
        assertEquals(y + 10, moved.getY(), 0.01f);
        assertEquals(photo2X, ((Vector2D) field(photo2View, "position")).getX(), 0.01f);

        pinchAndTurn(photo1View, x, y);
        assertEquals(1 / 3f, (Float) field(photo1View, "scale"), 0.01f);
        assertTrue("clockwise turn", (Float) field(photo1View, "rotation") > 1.5f);
    }

    @Test
    public void layoutTextureFrameAndColourApplyToTheCollage() throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.btnPIPFrame).performClick();
        ShadowActivity.IntentForResult layout = shadow.getNextStartedActivityForResult();
        assertEquals(TwoGridFrameSelectorListActivity.class.getName(), layout.intent.getComponent().getClassName());
        // The list's result for entry 3 is handed back as the editor's activity result.
        shadow.receiveResult(layout.intent, Activity.RESULT_OK, pick(layout.intent, TwoGridFrameSelectorListActivity.class, 3));
        // Waits for the new layout to take effect: the column setting becomes 3 and mask1's mask
        // reads pixel value 0, fully transparent, 10 px in from its bottom-left corner.
        TestSupport.idleUntil(() -> AppConfig.gridColumns == 3 && mask1.getMaskBitmap().getPixel(10, mask1.getHeight() - 10) == 0, 5000);

        editor.findViewById(R.id.btnTexture).performClick();
        ShadowActivity.IntentForResult texture = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(texture.intent, Activity.RESULT_OK, pick(texture.intent, TextureListActivity.class, 3));
        // Entry 3 of textureIds: the backdrop shows that resource's colour.
        assertEquals(resourceColour(TextureListActivity.textureIds.get(3)), colourAt(editor.findViewById(R.id.tvBackGround2).getBackground()));

        editor.findViewById(R.id.btnFrame).performClick();
        ShadowActivity.IntentForResult frame = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(frame.intent, Activity.RESULT_OK, pick(frame.intent, FrameListActivity.class, 2));
        assertEquals(resourceColour(R.drawable.border2), colourAt(editor.findViewById(R.id.tvFrameBorder2).getBackground()));

        editor.findViewById(R.id.btnColour).performClick();
        // Called directly, as the colour picker would call it; blue replaces the texture chosen
        // above.
        editor.onColorSelected(0, Color.BLUE);
        assertEquals(Color.BLUE, colourAt(editor.findViewById(R.id.tvBackGround2).getBackground()));
    }

    /** Opens the list the editor asked for and taps one entry; returns the list's result. */
    static Intent pick(Intent request, Class<? extends Activity> list, int position) {
        // Built with the editor's own request, tapped at position with id position and a null
        // view, and required to finish with RESULT_OK.
        Activity activity = Robolectric.buildActivity(list, request).setup().get();
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.gv);
        grid.performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** Taps Edit with slot id active and returns the image-editor request it started. */
    private ShadowActivity.IntentForResult edit(String id) {
        // The active slot is what Edit acts on.
        PreferenceManager.setActiveImageId(id);
        editor.findViewById(R.id.btnEditImage).performClick();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void editingThePhotoUnderTheFingerReplacesItWithTheNewestPicture() throws Exception {
        ShadowActivity.IntentForResult first = edit("2");
        // The editor's request is run in StandInEditorActivity, and its result is delivered back
        // to the editor.
        Activity standIn = Robolectric.buildActivity(StandInEditorActivity.class, first.intent).setup().get();
        shadowOf(editor).receiveResult(first.intent, Activity.RESULT_OK, shadowOf(standIn).getResultIntent());
        File firstEdit = new File(PreferenceManager.getImageTwo());
        // Backdated a minute so the second edit's output is strictly the newest picture, even when
        // both are written within the same second.
        firstEdit.setLastModified(firstEdit.lastModified() - 60000);

        ShadowActivity.IntentForResult second = edit("1");
        standIn = Robolectric.buildActivity(StandInEditorActivity.class, second.intent).setup().get();
        shadowOf(editor).receiveResult(second.intent, Activity.RESULT_OK, shadowOf(standIn).getResultIntent());
        String edited = PreferenceManager.getImageOne();
        // The replacement comes from the external Pictures folder; its red pixel shows it came
        // from photo 1, not from the first edit's blue photo.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), new File(edited).getParentFile());
        assertEquals("the second edit's picture", Color.RED, BitmapFactory.decodeFile(edited).getPixel(0, 0));
        // After a successful edit the editor starts itself again.
        assertEquals(EditorActivity_2Grid.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledEditOrOneThatLeftNoPictureLeavesThePhotoAsItWas() throws Exception {
        // With the folder present, an OK result carrying an empty intent must still leave slot one
        // as it was.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        ShadowActivity.IntentForResult empty = edit("1");
        shadowOf(editor).receiveResult(empty.intent, Activity.RESULT_OK, new Intent());
        assertEquals(photo1.getPath(), PreferenceManager.getImageOne());

        // Now a picture is there, yet a cancelled edit must not pick it up.
        TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "Pictures/earlier.png"), 10, 10, Color.GREEN);
        ShadowActivity.IntentForResult edit = edit("1");
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals(photo1.getPath(), PreferenceManager.getImageOne());
        // Not finishing: the editor did not restart itself.
        assertFalse("no restart", editor.isFinishing());
    }

    /** A fresh process: TextureListActivity was never opened, only its stored position is left. */
    @Test
    @Config(instrumentedPackages = "a.sandbox.of.its.own")
    public void storedTextureShowsBeforeTheTextureListWasOpened() {
        // Stored as a string; position 3 maps to texture_4, the fourth texture.
        PreferenceManager.setTexturePosition("3");
        EditorActivity_2Grid reopened = Robolectric.buildActivity(EditorActivity_2Grid.class).setup().get();
        assertEquals(resourceColour(R.drawable.texture_4), colourAt(reopened.findViewById(R.id.tvBackGround2).getBackground()));
    }

    /** The centre square of a wide and of a tall picture. */
    @Test
    public void cropToSquareKeepsTheCentre() {
        android.graphics.Bitmap wide = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        wide.setPixel(50, 0, Color.BLUE);
        // 400x300 becomes 300x300 from columns 50 to 349, so the blue pixel at (50, 0) lands on
        // (0, 0).
        android.graphics.Bitmap square = EditorActivity_2Grid.cropToSquare(wide);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals(Color.BLUE, square.getPixel(0, 0));

        android.graphics.Bitmap tall = android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888);
        tall.setPixel(0, 50, Color.BLUE);
        // 300x400 keeps rows 50 to 349, moving (0, 50) to (0, 0).
        square = EditorActivity_2Grid.cropToSquare(tall);
        assertEquals(300, square.getHeight());
        assertEquals(Color.BLUE, square.getPixel(0, 0));
    }

    /** A save that can't write temp.png says so and stays; the next one goes on. */
    @Test
    public void saveWritesTheCollageAndOpensThePosterScreen() throws Exception {
        TestSupport.screenshot(editor, "editor2");
        File blocked = new File(Environment.getExternalStorageDirectory(), "temp.png");
        // A directory named temp.png makes writing the file there fail.
        assertTrue(blocked.mkdirs());
        editor.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("Unable to save image"), 5000);
        // The failed save starts no screen and leaves the editor open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        // The directory is empty, so delete succeeds and the next save can write.
        assertTrue(blocked.delete());
        editor.findViewById(R.id.btnSave).performClick();
        final Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null, 5000);
        assertEquals(PosterStickerTxtActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.png").getPath(), AppConfig.collagePath);
        // The collage is written at mask1's width.
        assertEquals(mask1.getWidth(), BitmapFactory.decodeFile(AppConfig.collagePath).getWidth());
    }
}
