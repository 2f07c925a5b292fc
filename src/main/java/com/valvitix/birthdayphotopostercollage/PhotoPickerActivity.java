/*
 * Hosts the photo picker grid. When Done is tapped, it checks that exactly AppConfig.gridRows
 * photos are selected, saves their paths as preferences and opens the matching editor. The picker
 * fragment is looked up by tag, so a recreated activity keeps the fragment the manager restored
 * instead of adding a second one. A full-size pager can be pushed over the grid. Back pops that
 * pager first and, with nothing left to pop, returns to GridActivity.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.valvitix.birthdayphotopostercollage.fragment.ImagePagerFragment;
import com.valvitix.birthdayphotopostercollage.fragment.PhotoPickerFragment;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.Photo;

/**
 * Picks the photos for the chosen layout: AppConfig.gridRows of them. Done stores their paths in
 * the order they were selected and opens the editor for that many photos.
 */
public class PhotoPickerActivity extends BaseActivity {
    /**
     * The same tag is used to add the picker and to find it again after recreation.
     */
    private static final String PICKER_TAG = "picker";

    /**
     * Always false; isShowGif hands this value to whoever asks.
     */
    private final boolean showGif = false;
    private PhotoPickerFragment pickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select " + AppConfig.gridRows + " Photos");
        setSupportActionBar(toolbar);

        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(PICKER_TAG);
        // Null only on first creation; after recreation the fragment manager has already restored
        // the tagged fragment.
        if (pickerFragment == null) {
            pickerFragment = new PhotoPickerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, pickerFragment, PICKER_TAG).commit();
        }

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read at tap time from the adapter of the fragment held in
                // pickerFragment.
                openEditor(pickerFragment.getPhotoAdapter().getSelectedPhotos());
            }
        });
    }

    public boolean isShowGif() {
        return showGif;
    }

    /** Shows the pager over the grid; Back returns to the grid. */
    public void addImagePagerFragment(ImagePagerFragment fragment, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // The pager is added rather than replacing the grid, so the grid stays underneath, and
        // addToBackStack is what lets Back remove the pager.
        transaction.add(R.id.container, fragment).addToBackStack(null).commit();
    }

    private void openEditor(List<Photo> selected) {
        // Any count other than gridRows stops here, so the switch below only sees the value of
        // gridRows.
        if (selected.size() != AppConfig.gridRows) {
            Toast.makeText(this, "Select " + AppConfig.gridRows + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only 2 and 7 have editors. For example, gridRows 4 with four photos selected gets the
        // toast below and stays on this screen.
        Class<?> editor = AppConfig.gridRows == 2 ? EditorActivity_2Grid.class
                : AppConfig.gridRows == 7 ? EditorActivity_7Grid.class : null;
        if (editor == null) {
            Toast.makeText(this, "No editor for " + AppConfig.gridRows + " photos yet", Toast.LENGTH_SHORT).show();
            return;
        }
        // Index i of the selection goes to slot i + 1, so paths keep the order in which the photos
        // were selected: seven photos fill slots seven down to one, and two fill slots two and
        // one.
        switch (selected.size()) {
            // Seven falls through to two, which stores the first two photos.
            case 7:
                PreferenceManager.setImageSeven(selected.get(6).getPath());
                PreferenceManager.setImageSix(selected.get(5).getPath());
                PreferenceManager.setImageFive(selected.get(4).getPath());
                PreferenceManager.setImageFour(selected.get(3).getPath());
                PreferenceManager.setImageThree(selected.get(2).getPath());
            case 2:
                PreferenceManager.setImageTwo(selected.get(1).getPath());
                PreferenceManager.setImageOne(selected.get(0).getPath());
        }
        startActivity(new Intent(this, editor));
        // Finishing removes the picker, so Back from the editor does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // A count above zero means a pager is showing, and super pops it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent(this, GridActivity.class);
        // CLEAR_TOP closes any screens above an existing GridActivity instead of stacking a new
        // copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
