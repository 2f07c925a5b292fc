/*
 * Shows a grid of background texture thumbnails and returns the position of the tapped one to the
 * screen that started it. A static list of drawable ids, chosen by AppConfig.isFreeVersion, is
 * built when the class loads and again in onCreate. The nested adapter draws that list cell by
 * cell, and onItemClick reads the same static list to check the tap before saving the position
 * through PreferenceManager and finishing with RESULT_OK. The result carries a position, not a
 * drawable id, so it only maps back to an image through textureIds built under the same flag
 * value.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class TextureListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	/**
	 * Static so other classes can map a saved position back to a drawable; it is built when the
	 * class loads and rebuilt on every onCreate, so positions only mean something for the list
	 * built under the current AppConfig.isFreeVersion value.
	 */
	public static List<Integer> textureIds;

	static {
		// Runs once when the class is first initialised, so textureIds already holds a list even
		// if onCreate has never run.
		fillTextureIds();
	}
	TextView titleView,backgroundLabelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_texture_selector);

		// The ad is requested with a default AdRequest and loads asynchronously; the grid below is
		// built without waiting for it.
		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The font is loaded from AppConfig.fontPath on every onCreate and is applied only to the
		// title, not to the label looked up below.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				AppConfig.fontPath);

		titleView = (TextView) findViewById(R.id.SelectFrame);
		backgroundLabelView=(TextView)findViewById(R.id.tvBackGround4);
		titleView.setTypeface(typeFace);
		
		// The heading follows the same flag that fillTextureIds uses to pick its list, so the
		// title and the thumbnails stay in step.
		if(AppConfig.isFreeVersion)
		{
		titleView.setText("Select Texture");
		}
		else
		{
			titleView.setText("Select Background");	
		}

		gridView = (GridView) findViewById(R.id.gv);
		gridView.setOnItemClickListener(this);

		// Rebuilt here so the list reflects AppConfig.isFreeVersion as it is now. It must run
		// before the adapter is made, because fillTextureIds replaces the list object rather than
		// clearing it.
		fillTextureIds();

		// The adapter keeps its own reference to this list while onItemClick reads the static
		// field, so the two agree only until fillTextureIds is called again.
		TextureAdapter ta = new TextureAdapter(this, textureIds);
		gridView.setAdapter(ta);

	}

	/**
	 * Builds textureIds for the current AppConfig.isFreeVersion. Runs when the class loads too, so
	 * an editor can map a stored position to its drawable before this screen was ever opened.
	 */
	static void fillTextureIds() {
		// A fresh ArrayList on each call, so an adapter already holding the old list keeps showing
		// it unchanged.
		textureIds = new ArrayList<Integer>();
		// The free build has 38 entries (none at index 0, then 37 textures); the full build has 16
		// (none plus fifteen posterbgframe drawables). The order of the adds defines the positions
		// that get saved, so inserting or reordering an entry shifts every later position.
		if (AppConfig.isFreeVersion) {

			//first item none
			textureIds.add(R.drawable.none);
			
			textureIds.add(R.drawable.texture_1);
			textureIds.add(R.drawable.texture_3);
			textureIds.add(R.drawable.texture_4);
			textureIds.add(R.drawable.texture_6);
			textureIds.add(R.drawable.texture_7);

			textureIds.add(R.drawable.texture_12);
			textureIds.add(R.drawable.texture_13);
			textureIds.add(R.drawable.texture_14);
			textureIds.add(R.drawable.texture_15);
			textureIds.add(R.drawable.texture_16);
			
			textureIds.add(R.drawable.texture_17);
			textureIds.add(R.drawable.texture_18);

			textureIds.add(R.drawable.texture_21);
			textureIds.add(R.drawable.texture_22);
			textureIds.add(R.drawable.texture_23);
			textureIds.add(R.drawable.texture_24);
			textureIds.add(R.drawable.texture_26);
			textureIds.add(R.drawable.texture_27);
			textureIds.add(R.drawable.texture_28);
			textureIds.add(R.drawable.texture_29);
			textureIds.add(R.drawable.texture_30);
			textureIds.add(R.drawable.texture_33);
			textureIds.add(R.drawable.texture_35);
			
			textureIds.add(R.drawable.texture_39);
			textureIds.add(R.drawable.texture_41);
			textureIds.add(R.drawable.texture_42);
			textureIds.add(R.drawable.texture_44);

			textureIds.add(R.drawable.textuares1);
			textureIds.add(R.drawable.textuares2);
			textureIds.add(R.drawable.textuares3);
			textureIds.add(R.drawable.textuares4);
			textureIds.add(R.drawable.textuares5);			
			textureIds.add(R.drawable.textuares6);
			textureIds.add(R.drawable.textuares7);			
			textureIds.add(R.drawable.textuares8);
			textureIds.add(R.drawable.textuares9);
			textureIds.add(R.drawable.textuares10);
			


		} else {
			// full version
			//first item none
			textureIds.add(R.drawable.none);
			textureIds.add(R.drawable.posterbgframe1);
			textureIds.add(R.drawable.posterbgframe2);
			textureIds.add(R.drawable.posterbgframe3);
			textureIds.add(R.drawable.posterbgframe4);
			textureIds.add(R.drawable.posterbgframe5);
			textureIds.add(R.drawable.posterbgframe6);
			textureIds.add(R.drawable.posterbgframe7);
			textureIds.add(R.drawable.posterbgframe8);
			textureIds.add(R.drawable.posterbgframe9);
			textureIds.add(R.drawable.posterbgframe10);
			textureIds.add(R.drawable.posterbgframe11);
			
			textureIds.add(R.drawable.posterbgframe12);
			textureIds.add(R.drawable.posterbgframe13);
			textureIds.add(R.drawable.posterbgframe14);
			textureIds.add(R.drawable.posterbgframe15);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list index equals the grid position because the adapter draws resIds in order. For
		// example, in the free list a tap on the third cell gives position 2, which is texture_3.
		int res = textureIds.get(position);
		Log.e("CALL", "Res1 :- " + res);
		// The screen closes only when the looked-up id is above zero; otherwise the tap is ignored
		// and the grid stays open.
		if (res > 0) {
			Intent intent = getIntent();
			// The extra holds the position, not res, so the receiver has to index textureIds
			// itself to reach the drawable.
			intent.putExtra("res", position);
			// The position is also stored as a string, so it can be read back later without this
			// result intent.
			PreferenceManager.setTexturePosition(String.valueOf(position));
			setResult(RESULT_OK, intent);
			// Choosing a texture clears the shared AppConfig.useBackgroundColor flag before the
			// screen closes.
			AppConfig.useBackgroundColor=false;
			finish();
		}
	}

	/**
	 * Binds each list entry to one grid cell, using the list exactly as passed. getItem gives the
	 * drawable id and getItemId gives the position.
	 */
	static class TextureAdapter extends BaseAdapter {

		private Context context;
		private List<Integer> resIds;

		

		public TextureAdapter(Context context, List<Integer> resIds) {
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
			// A cell is inflated only when no recycled view is offered. Reused cells just get
			// their image replaced, so any other state set on a cell would carry over to the next
			// position it shows.
			if (convertView == null) {
				// Inflating with a null parent drops the root layout params from item_stickers;
				// the GridView applies its own.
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
