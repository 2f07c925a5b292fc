/*
 * Shows a grid of two-photo frame thumbnails and hands the tapped position back to the screen that
 * started it. onCreate fills one of two ten-entry drawable lists, chosen by
 * AppConfig.isFreeVersion, and gives it to the nested adapter, which draws one ImageView per
 * entry. onItemClick returns the grid position under the res extra. Both branches hold ten
 * entries, so positions 0 to 9 are valid under either flag value, though they point at different
 * drawables.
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

public class TwoGridFrameSelectorListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private List<Integer> frameList;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selector);

		gridView = (GridView) findViewById(R.id.gv);

		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The font is loaded from AppConfig.fontPath each time the screen is created and is used
		// only for the title.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),AppConfig.fontPath);
		titleView = (TextView) findViewById(R.id.SelectFrame);
		titleView.setTypeface(typeFace);
		titleView.setText(R.string.SelectOneGridFrame);
		gridView.setOnItemClickListener(this);

		frameList = new ArrayList<Integer>();
		
		// The free build holds two101 to two1001 at positions 0 to 9, and the full build holds
		// pip2thumb1 to pip2thumb10 at the same positions. For example, position 3 is two401 or
		// pip2thumb4.
		if(AppConfig.isFreeVersion)
		{
			frameList.add(R.drawable.two101);
			frameList.add(R.drawable.two201);
			frameList.add(R.drawable.two301);
			frameList.add(R.drawable.two401);
			frameList.add(R.drawable.two501);
			frameList.add(R.drawable.two601);
			frameList.add(R.drawable.two701);
			frameList.add(R.drawable.two801);
			frameList.add(R.drawable.two901);
			frameList.add(R.drawable.two1001);
		}
		else
		{
			frameList.add(R.drawable.pip2thumb1);
			frameList.add(R.drawable.pip2thumb2);
			frameList.add(R.drawable.pip2thumb3);
			frameList.add(R.drawable.pip2thumb4);
			frameList.add(R.drawable.pip2thumb5);
			frameList.add(R.drawable.pip2thumb6);
			frameList.add(R.drawable.pip2thumb7);
			frameList.add(R.drawable.pip2thumb8);
			frameList.add(R.drawable.pip2thumb9);
			frameList.add(R.drawable.pip2thumb10);

			
		}
		
		
		

		// The adapter keeps this same list, so the cell order on screen is the order of the adds
		// above.
		TwoGridFrameAdapter fa = new TwoGridFrameAdapter(this, frameList);
		gridView.setAdapter(fa);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is returned unchecked; every tap finishes the screen with RESULT_OK.
		Intent intent = getIntent();
		// Only the position goes back, so a caller that wants the drawable has to rebuild this
		// list under the same flag value.
		intent.putExtra("res", position);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Built the same way as the texture and three-grid adapters: getItem gives the drawable id,
	 * getItemId gives the position, and getView reuses convertView when one is offered.
	 */
	static class TwoGridFrameAdapter extends BaseAdapter {

		private Context context;
		private List<Integer> resIds;

		

		public TwoGridFrameAdapter(Context context, List<Integer> resIds) {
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
			// A new cell is inflated only for a fresh slot; a recycled one just has its image
			// swapped for the entry at this position.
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
