/*
 * Checks the photo picker against a FakeMediaStore. Setup writes three 40x40 images, registers
 * them with dates and MIME types, and opens PhotoPickerActivity. It waits until the fragment's
 * photo list fills, then measures and lays out the grid so cell views exist. Tests click cells and
 * buttons, then check the resulting toast, started intent, pager and stored preferences.
 * AppConfig.gridRows sets how many selected photos Done requires; Done reads it when clicked, so a
 * test may change it after setup.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvitix.birthdayphotopostercollage.fragment.PhotoPickerFragment;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device photos in a grid, newest first, a pager preview, and Done with the selection. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * Kept to compare paths in the expected order; the gif is not kept because it must never
     * appear in the grid.
     */
    private File older;
    private File newer;
    private PhotoPickerActivity picker;
    private RecyclerView grid;

    @Before
    public void openPickerOnThreePictures() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        older = TestSupport.writePng(new File(dir, "older.png"), 40, 40, Color.RED);
        newer = TestSupport.writePng(new File(dir, "newer.png"), 40, 40, Color.GREEN);
        // The content is PNG, but the file is registered as image/gif with the newest date (300),
        // so dropping it shows the filter goes by type, not by age.
        File gif = TestSupport.writePng(new File(dir, "newest.gif"), 40, 40, Color.BLUE);
        FakeMediaStore media = FakeMediaStore.install();
        // The third argument orders the grid newest first: 300 > 200 > 100 gives gif, newer,
        // older, and without the gif, newer at 0 and older at 1.
        media.addImage(older, "image/png", 100);
        media.addImage(gif, "image/gif", 300);
        media.addImage(newer, "image/png", 200);

        // Must be set before the activity is built for the Done count; here 2 gives the toast
        // "Select 2 photos".
        AppConfig.gridRows = 2;
        picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        PhotoPickerFragment fragment = (PhotoPickerFragment) picker.getSupportFragmentManager().getFragments().get(0);
        // Photos load off the main thread and post back, so the looper is run until the list is
        // non-empty, failing after 5000 ms.
        TestSupport.idleUntil(() -> fragment.getPhotos().size() > 0, 5000);
        grid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        // A fixed 320x400 measure and layout makes the RecyclerView bind holders; without it
        // findViewHolderForAdapterPosition returns null and cell() throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
    }

    /**
     * Works only for positions laid out in setUp; otherwise the holder is null and this throws a
     * NullPointerException.
     */
    private View cell(int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void gridIsNewestFirstWithoutGifsAndTapOpensPager() {
        PhotoPickerFragment fragment = (PhotoPickerFragment) picker.getSupportFragmentManager().getFragments().get(0);
        // Two and not three, because the gif is left out.
        assertEquals(2, fragment.getPhotos().size());
        assertEquals(newer.getPath(), fragment.getPhotos().get(0).getPath());
        assertEquals(older.getPath(), fragment.getPhotos().get(1).getPath());

        // Tapping the photo itself, not its selection mark, opens the pager at that same index,
        // here 1.
        cell(1, R.id.iv_photo).performClick();
        picker.getSupportFragmentManager().executePendingTransactions();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.vp_photos);
        assertEquals(1, pager.getCurrentItem());

        // Back while the pager shows removes the pager and keeps the picker: no activity is
        // started.
        picker.onBackPressed();
        picker.getSupportFragmentManager().executePendingTransactions();
        assertNull(picker.findViewById(R.id.vp_photos));
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void doneNeedsTheLayoutsCountThenOpensTheEditorWithTheSelection() {
        // One photo selected out of the two required gives a toast and starts nothing.
        cell(1, R.id.v_selected).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals("Select 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Position 0 is selected after position 1, so the stored images follow the order of
        // selection: imageOne is older (position 1) and imageTwo is newer.
        cell(0, R.id.v_selected).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorActivity_2Grid.class.getName(), editor.getComponent().getClassName());
        assertEquals(older.getPath(), PreferenceManager.getImageOne());
        assertEquals(newer.getPath(), PreferenceManager.getImageTwo());
        // The picker closes itself once the editor is launched.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aCountWithNoEditorSaysSo() {
        // Lowered after setup; Done reads the count at click time, and a count of 1 has no editor.
        AppConfig.gridRows = 1;
        cell(0, R.id.v_selected).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals("No editor for 1 photos yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void backOpensTheLayoutChooser() {
        // Back with no pager open leaves for the layout chooser.
        picker.onBackPressed();
        assertEquals(GridActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
