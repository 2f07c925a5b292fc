/*
 * Displays a saved picture by decoding, at full resolution, the file named in the "effect_path"
 * extra.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose path is the "effect_path" extra.
 */
public class PosterPreViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_preview);
        ImageView preview = (ImageView) findViewById(R.id.ivPreview);
        // decodeFile returns null for a missing or unreadable path, and that leaves the view
        // empty.
        preview.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("effect_path")));
    }
}
