/*
 * Runs the home screen. It loads a native banner and an interstitial, asks for camera and storage
 * permission on Android 6 and later, and routes each button to another screen. The start and PIP
 * collage buttons set the shared AppConfig.isFreeVersion flag (true and false respectively) before
 * opening GridActivity and finishing. The effect button runs a two-step result chain: pickImage
 * opens the gallery under PICK_IMAGE1, onActivityResult passes the chosen URI to the Aviary editor
 * under PICK_IMAGE1_AVIARY, and when that returns showSavedPoster opens the newest file in
 * Pictures. Back shows the loaded interstitial first when possible, then restarts into
 * GridActivity1 in a fresh task.
 */
package com.valvitix.birthdayphotopostercollage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import android.support.v4.content.ContextCompat;
import unnamed.BaseActivity;

@SuppressWarnings("deprecation")
public class StartActivity extends BaseActivity {

    ImageView startButton;
    /**
     * Filled by showSavedPoster with the Pictures folder contents, sorted oldest to newest.
     */
    File[] pictureFiles;
    /**
     * Collects absolute paths on each showSavedPoster call. Entries are appended and nothing here
     * clears them, so a second call adds the folder's paths again.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    RelativeLayout rootLayout;
    private GridLayoutManager gridLayoutManager;
    private InterstitialAd interstitialAd;

    /**
     * Records where the PICK_IMAGE1 result came from: 2 is set by pickImage for the gallery, and 1
     * selects cameraUri. onActivityResult returns without editing for any other value.
     */
    private int imageSource;
    private Uri cameraUri;
    Uri imageUri;
    /**
     * Request codes that tell onActivityResult which step of the pick-then-edit chain has
     * returned.
     */
    final private int PICK_IMAGE1_AVIARY = 222;
    final private int PICK_IMAGE1 = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23. Only a denied CAMERA permission triggers the
        // request, which then asks for all three permissions together under request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission == PackageManager.PERMISSION_DENIED) {

                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        }

        setContentView(R.layout.start_activity);
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Preloads the interstitial that onBackPressed shows. The click listeners below replace
        // this field with ads of their own.
        loadInterstitial();
        /** set view */

        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new StartButtonClickListener());
        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(),
                        GalleryActivity.class));
            }
        });

        findViewById(R.id.ivEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickImage(PICK_IMAGE1);
            }
        });

        findViewById(R.id.ivPipCollage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.full));

                AdRequest ar = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                interstitialAd.loadAd(ar);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                // Shared static flag: this button sets false, the start button sets true, and both
                // then open the same GridActivity.
                AppConfig.isFreeVersion = false;
                Intent intent = new Intent(StartActivity.this, GridActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Closes the home screen right after launching GridActivity, so it is not left
                // beneath it in the back stack.
                finish();

            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.RLayout);
        gridLayoutManager = new GridLayoutManager(StartActivity.this, 3);

        // Kept in the shared AppConfig static, where any screen can read the font without loading
        // the asset again.
        AppConfig.appTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConfig.fontPath);

        // Makes sure the external Pictures folder exists. showSavedPoster later reads the newest
        // file from this same folder.
        File pictures = new File(Environment.getExternalStorageDirectory()
                + "/Pictures");
        if (!pictures.exists()) {
            pictures.mkdir();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int
            resultCode, final Intent returnedIntent) {

        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE1:
                    if (imageSource == 1) {
                        imageUri = cameraUri;
                    } else if (imageSource == 2) {
                        // returnedIntent is read only on this gallery branch, where the picker
                        // supplies the chosen content URI.
                        imageUri = returnedIntent.getData();
                        Log.e("CALL", "URL :- " + imageUri);
                    } else
                        return;
                    // Hands the chosen image to the Aviary editor; its result comes back under
                    // PICK_IMAGE1_AVIARY.
                    Intent i = new AviaryIntent.Builder(getApplicationContext())
                            .setData(imageUri)
                            .build();
                    startActivityForResult(i, PICK_IMAGE1_AVIARY);
                    break;
                case PICK_IMAGE1_AVIARY:
                    System.out.println("IMAGE SAVED.");
                    Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                    // The edited result is found by timestamp rather than from the returned
                    // intent: the newest file in Pictures is opened.
                    showSavedPoster();
                    break;

            }
        }
    }

    /**
     * Opens the preview for the newest file in Pictures and stores that path in preferences.
     * An empty or unreadable folder opens nothing.
     */
    public void showSavedPoster() {
        File folder = new File(Environment.getExternalStorageDirectory(),
                "Pictures/");
        if (folder.isDirectory()) {
            pictureFiles = folder.listFiles();
            if (pictureFiles == null || pictureFiles.length == 0) {
                return;
            }
            // Sorts ascending by last-modified time, so the final element is the newest. For
            // example, times 100, 300 and 200 sort to 100, 200, 300, and index length - 1 picks
            // the file stamped 300.
            Arrays.sort(pictureFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            Log.e("CALL", "Path :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath());
            Intent intent = new Intent(getApplicationContext(), PosterPreViewActivity.class);
            intent.putExtra("effect_path", pictureFiles[pictureFiles.length - 1].getAbsolutePath());
            // The same newest path goes both to the preview's effect_path extra and to
            // preferences.
            PreferenceManager.setEffectUrl(pictureFiles[pictureFiles.length - 1].getAbsolutePath());
            startActivity(intent);
            for (int i = 0; i < pictureFiles.length; i++) {
                savedPaths.add(pictureFiles[i].getAbsolutePath());
            }
        }
    }

    public void pickImage(int code) {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), code);
        // The picker's result arrives later through onActivityResult on the main thread. Setting
        // imageSource after the launch therefore still happens before the PICK_IMAGE1 branch reads
        // it.
        imageSource = 2;
    }

    /**
     * Replaces the field with a new ad and starts loading it; isLoaded stays false until that load
     * completes.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // If the ad is not ready yet, back leaves at once instead of waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is attached after show, and navigation happens only in onAdClosed, so
            // GridActivity1 opens once the user dismisses the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadInterstitial();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), GridActivity1.class);
                    // CLEAR_TASK with NEW_TASK empties the current task, so GridActivity1 becomes
                    // its only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            finish();
            Intent intent = new Intent(getApplicationContext(), GridActivity1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Handles the main start button. It loads a fresh interstitial that is shown once loaded, sets
     * isFreeVersion to true, then opens GridActivity and closes this screen. It differs from the
     * PIP collage handler only in the flag value.
     */
    class StartButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.full));

            AdRequest ar = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            interstitialAd.loadAd(ar);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });

            AppConfig.isFreeVersion = true;
            Intent intent = new Intent(StartActivity.this, GridActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

}
