/*
 * Lists the image files under external storage's Pictures folder as a grid of thumbnails, most
 * recently modified first, and opens the preview screen for a tapped one. onCreate reads and sorts
 * the folder once into pictures. The adapter and onItemClick both read that list, so a grid
 * position is the same index in both. Subfolders are skipped, and a missing or unreadable folder
 * leaves the grid empty. Each cell's thumbnail is decoded when the grid asks for that cell.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PhotoGridAdapter;

/**
 * The user's creations: a grid of the pictures in external Pictures/, newest first. A tap
 * previews one.
 */
public class GalleryActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Target size passed to PhotoGridAdapter.decodeSampled for each cell's bitmap.
     */
    private static final int THUMBNAIL_SIZE = 240;

    /**
     * Filled once in onCreate and not changed afterwards, so the adapter's positions and
     * onItemClick's lookups stay in step.
     */
    private final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the frame selector layout for its ad slot, title and grid.
        setContentView(R.layout.activity_frame_selector);

        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        ((TextView) findViewById(R.id.SelectFrame)).setText("My Creations");

        // listFiles returns null when the folder doesn't exist or can't be read, hence the check
        // below.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        if (files != null) {
            // Descending by lastModified because the comparator compares b against a: a file
            // modified at 2000 ms comes before one modified at 1000 ms.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Only plain files are kept, so directories inside Pictures never reach the grid.
                if (file.isFile()) {
                    pictures.add(file);
                }
            }
        }
        GridView gridView = (GridView) findViewById(R.id.gv);
        gridView.setAdapter(new PictureAdapter(this, pictures));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PosterPreViewActivity.class);
        // The absolute path goes in "effect_path", the extra PosterPreViewActivity decodes.
        intent.putExtra("effect_path", pictures.get(position).getAbsolutePath());
        startActivity(intent);
    }

    static class PictureAdapter extends BaseAdapter {
        private final Context context;
        private final List<File> files;

        PictureAdapter(Context context, List<File> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when the grid offers one, but the bitmap is still decoded
            // again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_stickers, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.iv_sticker)).setImageBitmap(
                    PhotoGridAdapter.decodeSampled(files.get(position).getAbsolutePath(), THUMBNAIL_SIZE));
            return convertView;
        }
    }
}
