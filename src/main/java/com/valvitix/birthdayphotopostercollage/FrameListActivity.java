/*
 * Lets the user pick a border frame from a grid and hands the choice back to the caller. onCreate
 * loads an ad, sets the title in the app font from assets, and fills the grid with frameIds
 * through the texture screen's adapter. onItemClick saves the tapped position as a preference
 * string and returns it in the "res" extra before closing.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;

/**
 * Grid of frame borders; the tapped position is stored with setFrameId and returned as "res".
 */
public class FrameListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Filled when the class loads, since the editors map a stored position to its border without
     * opening this screen. Position 0 is "none".
     */
    public static List<Integer> frameIds = new ArrayList<Integer>(Arrays.asList(R.drawable.none,
            R.drawable.border1, R.drawable.border2, R.drawable.border3, R.drawable.border4, R.drawable.border5));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selector);

        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        TextView titleView = (TextView) findViewById(R.id.SelectFrame);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));
        titleView.setText("Select Frame");

        GridView gridView = (GridView) findViewById(R.id.gv);
        gridView.setOnItemClickListener(this);
        // TextureListActivity's adapter is reused with the frameIds list, so a tapped position is
        // also an index into frameIds: position 2 is border2.
        gridView.setAdapter(new TextureListActivity.TextureAdapter(this, frameIds));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The launching intent is reused as the result, so any extras the caller put in it come
        // back along with "res".
        Intent intent = getIntent();
        intent.putExtra("res", position);
        // The position is saved as text, so picking "none" stores "0".
        PreferenceManager.setFrameId(String.valueOf(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
