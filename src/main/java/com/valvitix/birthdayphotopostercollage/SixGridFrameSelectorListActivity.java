/*
 * Shows a grid of 25 six-photo frame drawables and hands the tapped position back to the activity
 * that started it. onCreate builds the ordered list of drawable ids, and FrameAdapter draws one
 * image per cell from it. onItemClick returns only the index, not the drawable id, in the "res"
 * extra with RESULT_OK. The caller therefore depends on the list order staying fixed: the ten six*
 * frames take positions 0 to 9 and the fifteen round_6_* frames take positions 10 to 24.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

@SuppressWarnings("deprecation")
public class SixGridFrameSelectorListActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Ordered drawable ids. A cell's grid position is its index here, and that index is the value
     * returned to the caller.
     */
    private List<Integer> frameResIds;
    TextView titleText;
    private GridView frameGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selector);

        frameGrid = (GridView) findViewById(R.id.gv);

        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        Typeface face = Typeface.createFromAsset(this.getAssets(), AppConfig.fontPath);
        titleText = (TextView) findViewById(R.id.SelectFrame);
        titleText.setTypeface(face);
        titleText.setText(R.string.SelectOneGridFrame);
        frameGrid.setOnItemClickListener(this);
        // Order matters here. Adding, removing or reordering entries shifts the index returned for
        // every later frame. For example, round_6_301 is now position 12: the 10 six* entries plus
        // index 2 within the round group.
        frameResIds = new ArrayList<>();
        frameResIds.add(R.drawable.six101);
        frameResIds.add(R.drawable.six201);
        frameResIds.add(R.drawable.six301);
        frameResIds.add(R.drawable.six401);
        frameResIds.add(R.drawable.six501);
        frameResIds.add(R.drawable.six601);
        frameResIds.add(R.drawable.six701);
        frameResIds.add(R.drawable.six801);
        frameResIds.add(R.drawable.six901);
        frameResIds.add(R.drawable.six1001);

        frameResIds.add(R.drawable.round_6_101);
        frameResIds.add(R.drawable.round_6_201);
        frameResIds.add(R.drawable.round_6_301);
        frameResIds.add(R.drawable.round_6_401);
        frameResIds.add(R.drawable.round_6_501);
        frameResIds.add(R.drawable.round_6_601);
        frameResIds.add(R.drawable.round_6_701);
        frameResIds.add(R.drawable.round_6_801);
        frameResIds.add(R.drawable.round_6_901);
        frameResIds.add(R.drawable.round_6_1001);
        frameResIds.add(R.drawable.round_6_1101);
        frameResIds.add(R.drawable.round_6_1201);
        frameResIds.add(R.drawable.round_6_1301);
        frameResIds.add(R.drawable.round_6_1401);
        frameResIds.add(R.drawable.round_6_1501);

        frameGrid.setAdapter(new FrameAdapter(this, frameResIds));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The launching intent itself is reused as the result, so any extras it arrived with go
        // back too, alongside the tapped position under "res".
        Intent result = getIntent();
        result.putExtra("res", i);
        setResult(RESULT_OK, result);
        finish();
    }

    static class FrameAdapter extends BaseAdapter {
        private List<Integer> items;
        private Context      context;

        public FrameAdapter(Context context, List<Integer> items) {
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
            // The position doubles as the id, since the list holds no separate key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled cell view when the grid offers one and inflates item_stickers
            // only when there is none. Either way the image is reset for position i, so a recycled
            // cell never keeps its old frame.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_stickers, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_sticker);
            imageView.setImageResource(getResId(i));

            return view;
        }
    }
}
