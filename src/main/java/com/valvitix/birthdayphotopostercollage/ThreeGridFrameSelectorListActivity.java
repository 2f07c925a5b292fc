/*
 * Shows a grid of three-photo frame thumbnails and returns the position of the tapped cell to the
 * screen that started it. onCreate picks one of two fixed drawable lists by
 * AppConfig.isFreeVersion and hands it to the nested adapter to draw. onItemClick sends back only
 * the position and closes the screen. The caller has to map that position to a frame using the
 * same ordering and the same flag value, because nothing else about the choice is returned.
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

public class ThreeGridFrameSelectorListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private List<Integer> frameList;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selector);

		gridView = (GridView) findViewById(R.id.gv);

		// The ad request is default and asynchronous; building the grid does not depend on it.
		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				AppConfig.fontPath);
		titleView = (TextView) findViewById(R.id.SelectFrame);
		titleView.setTypeface(typeFace);
		// The title uses the SelectOneGridFrame string, the same one the two-grid screen sets, and
		// both screens share the activity_frame_selector layout.
		titleView.setText(R.string.SelectOneGridFrame);
		// Attaching the listener before the adapter is harmless, because no cell can be tapped
		// until onCreate has returned.
		gridView.setOnItemClickListener(this);

		// A new list is made on every onCreate, so a recreated activity rebuilds it from the flag
		// value at that moment.
		frameList = new ArrayList<Integer>();
		// The free build has 40 entries: ten three* drawables at positions 0 to 9, then thirty
		// round_3 drawables at 10 to 39. For example, position 12 is round_3_301.
		if (AppConfig.isFreeVersion) {

			frameList.add(R.drawable.three101);
			frameList.add(R.drawable.three201);
			frameList.add(R.drawable.three301);
			frameList.add(R.drawable.three401);
			frameList.add(R.drawable.three501);
			frameList.add(R.drawable.three601);
			frameList.add(R.drawable.three701);
			frameList.add(R.drawable.three801);
			frameList.add(R.drawable.three901);
			frameList.add(R.drawable.three1001);

			frameList.add(R.drawable.round_3_101);
			frameList.add(R.drawable.round_3_201);
			frameList.add(R.drawable.round_3_301);
			frameList.add(R.drawable.round_3_401);
			frameList.add(R.drawable.round_3_501);
			frameList.add(R.drawable.round_3_601);
			frameList.add(R.drawable.round_3_701);
			frameList.add(R.drawable.round_3_801);
			frameList.add(R.drawable.round_3_901);
			frameList.add(R.drawable.round_3_1001);
			frameList.add(R.drawable.round_3_1101);
			frameList.add(R.drawable.round_3_1201);
			frameList.add(R.drawable.round_3_1301);
			frameList.add(R.drawable.round_3_1401);
			frameList.add(R.drawable.round_3_1501);
			frameList.add(R.drawable.round_3_1601);
			frameList.add(R.drawable.round_3_1701);
			frameList.add(R.drawable.round_3_1801);
			frameList.add(R.drawable.round_3_1901);
			frameList.add(R.drawable.round_3_2001);
			frameList.add(R.drawable.round_3_2101);
			frameList.add(R.drawable.round_3_2201);
			frameList.add(R.drawable.round_3_2301);
			frameList.add(R.drawable.round_3_2401);
			frameList.add(R.drawable.round_3_2501);
			frameList.add(R.drawable.round_3_2601);
			frameList.add(R.drawable.round_3_2701);
			frameList.add(R.drawable.round_3_2801);
			frameList.add(R.drawable.round_3_2901);
			frameList.add(R.drawable.round_3_3001);
			

		}
			else
			{ // full Version
				// The full build has 15 entries, pip3thumb1 to pip3thumb15 at positions 0 to 14. A
				// position saved under one flag value therefore points at a different frame, or
				// past the end of the list, under the other.
				frameList.add(R.drawable.pip3thumb1);
				frameList.add(R.drawable.pip3thumb2);
				frameList.add(R.drawable.pip3thumb3);
				frameList.add(R.drawable.pip3thumb4);
				frameList.add(R.drawable.pip3thumb5);
				frameList.add(R.drawable.pip3thumb6);
				frameList.add(R.drawable.pip3thumb7);
				frameList.add(R.drawable.pip3thumb8);
				frameList.add(R.drawable.pip3thumb9);
				frameList.add(R.drawable.pip3thumb10);
				frameList.add(R.drawable.pip3thumb11);
				frameList.add(R.drawable.pip3thumb12);
				frameList.add(R.drawable.pip3thumb13);
				frameList.add(R.drawable.pip3thumb14);
				frameList.add(R.drawable.pip3thumb15);
				
				
				
				
				
			}
		// The adapter holds this same list object, so grid positions and frameList indexes match
		// one to one.
		ThreeGridFrameAdapter fa = new ThreeGridFrameAdapter(this, frameList);
		gridView.setAdapter(fa);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = getIntent();
		// The position goes back as an int extra under the key res, the same key the texture and
		// two-grid screens use.
		intent.putExtra("res", position);
		// The original launching intent is reused to carry the extra back.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Draws one thumbnail per list entry in the item_stickers cell layout, as the other pickers
	 * do. getItemId is simply the position, which is also what onItemClick returns.
	 */
	static class ThreeGridFrameAdapter extends BaseAdapter {

		private Context context;
		private List<Integer> resIds;

		

		public ThreeGridFrameAdapter(Context context, List<Integer> resIds) {
			this.context = context;
			this.resIds = resIds;
		}

		@Override
		public int getCount() {
			return resIds.size();
		}

		public Integer getResId(int position) {
			return resIds.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getResId(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells skip inflation and only get a new image, so scrolling through the
			// 40-entry free list reuses views instead of creating one per entry.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_stickers, null);
			}

			ImageView sticker = (ImageView) convertView
					.findViewById(R.id.iv_sticker);
			sticker.setImageResource(getResId(position));
			return convertView;
		}
	}

}
