/*
 * Shows a grid of sticker drawables from the static stickerResIds list and returns the tapped
 * position to the caller. onCreate resets the list to a new empty ArrayList and gives that same
 * object to StickerAdapter, which draws each id on a white background. onItemClick accepts a cell
 * only when its id is positive. It then returns the position in the "res" extra with RESULT_OK and
 * also saves it as a string in PreferenceManager.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

public class StickerListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Public and static, so other classes can reach it. onCreate replaces it with a new empty list
     * each time the screen opens, and the adapter reads the size of that instance.
     */
    public static List<Integer> stickerResIds;

    TextView titleText;
    private GridView stickerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selector);
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        Typeface face = Typeface.createFromAsset(this.getAssets(), AppConfig.fontPath);
        titleText = (TextView) findViewById(R.id.SelectFrame);
        titleText.setTypeface(face);
        titleText.setText("Select Sticker");

        stickerGrid = (GridView) findViewById(R.id.gv);
        stickerGrid.setOnItemClickListener(this);
        stickerResIds = new ArrayList<>();

        stickerGrid.setAdapter(new StickerAdapter(this, stickerResIds));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int res1 = stickerResIds.get(i);
        Log.e("CALL", "Res1 :- " + res1);
        // Ids of zero or below are skipped and the screen stays open; a valid resource id is
        // positive.
        if (res1 > 0) {
            // The incoming intent is returned as the result, carrying its original extras plus
            // "res".
            Intent result = getIntent();
            result.putExtra("res", i);
            // The position is saved as a string; for example, position 4 is stored as "4".
            PreferenceManager.setStickerPosition(String.valueOf(i));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    static class StickerAdapter extends BaseAdapter {
        private List<Integer> items;
        private Context      context;

        public StickerAdapter(Context context, List<Integer> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getResId(i);
        }

        public Integer getResId(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_stickers, null);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_sticker);
            imageView.setImageResource(getResId(i));
            // Set on every bind, including recycled views, so each cell shows a white background.
            imageView.setBackgroundColor(Color.WHITE);
            return view;
        }
    }
}
