/*
 * Lets the user pick a sticker image from the app's assets. Eleven buttons each switch the grid to
 * one asset folder, from sticker/sticker1 to sticker/sticker11. For each switch, loadStickers
 * lists that folder's file names and builds a new StickerImageAdapter for them. Tapping a cell
 * stores the sticker's asset path in the static AssetPaths.selectedStickerPath and finishes with
 * RESULT_OK but no data, so the caller must read that static field to learn the choice. The screen
 * stays on and runs fullscreen while open, and the first folder is shown on entry.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AssetPaths;
import unnamed.StickerImageAdapter;

@SuppressWarnings("deprecation")
public class StickerGridActivity extends Activity implements View.OnClickListener {

    TextView titleText;
    GridView stickerGrid;
    HorizontalScrollView stickerScroll;
    /**
     * Asset folder whose stickers are on screen; it is set right before each loadStickers call.
     */
    String selectedFolder;

    ImageButton backButton;
    ImageButton sticker1Button;
    ImageButton sticker10Button;
    ImageButton sticker11Button;
    ImageButton sticker2Button;
    ImageButton sticker3Button;
    ImageButton sticker4Button;
    ImageButton sticker5Button;
    ImageButton sticker6Button;
    ImageButton sticker7Button;
    ImageButton sticker8Button;
    ImageButton sticker9Button;
    /**
     * File names listed from the current folder. The item click listener indexes into this array,
     * so it must line up with the adapter's list.
     */
    String[] stickerNames;

    /**
     * Must run after setContentView, since every lookup reads views from activity_tattoo_grid.
     */
    private void bindViews() {
        stickerGrid = (GridView) findViewById(R.id.tattooGrid);

        backButton = (ImageButton) findViewById(R.id.btnBack);

        sticker1Button = (ImageButton) findViewById(R.id.btn_sticker1);
        sticker2Button = (ImageButton) findViewById(R.id.btn_sticker2);
        sticker3Button = (ImageButton) findViewById(R.id.btn_sticker3);
        sticker4Button = (ImageButton) findViewById(R.id.btn_sticker4);
        sticker5Button = (ImageButton) findViewById(R.id.btn_sticker5);
        sticker6Button = (ImageButton) findViewById(R.id.btn_sticker6);
        sticker7Button = (ImageButton) findViewById(R.id.btn_sticker7);
        sticker8Button = (ImageButton) findViewById(R.id.btn_sticker8);
        sticker9Button = (ImageButton) findViewById(R.id.btn_sticker9);
        sticker10Button = (ImageButton) findViewById(R.id.btn_sticker10);
        sticker11Button = (ImageButton) findViewById(R.id.btn_sticker11);

        titleText = (TextView) findViewById(R.id.txt_title);

        stickerScroll = (HorizontalScrollView) findViewById(R.id.hlv_stickers);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView. KEEP_SCREEN_ON stops the display
        // sleeping while the grid is open, and FULLSCREEN hides the status bar.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tattoo_grid);
        bindViews();
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The first folder is loaded by default, so the grid has content on entry.
        selectedFolder = "sticker/sticker1";
        titleText.setText("Sticker");
        loadStickers(selectedFolder);
        sticker1Button.setOnClickListener(StickerGridActivity.this);
        sticker2Button.setOnClickListener(StickerGridActivity.this);
        sticker3Button.setOnClickListener(StickerGridActivity.this);
        sticker4Button.setOnClickListener(StickerGridActivity.this);
        sticker5Button.setOnClickListener(StickerGridActivity.this);
        sticker6Button.setOnClickListener(StickerGridActivity.this);
        sticker7Button.setOnClickListener(StickerGridActivity.this);
        sticker8Button.setOnClickListener(StickerGridActivity.this);
        sticker9Button.setOnClickListener(StickerGridActivity.this);
        sticker10Button.setOnClickListener(StickerGridActivity.this);
        sticker11Button.setOnClickListener(StickerGridActivity.this);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the bare file names inside the asset folder, not full paths; the click listener
     * joins the folder back on.
     */
    private String[] listStickers(String folder) throws IOException {
        return getAssets().list(folder);
    }

    @Override
    public void onClick(View v) {
        // Each sticker button only swaps the folder and reloads the grid; the actual choice is
        // made by the grid's item click.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btn_sticker1:
                selectedFolder = "sticker/sticker1";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker2:
                selectedFolder = "sticker/sticker2";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker3:
                selectedFolder = "sticker/sticker3";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker4:
                selectedFolder = "sticker/sticker4";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker5:
                selectedFolder = "sticker/sticker5";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker6:
                selectedFolder = "sticker/sticker6";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker7:
                selectedFolder = "sticker/sticker7";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker8:
                selectedFolder = "sticker/sticker8";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker9:
                selectedFolder = "sticker/sticker9";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker10:
                selectedFolder = "sticker/sticker10";
                loadStickers(selectedFolder);
                break;

            case R.id.btn_sticker11:
                selectedFolder = "sticker/sticker11";
                loadStickers(selectedFolder);
                break;
            default:
                break;
        }

    }

    private void loadStickers(final String folder) {
        try {
            // On IOException the stack trace is printed and stickerNames keeps whatever it held
            // before.
            stickerNames = listStickers(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter receives the names copied into a new ArrayList, together with the folder
        // they came from.
        StickerImageAdapter adapter = new StickerImageAdapter(getApplicationContext(), new ArrayList<>(Arrays.asList(stickerNames)), folder);
        stickerGrid.setAdapter(adapter);

        // The listener is replaced on every load. The captured folder and the stickerNames field
        // are both set by this same call, so a tapped position names a file from the folder on
        // screen.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, folder sticker/sticker3 and name a.png give sticker/sticker3/a.png,
                // a path relative to the assets root.
                AssetPaths.selectedStickerPath = folder + "/" + stickerNames[i];
                // No intent is attached; the choice travels only through the static field set
                // above.
                setResult(RESULT_OK);
                finish();

            }
        });
    }
}
