/*
 * Decorates a finished collage before saving it as a poster. The collage file is shown inside a
 * FrameLayout. Stickers come back from StickerGridActivity through AssetPaths.selectedStickerPath,
 * and text comes from a dialog. Each becomes a child of that layout, moved by the shared drag
 * listener. Saving draws the whole layout, children included, into a bitmap, writes it as a PNG
 * under Pictures/ and opens the preview on the new file.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppConfig;
import unnamed.AssetPaths;

/**
 * Shows the collage an editor saved (its path in AppConfig.collagePath) and lets the user put
 * stickers and lines of text on it, each dragged to its place, then saves the whole poster to a
 * new file in Pictures/.
 */
public class PosterStickerTxtActivity extends Activity {
    /**
     * Request code that marks results from the sticker picker in onActivityResult.
     */
    private static final int STICKER_REQUEST = 1;

    /**
     * Holds the collage image and every added sticker and text line; its on-screen size becomes
     * the size of the saved poster.
     */
    private FrameLayout posterLayout;

    /** Moves the sticker or text line under the finger by the finger's movement. */
    private final View.OnTouchListener dragListener = new View.OnTouchListener() {
        // One pair is shared by every view using this listener. That works because each gesture's
        // DOWN event overwrites it before any MOVE arrives.
        private float lastX, lastY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // moves. For example, last x 100 and now 130 adds 30 to translationX.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
            }
            // Updated on every event, so DOWN sets the starting point and each MOVE measures from
            // the previous one.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Consuming the event is what makes the view keep receiving the MOVE events that
            // follow DOWN.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_sticker);
        posterLayout = (FrameLayout) findViewById(R.id.flPoster);
        ((ImageView) findViewById(R.id.ivPoster)).setImageBitmap(BitmapFactory.decodeFile(AppConfig.collagePath));

        findViewById(R.id.btnAddSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PosterStickerTxtActivity.this, StickerGridActivity.class), STICKER_REQUEST);
            }
        });
        findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForText();
            }
        });
        findViewById(R.id.btnSavePoster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoster();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not return RESULT_OK, so nothing is added.
        if (requestCode == STICKER_REQUEST && resultCode == RESULT_OK) {
            // The sticker is read from the app's assets using the path the picker left in
            // AssetPaths, and the stream is closed after decoding.
            try (InputStream in = getAssets().open(AssetPaths.selectedStickerPath)) {
                ImageView sticker = new ImageView(this);
                sticker.setImageBitmap(BitmapFactory.decodeStream(in));
                sticker.setOnTouchListener(dragListener);
                // Each sticker starts centred; dragging changes only its translation, never these
                // layout params.
                posterLayout.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } catch (IOException e) {
                Toast.makeText(this, "Sticker not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void askForText() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Add Text")
                .setView(input)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String line = input.getText().toString().trim();
                        // Blank or whitespace-only input adds nothing.
                        if (!line.isEmpty()) {
                            TextView text = new TextView(PosterStickerTxtActivity.this);
                            text.setText(line);
                            text.setTextSize(32);
                            text.setTypeface(AppConfig.appTypeface);
                            text.setTextColor(AppConfig.textColor);
                            text.setOnTouchListener(dragListener);
                            // Text starts at the bottom centre at size 32, in the app's typeface
                            // and colour.
                            posterLayout.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void savePoster() {
        // The bitmap matches the layout's current size on screen, so the poster is saved at
        // display size, not at the collage file's size.
        Bitmap poster = Bitmap.createBitmap(posterLayout.getWidth(), posterLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the background image plus all stickers and text at their dragged positions.
        posterLayout.draw(new Canvas(poster));
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // If the folder cannot be created, opening the stream below throws, and the catch reports
        // the failure.
        pictures.mkdirs();
        // The millisecond timestamp gives each save a new name, so earlier posters are kept.
        File file = new File(pictures, "Poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the poster", Toast.LENGTH_SHORT).show();
            // The preview opens only after a successful write.
            return;
        }
        Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, PosterPreViewActivity.class);
        intent.putExtra("effect_path", file.getAbsolutePath());
        startActivity(intent);
    }
}
