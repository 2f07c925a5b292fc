/*
 * Offers the ten seven-photo layouts in a grid and returns the tapped one's position to the caller
 * in the "res" extra. The title uses the app font from assets, and an ad loads with the screen.
 * The cells come from the two-photo selector's adapter, given this screen's own list. Unlike the
 * border picker, nothing is saved to preferences here.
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

import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig;

/**
 * Grid of the seven-photo layouts (the free set has them only); returns the tapped position.
 */
public class SevenGridFrameSelectorListActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * The grid position returned is the index in this list: seven101 is 0 and seven1001 is 9.
     */
    private final List<Integer> frameList = Arrays.asList(R.drawable.seven101, R.drawable.seven201,
            R.drawable.seven301, R.drawable.seven401, R.drawable.seven501, R.drawable.seven601,
            R.drawable.seven701, R.drawable.seven801, R.drawable.seven901, R.drawable.seven1001);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selector);

        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        TextView titleView = (TextView) findViewById(R.id.SelectFrame);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));
        titleView.setText(R.string.SelectOneGridFrame);

        GridView gridView = (GridView) findViewById(R.id.gv);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new TwoGridFrameSelectorListActivity.TwoGridFrameAdapter(this, frameList));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller's own intent goes back as the result, carrying its extras plus "res".
        Intent intent = getIntent();
        intent.putExtra("res", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
