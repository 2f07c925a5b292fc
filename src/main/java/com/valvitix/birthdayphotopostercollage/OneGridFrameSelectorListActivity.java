/*
 * Shows a grid of frame thumbnails and returns the index of the one the user taps to the activity
 * that started it. onCreate inflates the layout, starts a banner ad request and applies the custom
 * font to the title. It then fills frameIds with 10 drawables when AppConfig.isFreeVersion is set,
 * or with 119 drawables otherwise, and gives that list to ThumbnailAdapter. onItemClick sends the
 * tapped position back as the "res" extra with RESULT_OK and closes the screen. The result is a
 * list index, not a drawable id, so whatever reads "res" must use the same order as this list.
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

/**
 * Acts as its own grid click listener, so the selection logic sits in onItemClick rather than in a
 * separate handler object.
 */
public class OneGridFrameSelectorListActivity extends Activity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Built once in onCreate and handed to the adapter by reference. Its order fixes which index
     * each thumbnail returns, so reordering or inserting entries changes the meaning of every
     * later result.
     */
    private List<Integer> frameIds;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selector);
        // Both casts depend on activity_frame_selector declaring these ids with these view types.
        // A missing id gives null and fails on the next call, and a different type throws
        // ClassCastException.
        gridView = (GridView) findViewById(R.id.gv);
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);

        // A default request with no extra targeting. The ad loads on its own, so the grid does not
        // wait for it.
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // The font is read from assets at the path in AppConfig. If that file is absent, Typeface
        // creation throws and onCreate does not finish.
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
        titleView = (TextView) findViewById(R.id.SelectFrame);
        titleView.setTypeface(typeface);
        // The typeface is applied before the text is set, so the title shows in the custom font.
        titleView.setText(R.string.SelectOneGridFrame);

        // The listener only fires once the adapter below has filled the grid.
        gridView.setOnItemClickListener(this);
        frameIds = new ArrayList<Integer>();
        // The two branches build lists of different lengths, 10 and 119 entries. The same index
        // therefore points to a different frame depending on the build flag.
        if (AppConfig.isFreeVersion) {
            frameIds.add(R.drawable.one101);
            frameIds.add(R.drawable.one201);
            frameIds.add(R.drawable.one301);
            frameIds.add(R.drawable.one401);
            frameIds.add(R.drawable.one501);

            frameIds.add(R.drawable.one601);
            frameIds.add(R.drawable.one701);
            frameIds.add(R.drawable.one801);
            frameIds.add(R.drawable.one901);
            frameIds.add(R.drawable.one1001);
        } else {
            // The paid list is ordered by the number in each resource name, so position 0 is
            // pip1thumb1 and position 118 is pip1thumb119.
            frameIds.add(R.drawable.pip1thumb1);
            frameIds.add(R.drawable.pip1thumb2);
            frameIds.add(R.drawable.pip1thumb3);
            frameIds.add(R.drawable.pip1thumb4);
            frameIds.add(R.drawable.pip1thumb5);

            frameIds.add(R.drawable.pip1thumb6);
            frameIds.add(R.drawable.pip1thumb7);
            frameIds.add(R.drawable.pip1thumb8);
            frameIds.add(R.drawable.pip1thumb9);
            frameIds.add(R.drawable.pip1thumb10);

            frameIds.add(R.drawable.pip1thumb11);
            frameIds.add(R.drawable.pip1thumb12);
            frameIds.add(R.drawable.pip1thumb13);
            frameIds.add(R.drawable.pip1thumb14);
            frameIds.add(R.drawable.pip1thumb15);
            frameIds.add(R.drawable.pip1thumb16);
            frameIds.add(R.drawable.pip1thumb17);
            frameIds.add(R.drawable.pip1thumb18);
            frameIds.add(R.drawable.pip1thumb19);
            frameIds.add(R.drawable.pip1thumb20);
            frameIds.add(R.drawable.pip1thumb21);
            frameIds.add(R.drawable.pip1thumb22);
            frameIds.add(R.drawable.pip1thumb23);
            frameIds.add(R.drawable.pip1thumb24);
            frameIds.add(R.drawable.pip1thumb25);
            frameIds.add(R.drawable.pip1thumb26);
            frameIds.add(R.drawable.pip1thumb27);
            frameIds.add(R.drawable.pip1thumb28);
            frameIds.add(R.drawable.pip1thumb29);
            frameIds.add(R.drawable.pip1thumb30);
            frameIds.add(R.drawable.pip1thumb31);
            frameIds.add(R.drawable.pip1thumb32);
            frameIds.add(R.drawable.pip1thumb33);
            frameIds.add(R.drawable.pip1thumb34);
            frameIds.add(R.drawable.pip1thumb35);
            frameIds.add(R.drawable.pip1thumb36);
            frameIds.add(R.drawable.pip1thumb37);
            frameIds.add(R.drawable.pip1thumb38);
            frameIds.add(R.drawable.pip1thumb39);
            frameIds.add(R.drawable.pip1thumb40);
            frameIds.add(R.drawable.pip1thumb41);
            frameIds.add(R.drawable.pip1thumb42);
            frameIds.add(R.drawable.pip1thumb43);
            frameIds.add(R.drawable.pip1thumb44);
            frameIds.add(R.drawable.pip1thumb45);

            frameIds.add(R.drawable.pip1thumb46);
            frameIds.add(R.drawable.pip1thumb47);
            frameIds.add(R.drawable.pip1thumb48);
            frameIds.add(R.drawable.pip1thumb49);
            frameIds.add(R.drawable.pip1thumb50);
            frameIds.add(R.drawable.pip1thumb51);
            frameIds.add(R.drawable.pip1thumb52);
            frameIds.add(R.drawable.pip1thumb53);
            frameIds.add(R.drawable.pip1thumb54);
            frameIds.add(R.drawable.pip1thumb55);
            frameIds.add(R.drawable.pip1thumb56);
            frameIds.add(R.drawable.pip1thumb57);
            frameIds.add(R.drawable.pip1thumb58);
            frameIds.add(R.drawable.pip1thumb59);
            frameIds.add(R.drawable.pip1thumb60);
            frameIds.add(R.drawable.pip1thumb61);
            frameIds.add(R.drawable.pip1thumb62);
            frameIds.add(R.drawable.pip1thumb63);
            frameIds.add(R.drawable.pip1thumb64);
            frameIds.add(R.drawable.pip1thumb65);
            frameIds.add(R.drawable.pip1thumb66);
            frameIds.add(R.drawable.pip1thumb67);
            frameIds.add(R.drawable.pip1thumb68);
            frameIds.add(R.drawable.pip1thumb69);
            frameIds.add(R.drawable.pip1thumb70);
            frameIds.add(R.drawable.pip1thumb71);
            frameIds.add(R.drawable.pip1thumb72);
            frameIds.add(R.drawable.pip1thumb73);
            frameIds.add(R.drawable.pip1thumb74);
            frameIds.add(R.drawable.pip1thumb75);

            frameIds.add(R.drawable.pip1thumb76);
            frameIds.add(R.drawable.pip1thumb77);
            frameIds.add(R.drawable.pip1thumb78);
            frameIds.add(R.drawable.pip1thumb79);
            frameIds.add(R.drawable.pip1thumb80);
            frameIds.add(R.drawable.pip1thumb81);
            frameIds.add(R.drawable.pip1thumb82);
            frameIds.add(R.drawable.pip1thumb83);
            frameIds.add(R.drawable.pip1thumb84);
            frameIds.add(R.drawable.pip1thumb85);
            frameIds.add(R.drawable.pip1thumb86);
            frameIds.add(R.drawable.pip1thumb87);
            frameIds.add(R.drawable.pip1thumb88);
            frameIds.add(R.drawable.pip1thumb89);
            frameIds.add(R.drawable.pip1thumb90);
            frameIds.add(R.drawable.pip1thumb91);
            frameIds.add(R.drawable.pip1thumb92);
            frameIds.add(R.drawable.pip1thumb93);
            frameIds.add(R.drawable.pip1thumb94);
            frameIds.add(R.drawable.pip1thumb95);
            frameIds.add(R.drawable.pip1thumb96);
            frameIds.add(R.drawable.pip1thumb97);
            frameIds.add(R.drawable.pip1thumb98);
            frameIds.add(R.drawable.pip1thumb99);
            frameIds.add(R.drawable.pip1thumb100);
            frameIds.add(R.drawable.pip1thumb101);
            frameIds.add(R.drawable.pip1thumb102);
            frameIds.add(R.drawable.pip1thumb103);
            frameIds.add(R.drawable.pip1thumb104);
            frameIds.add(R.drawable.pip1thumb105);
            frameIds.add(R.drawable.pip1thumb106);
            frameIds.add(R.drawable.pip1thumb107);
            frameIds.add(R.drawable.pip1thumb108);
            frameIds.add(R.drawable.pip1thumb109);
            frameIds.add(R.drawable.pip1thumb110);

            frameIds.add(R.drawable.pip1thumb111);
            frameIds.add(R.drawable.pip1thumb112);
            frameIds.add(R.drawable.pip1thumb113);
            frameIds.add(R.drawable.pip1thumb114);
            frameIds.add(R.drawable.pip1thumb115);
            frameIds.add(R.drawable.pip1thumb116);
            frameIds.add(R.drawable.pip1thumb117);
            frameIds.add(R.drawable.pip1thumb118);
            frameIds.add(R.drawable.pip1thumb119);
        }
        // The adapter keeps the same list instance. Any later change to frameIds needs
        // notifyDataSetChanged on the adapter before the grid shows it.
        gridView.setAdapter(new ThumbnailAdapter(this, frameIds));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The launching intent is reused as the result, so any extras the caller put on it are
        // sent back beside "res".
        Intent i = getIntent();
        // Positions are zero-based. Tapping the third thumbnail returns 2.
        i.putExtra("res", position);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Declared static so it holds no hidden reference to the activity. It keeps only the Context
     * and list passed to its constructor.
     */
    static class ThumbnailAdapter extends BaseAdapter {

        private Context context;
        private List<Integer> thumbnailIds;

        /**
         * Returns the boxed drawable id found through getItemAt, not the view or the position.
         */
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ThumbnailAdapter(Context context, List<Integer> thumbnailIds) {
            this.context = context;
            this.thumbnailIds = thumbnailIds;
        }

        @Override
        public int getCount() {
            return thumbnailIds.size();
        }

        /**
         * List.get throws IndexOutOfBoundsException for any position outside 0 to getCount() minus
         * 1. The grid only asks for positions inside that range.
         */
        public Integer getItemAt(int position) {
            return thumbnailIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid passes recycled views back in. A new item_stickers view is inflated only
            // when there is none to reuse, which limits inflation to about one view per visible
            // cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_stickers, null);
            }
            // The ImageView is looked up on every call because no holder is cached on the view.
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_sticker);
            // The image is set on every call, including for recycled views. A reused cell
            // therefore never keeps the thumbnail of its earlier position.
            iv.setImageResource(getItemAt(position));
            return convertView;
        }
    }
}
