/*
 * Lets the user place two photos inside a pair of shaped masks, pick a layout, a background colour
 * or texture and a border, send either photo to an external editor, and save the collage for the
 * poster screen. onCreate reads both photo paths from PreferenceManager, sizes the canvas and
 * starts LoadImagesTask. That task decodes the photos off the UI thread, then wraps each in a
 * DraggableBitmapView inside its mask. AppConfig.gridColumns is shared state that picks the masks,
 * overlay and poster background, and the layout selector rewrites it. The last touched photo is
 * stored in PreferenceManager for the edit button and reloadEditedImage.
 */
package com.valvitix.birthdayphotopostercollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.valvitix.birthdayphotopostercollage.utilsFiles.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.AppConfig;
import android.support.v7.app.ActionBar;
import unnamed.BaseActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import unnamed.PointerTracker;
import unnamed.Vector2D;

/**
 * Implements the colour picker listener so that onColorSelected receives the background colour
 * chosen from the dialog opened by the colour button.
 */
public class EditorActivity_2Grid extends BaseActivity implements ColorPickerDialogListener {
    private final int pickRequestCode = 111;
    /**
     * Request code for the external photo editor; onActivityResult matches it to reload the edited
     * file. The layout selector, texture list and frame list use the literal codes 100, 16 and 17
     * instead.
     */
    private final int editRequestCode = 222;

    /**
     * Filled by reloadEditedImage with the absolute path of every file in Pictures/, in order from
     * oldest to newest modification time.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Listing of Pictures/ taken by reloadEditedImage, sorted oldest to newest so that the last
     * entry is the most recently modified file.
     */
    File[] mediaFiles;
    /**
     * Path of the first photo, read from PreferenceManager in onCreate; a null value ends the
     * activity before anything is loaded.
     */
    private String imagePath1;
    private Resources resources;
    private Context context;
    private FrameLayout inflateContainer;
    private FrameLayout mainFrameLayout;
    private Display display;
    /**
     * Display width in pixels; used both as the side of the square canvas and as the longer side
     * that photos are scaled to.
     */
    private int displayWidth;
    /**
     * Holds the first photo's view; its mask bitmap also decides which touches belong to that
     * photo in onTouch.
     */
    private MaskFrameLayout maskLayout1;
    private View photoView1;
    private String imagePath2;
    private MaskFrameLayout maskLayout2;
    /**
     * Takes the overlay drawable picked from frameResIds as its background; it is cleared to
     * transparent when a texture or colour is applied in the free version.
     */
    private FrameLayout thirdFrameLayout;
    private View photoView2;
    /**
     * Last touch coordinates in the touched view's own space, shared by both photo views and
     * reused for the mask pixel lookup.
     */
    private int touchX;
    private int touchY;
    /**
     * Target size written by computeTargetSize and read straight after by loadScaledBitmap, so the
     * two calls must stay paired for each photo.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * EXIF rotation in degrees of the photo currently being loaded, set in loadScaledBitmap and
     * applied in decodeScaledBitmap. DraggableBitmapView declares its own rotation field, which
     * hides this one inside that class.
     */
    float rotation;
    /**
     * Ids given to the two photo views in showPhotos; onTouch compares the touched view's id with
     * viewId2 to choose which mask to test.
     */
    private int viewId1;
    private int viewId2;
    private TextView backgroundTextView;
    private TextView borderTextView;
    private RelativeLayout bgFrameLayout;
    private SquareImageView previewImageView;
    ImageButton frameButton;
    Animation spinAnimation;
    ImageButton saveButton;
    /**
     * Scratch reference to one stack slot during the horizontal pass of blurBitmap.
     */
    private int[] blurBuffer;


    /**
     * Each array holds ten drawables indexed by AppConfig.gridColumns: the first photo's mask, the
     * second photo's mask and the overlay. The index must stay within 0 to 9 or showPhotos fails
     * on the lookup.
     */
    private int []maskResIds;
    private int []secondMaskResIds;
    private int []frameResIds;





    /**
     * Returns the centred square whose side is the shorter edge. For 400x300 the side is 300,
     * cropW is (400-300)/2 = 50 and cropH clamps from -50 to 0, so the square starts at (50, 0).
     * For 300x400 it starts at (0, 50).
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (height > width) ? width : height;
        // height - (height - width) reduces to width for a portrait image, so both sides end up
        // equal to the shorter edge.
        int newHeight = (height > width)? height - ( height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0)? 0: cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0)? 0: cropH;
        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }

    /**
     * Holds the previous save's drawing-cache bitmap so that saveLayoutAsPng can recycle it once
     * the new one has been written.
     */
    private Bitmap prevCollageBitmap = null;
    private Bitmap collageBitmap = null;
    private Bitmap photoBitmap2 = null;
    private Bitmap photoBitmap1 = null;
    private Bitmap frameBitmap1 = null;
    private Bitmap frameBitmap2 = null;
    private Bitmap frameBitmap3 = null;
    /**
     * Keep references to the mask and overlay bitmaps in use, so that showPhotos can recycle the
     * previous set when the photos are loaded again.
     */
    private Bitmap bgBitmap1 = null;
    private Bitmap bgBitmap2 = null;
    private Bitmap bgBitmap3 = null;
    private Bitmap cachedBitmap = null;
    /**
     * Set once per activity instance by showPhotos; while it is non-null, later reloads skip
     * building the blurred preview and showing the touch hint.
     */
    private Bitmap croppedBitmap = null;
    private Bitmap blurredBitmap = null;

    private InterstitialAd interstitialAd;
    private ImageButton textureButton;
    private ImageButton colourButton;

    /**
     * Chooses the three resource sets before onCreate runs. The free version uses the two* masks,
     * any other version the pip2mask masks. In the free version, when a colour (colour mode) or a
     * texture (texture mode) is already stored, every overlay becomes a transparent drawable so
     * the chosen background is not covered.
     */
    public EditorActivity_2Grid() {
        if (AppConfig.isFreeVersion) {
            maskResIds = new int[] {R.drawable.two1_1,R.drawable.two2_1,R.drawable.two3_1,
                    R.drawable.two4_1,R.drawable.two5_1,R.drawable.two6_1,R.drawable.two7_1,R.drawable.two8_1,R.drawable.two9_1,R.drawable.two10_1};

            secondMaskResIds = new int[] {R.drawable.two1_2,R.drawable.two2_2,R.drawable.two3_2,
                    R.drawable.two4_2,R.drawable.two5_2,R.drawable.two6_2,R.drawable.two7_2,
                    R.drawable.two8_2,R.drawable.two9_2,R.drawable.two10_2};

            // AppConfig.useBackgroundColor decides which preference counts: the stored colour id,
            // or the stored texture position. An empty string for either means nothing has been
            // chosen yet.
            if(AppConfig.useBackgroundColor) {
            if(PreferenceManager.getColorId().equals("")) {
                frameResIds = new int[] {R.drawable.two1,R.drawable.two2,R.drawable.two3,
                        R.drawable.two4,R.drawable.two5,R.drawable.two6,R.drawable.two7,R.drawable.two8,R.drawable.two9
                        ,R.drawable.two10};
            }
            else {
                frameResIds = new int[] {
                        R.drawable.transparent,R.drawable.transparent,R.drawable.transparent,
                        R.drawable.transparent,R.drawable.transparent,R.drawable.transparent,
                        R.drawable.transparent,R.drawable.transparent,R.drawable.transparent,R.drawable.transparent};}
            }
            else {
                if (PreferenceManager.getTexturePosition().equals("")) {
                    frameResIds = new int[]{R.drawable.two1, R.drawable.two2, R.drawable.two3,
                            R.drawable.two4, R.drawable.two5, R.drawable.two6, R.drawable.two7, R.drawable.two8, R.drawable.two9
                            ,R.drawable.two10};
                } else {
                    frameResIds = new int[]{
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent};
                }

            }
        } else {
            maskResIds = new int[] {R.drawable.pip2mask1_1,R.drawable.pip2mask2_1,
                    R.drawable.pip2mask3_1,R.drawable.pip2mask4_1,R.drawable.pip2mask5_1,
                    R.drawable.pip2mask6_1,R.drawable.pip2mask7_1,R.drawable.pip2mask8_1,
                    R.drawable.pip2mask9_1,R.drawable.pip2mask10_1};

            secondMaskResIds = new int[] {R.drawable.pip2mask1_2,R.drawable.pip2mask2_2,
                    R.drawable.pip2mask3_2,R.drawable.pip2mask4_2,R.drawable.pip2mask5_2,
                    R.drawable.pip2mask6_2,R.drawable.pip2mask7_2,R.drawable.pip2mask8_2,
                    R.drawable.pip2mask9_2,R.drawable.pip2mask10_2};

            // Outside the free version every path in this block ends with the ten pip2frame
            // overlays, whether or not a colour or texture is stored.
            if(AppConfig.useBackgroundColor) {
                if (PreferenceManager.getColorId().equals("")) {
                    frameResIds = new int[]{R.drawable.pip2frame1, R.drawable.pip2frame2,
                            R.drawable.pip2frame3, R.drawable.pip2frame4, R.drawable.pip2frame5,
                            R.drawable.pip2frame6, R.drawable.pip2frame7, R.drawable.pip2frame8,
                            R.drawable.pip2frame9, R.drawable.pip2frame10};
                } else  if (AppConfig.isFreeVersion){
                    frameResIds = new int[]{R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent};
                }else{
                    frameResIds = new int[]{R.drawable.pip2frame1, R.drawable.pip2frame2,
                            R.drawable.pip2frame3, R.drawable.pip2frame4, R.drawable.pip2frame5,
                            R.drawable.pip2frame6, R.drawable.pip2frame7, R.drawable.pip2frame8,
                            R.drawable.pip2frame9, R.drawable.pip2frame10};
                }
            }else {
                if (PreferenceManager.getTexturePosition().equals("")) {
                    frameResIds = new int[]{R.drawable.pip2frame1, R.drawable.pip2frame2,
                            R.drawable.pip2frame3, R.drawable.pip2frame4, R.drawable.pip2frame5,
                            R.drawable.pip2frame6, R.drawable.pip2frame7, R.drawable.pip2frame8,
                            R.drawable.pip2frame9, R.drawable.pip2frame10};
                } else if (AppConfig.isFreeVersion){
                    frameResIds = new int[]{R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
                            R.drawable.transparent, R.drawable.transparent};
                }else{
                    frameResIds = new int[]{R.drawable.pip2frame1, R.drawable.pip2frame2,
                            R.drawable.pip2frame3, R.drawable.pip2frame4, R.drawable.pip2frame5,
                            R.drawable.pip2frame6, R.drawable.pip2frame7, R.drawable.pip2frame8,
                            R.drawable.pip2frame9, R.drawable.pip2frame10};
                }
                }

            }
        }

    /**
     * Builds the toolbar and ads, reads both photo paths, sizes the canvas and starts loading.
     * setupButtons must run before the sizing code, because it is what assigns mainFrameLayout,
     * and displayWidth must be read before both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poster_activity);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.appName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backpress_selector);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so the interstitial and the
                // return to the picker happen here as well.
                onBackPressed();

            }
        });

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Preloads the interstitial that onBackPressed and SaveClickListener later check with
        // isLoaded.
        loadInterstitialAd();

        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        // to set drop shadow for actionbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0f);
        }


        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        Log.e("CALL", "currentDateTimeString :- /storage/emulated/0/PhotoEditor4/" + formattedDate + ".jpg");

        // Animation used by the buttons; its repeat count is set to infinite at the end of
        // onCreate.
        spinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        context = this;
        resources = context.getResources();
        if (PreferenceManager.getActiveImageId().equals("1")) {
            imagePath1 = PreferenceManager.getImageOne();
            Log.e("CALL", "IF imagePath1:- " + imagePath1);
        } else {
            imagePath1 = PreferenceManager.getImageOne();
            Log.e("CALL", "ELSE imagePath1:- " + imagePath1);
        }
        if (PreferenceManager.getActiveImageId().equals("2")) {
            imagePath2 = PreferenceManager.getImageTwo();
            Log.e("CALL", "IF imagePath2:- " + imagePath2);
        } else {
            imagePath2 = PreferenceManager.getImageTwo();
            Log.e("CALL", "ELSE imagePath2:- " + imagePath2);
        }


        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        setupButtons();

        // The free version always gets a displayWidth square. Otherwise layouts 5, 6 and 7 take
        // the full screen size and the rest take a displayWidth square; on a 1080x1920 screen
        // layout 6 becomes 1080x1920 and layout 2 becomes 1080x1080. An index outside 0 to 9 keeps
        // the size from the XML.
        if (AppConfig.isFreeVersion) {
            RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
            mainFrameLayoutLayout.width = displayWidth;
            mainFrameLayoutLayout.height = displayWidth;
            mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
        } else {


            Display screenDisplay = getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            screenDisplay.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;


            Log.e("CALL", "Device Screen width:- " + screenWidth + "\nheight :- " + screenHeight);
            if ( AppConfig.gridColumns== 0) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 1) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 2) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 3) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 4) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 5) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = screenWidth;
                mainFrameLayoutLayout.height = screenHeight;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 6) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = screenWidth;
                mainFrameLayoutLayout.height = screenHeight;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 7) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = screenWidth;
                mainFrameLayoutLayout.height = screenHeight;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 8) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 9) {
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            }
        }


        // Without a first path nothing can be loaded, so the activity ends. The second path is not
        // checked here; a failed decode of either photo is handled in showPhotos.
        if (imagePath1 != null) {
            loadImages();
        } else {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }


        Bitmap saveBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.save);
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        saveParams.width = (int) (saveBitmap.getWidth() * 0.80);
        saveParams.height = (int) (saveBitmap.getWidth() * 0.80);

        spinAnimation.setRepeatCount(Animation.INFINITE);
        // setupButtons reassigns frameButton to btnPIPFrame at its end, so the frame selector
        // listener lands on the PIP frame button, while btnFrame keeps the listener set inside
        // setupButtons.
        frameButton.setOnClickListener(new OpenFrameSelectorListener());
        saveButton.setOnClickListener(new SaveClickListener());
    }

    /**
     * Replaces interstitialAd with a fresh ad and starts loading it; callers check isLoaded later
     * rather than waiting here.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    @Override
    public void onBackPressed() {
        // With an ad ready, leaving is deferred to onAdClosed so that the ad is shown first;
        // otherwise the picker opens at once. Both paths clear the task and drop the bitmap
        // references.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loads the next ad before leaving, so that a later isLoaded check can find
                    // one ready.
                    loadInterstitialAd();

                    Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK combined with NEW_TASK empties the current task, leaving the
                    // picker as its only activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                    // Drops the bitmap references so they can be collected once the activity is
                    // gone.
                    prevCollageBitmap = null;
                    collageBitmap = null;
                    photoBitmap2 = null;
                    photoBitmap1 = null;
                    frameBitmap1 = null;
                    frameBitmap2 = null;
                    frameBitmap3 = null;
                    bgBitmap1 = null;
                    bgBitmap2 = null;
                    bgBitmap3 = null;
                    cachedBitmap = null;
                    croppedBitmap = null;
                    blurredBitmap = null;
                }
            });
        } else {

            Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

            prevCollageBitmap = null;
            collageBitmap = null;
            photoBitmap2 = null;
            photoBitmap1 = null;
            frameBitmap1 = null;
            frameBitmap2 = null;
            frameBitmap3 = null;
            bgBitmap1 = null;
            bgBitmap2 = null;
            bgBitmap3 = null;
            cachedBitmap = null;
            croppedBitmap = null;
            blurredBitmap = null;
        }
    }

    /**
     * Finds the bottom-bar buttons, wires the texture, frame, colour and edit actions, inflates
     * the two-photo layout into inflateContainer and caches its views. It also assigns
     * mainFrameLayout, which onCreate needs right after this call.
     */
    void setupButtons() {
        textureButton = (ImageButton) findViewById(R.id.btnTexture);

        textureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of these three buttons replaces interstitialAd with a new ad that shows
                // itself as soon as it loads, while the next screen starts straight away. This
                // replacement is the object that onBackPressed and SaveClickListener check
                // afterwards.
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.full));
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                interstitialAd.loadAd(request);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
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


                Intent texture = new Intent(EditorActivity_2Grid.this, TextureListActivity.class);
                // Request 16: onActivityResult applies the texture position that the list stores
                // in PreferenceManager.
                startActivityForResult(texture, 16);

            }
        });


        frameButton = (ImageButton) findViewById(R.id.btnFrame);
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.full));
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                interstitialAd.loadAd(request);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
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


                Intent frame = new Intent(EditorActivity_2Grid.this, FrameListActivity.class);
                // Request 17: onActivityResult applies the stored frame id to the border view.
                startActivityForResult(frame, 17);

            }
        });

        colourButton = (ImageButton) findViewById(R.id.btnColour);

        colourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.full));
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                interstitialAd.loadAd(request);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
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


                // The choice arrives in onColorSelected, which stores it, paints the background
                // and switches the shared mode to colour; Color.BLUE is only the starting colour.
                ColorPickerDialog.newBuilder()
                        .setShowAlphaSlider(false)
                        .setDialogType(0)
                        .setColor(Color.BLUE)
                        .setAllowPresets(true)
                        .show(EditorActivity_2Grid.this);

            }
        });

        // Outside the free version btnFrame is hidden and its cell gets weight 0, so the five
        // remaining cells each take an equal share (1.2 of 6.0) of the bottom bar's width.
        if (!AppConfig.isFreeVersion) {
            LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ButtomLayout);
            bottomLayout.setPadding(10, 10, 10, 10);

            RelativeLayout rlPIPFrame = (RelativeLayout) findViewById(R.id.rlPIPFrame);
            RelativeLayout rlEditImage = (RelativeLayout) findViewById(R.id.rlEditImage);
            RelativeLayout rlFrame = (RelativeLayout) findViewById(R.id.rlFrame);
            RelativeLayout rlColour = (RelativeLayout) findViewById(R.id.rlColour);
            RelativeLayout rlTexture = (RelativeLayout) findViewById(R.id.rlTexture);
            RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);

            textureButton.setVisibility(View.VISIBLE);
            // frameButton still refers to btnFrame at this point; it is reassigned to btnPIPFrame
            // further down.
            frameButton.setVisibility(View.GONE);
            colourButton.setVisibility(View.VISIBLE);

            rlPIPFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
            rlEditImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
            rlFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            rlColour.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
            rlTexture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
            rlSave.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
        }

        // From here on frameButton means the PIP frame button, which onCreate gives the frame
        // selector listener.
        frameButton = (ImageButton) findViewById(R.id.btnPIPFrame);

        saveButton = (ImageButton) findViewById(R.id.btnSave);
        inflateContainer = (FrameLayout) findViewById(R.id.Inflatelayout);
        mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
        previewImageView = (SquareImageView) findViewById(R.id.squareImageview);

        // mainFrameLayout is passed only so the inflater can build layout params; with attach set
        // to false the view is then added to inflateContainer instead.
        View inflatedView = getLayoutInflater().inflate(R.layout.frameinflate_for2grid, mainFrameLayout, false);
        inflateContainer.addView(inflatedView);

        maskLayout1 = (MaskFrameLayout) inflatedView.findViewById(R.id.two_maskedframelayout1);
        maskLayout2 = (MaskFrameLayout) inflatedView.findViewById(R.id.two_maskedframelayout2);
        thirdFrameLayout = (FrameLayout) inflatedView.findViewById(R.id.two_framelayout3);
        backgroundTextView = (TextView) inflatedView.findViewById(R.id.tvBackGround2);
        borderTextView = (TextView) inflatedView.findViewById(R.id.tvFrameBorder2);

        bgFrameLayout = (RelativeLayout) inflatedView.findViewById(R.id.rlBGFrame2);

        // Sends the photo touched last (active id "1" or "2") to the external editor under
        // editRequestCode; with neither id stored it asks the user to select an image first.
        View editImageButton = findViewById(R.id.btnEditImage);
        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PreferenceManager.getActiveImageId().equals("1")) {
                    File imageFileToEdit = new File(PreferenceManager.getImageOne());
                    Intent newIntent = new AviaryIntent.Builder(EditorActivity_2Grid.this).setData(Uri.fromFile(imageFileToEdit)).build();
                    startActivityForResult(newIntent, editRequestCode);
                } else if (PreferenceManager.getActiveImageId().equals("2")) {
                    File imageFileToEdit = new File(PreferenceManager.getImageTwo());
                    Intent newIntent = new AviaryIntent.Builder(EditorActivity_2Grid.this).setData(Uri.fromFile(imageFileToEdit)).build();
                    startActivityForResult(newIntent, editRequestCode);
                } else {
                    Toast.makeText(getApplicationContext(), "Select Image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Starts a new LoadImagesTask, which decodes both paths in the background and builds the photo
     * views on completion. onActivityResult also calls it after a layout change, so the photo
     * views are rebuilt.
     */
    public void loadImages() {
        new LoadImagesTask().execute(AppConfig.feedbackEmail);
    }

    /**
     * Shows a centred custom toast built from the designtoast layout; ctx must be an Activity
     * because of the cast.
     */
    public void showTouchHint(Context ctx) {
        Activity activity = (Activity) ctx;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.designtoast,
                (ViewGroup) activity.findViewById(R.id.toastcustom));
        TextView txtMsg = (TextView) layout.findViewById(R.id.texttoast);
        txtMsg.setText("Use fingers to adjust image");
        Toast toast = new Toast(ctx);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Applies both masks and the overlay, then the stored background and border choices, then puts
     * the photo views inside their masks and sizes the canvas. removeAllViews comes first so a
     * reload replaces the old photo view instead of stacking a second one.
     */
    void setMaskDrawables(Drawable drawable1, Drawable drawable2, Drawable drawable3) {

        maskLayout1.setmDrawableMask(drawable1);
        maskLayout2.setmDrawableMask(drawable2);
        thirdFrameLayout.setBackgroundDrawable(drawable3);
        // Colour mode paints the background only when a colour is stored. Texture mode treats an
        // empty or "0" position as no texture; a position such as "3" is parsed and used as an
        // index into TextureListActivity.textureIds.
        if (AppConfig.useBackgroundColor) {
            if (!PreferenceManager.getColorId().equals("")) {
                backgroundTextView.setBackgroundColor(Color.parseColor(PreferenceManager.getColorId()));
            }
        } else {
            if (PreferenceManager.getTexturePosition().equals("")) {
                backgroundTextView.setBackgroundResource(R.drawable.transparent);
            } else {
                if (PreferenceManager.getTexturePosition().equals("0")) {
                    backgroundTextView.setBackgroundResource(R.drawable.transparent);
                } else {
                    backgroundTextView.setBackgroundResource(TextureListActivity.textureIds.get(Integer.parseInt(PreferenceManager.getTexturePosition())));

                }
            }
        }
        // The border follows the same rule: empty or "0" is transparent, otherwise the parsed id
        // indexes FrameListActivity.frameIds.
        if (PreferenceManager.getFrameId().equals("")) {
            borderTextView.setBackgroundResource(R.drawable.transparent);
        } else {
            if (PreferenceManager.getFrameId().equals("0")) {
                borderTextView.setBackgroundResource(R.drawable.transparent);
            } else {
                borderTextView.setBackgroundResource(FrameListActivity.frameIds.get(Integer.parseInt(PreferenceManager.getFrameId())));

            }
        }


        maskLayout1.removeAllViews();
        maskLayout1.addView(photoView1);

        maskLayout2.removeAllViews();
        maskLayout2.addView(photoView2);


        // Outside the free version each layout from 0 to 9 gets its own poster background. Layouts
        // 4 to 7 leave the canvas size as onCreate or onActivityResult set it, which keeps the
        // full screen size for 5 to 7.
        if (AppConfig.isFreeVersion) {
            RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
            mainFrameLayoutLayout.width = displayWidth;
            mainFrameLayoutLayout.height = displayWidth;
            mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
        } else {
            if ( AppConfig.gridColumns== 0) {
                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe1);

                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 1) {
                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe2);


                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 2) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe3);


                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 3) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe4);


                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 4) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe5);
            } else if ( AppConfig.gridColumns== 5) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe6);
            } else if ( AppConfig.gridColumns== 6) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe7);
            } else if ( AppConfig.gridColumns== 7) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe8);
            } else if ( AppConfig.gridColumns== 8) {
                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe9);


                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else if ( AppConfig.gridColumns== 9) {

                bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe10);


                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else {

                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Home returns to the picker and ends this screen. Every other item runs its action and then
     * also defers to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (item.getItemId() == R.id.shareapp) {
                // The store address is appended directly to the share message to form the
                // plain-text body.
                String shareText = AppConfig.shareMessage + AppConfig.appStoreUrl;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(intent);
            } else if (item.getItemId() == R.id.moreapp) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.developerUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } else if (item.getItemId() == R.id.rateus) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            } else if (item.getItemId() == R.id.pp) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl));
                    // The policy link opens only when some activity can handle it, so with no
                    // handler nothing happens instead of an exception.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Dispatches on request code: 100 is the layout selector, 16 the texture list, 17 the frame
     * list and editRequestCode the external editor. The first three need a non-null Intent and
     * RESULT_OK; the editor branch needs only RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("CALL", "requestCode :- " + requestCode);
        if (data != null && resultCode == RESULT_OK && requestCode == 100) {
            Log.e("CALL", "Pref :- " + PreferenceManager.getTexturePosition());
            // loadImages runs before gridColumns is updated below. showPhotos reads gridColumns in
            // onPostExecute, which runs on the UI thread only after this method returns, so it
            // sees the new layout.
            loadImages();
            if (AppConfig.isFreeVersion) {
                // The selector returns the layout index as extra "res", defaulting to 0, and it
                // becomes the shared AppConfig.gridColumns.
                AppConfig.gridColumns = data.getIntExtra("res", 0);
                RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                mainFrameLayoutLayout.width = displayWidth;
                mainFrameLayoutLayout.height = displayWidth;
                mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
            } else {
                Display screenDisplay = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                screenDisplay.getSize(screenSize);
                int screenWidth = screenSize.x;
                int screenHeight = screenSize.y;
                Log.e("CALL", "Device Screen width:- " + screenWidth + "\nheight :- " + screenHeight);
                AppConfig.gridColumns = data.getIntExtra("res", 0);
                // For square layouts a texture position of "0" clears backgroundTextView and
                // leaves bgFrameLayout unchanged; any other position shows that layout's poster
                // background. Layouts 5 to 7 always get their poster background and the full
                // screen size. Any other index gets a white background and a square.
                if (AppConfig.gridColumns == 0) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe1);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 1) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe2);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 2) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe3);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 3) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe4);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 4) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe5);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 5) {
                    bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe6);
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = screenWidth;
                    mainFrameLayoutLayout.height = screenHeight;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 6) {
                    bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe7);
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = screenWidth;
                    mainFrameLayoutLayout.height = screenHeight;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 7) {
                    bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe8);
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = screenWidth;
                    mainFrameLayoutLayout.height = screenHeight;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 8) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe9);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else if (AppConfig.gridColumns == 9) {
                    if (PreferenceManager.getTexturePosition().equals("0")) {
                        backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    } else {
                        bgFrameLayout.setBackgroundResource(R.drawable.posterbgframe10);
                    }
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                } else {
                    bgFrameLayout.setBackgroundColor(Color.WHITE);
                    RelativeLayout.LayoutParams mainFrameLayoutLayout = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                    mainFrameLayoutLayout.width = displayWidth;
                    mainFrameLayoutLayout.height = displayWidth;
                    mainFrameLayout.setLayoutParams(mainFrameLayoutLayout);
                }
            }
        }
        // In the free version the overlay is cleared in both cases, so the texture on
        // backgroundTextView is not covered. Otherwise position "0" clears both background layers,
        // and any other position sets the texture while keeping the poster background.
        if (data != null && resultCode == RESULT_OK && requestCode == 16) {
            if (AppConfig.isFreeVersion) {
                if (PreferenceManager.getTexturePosition().equals("0")) {
                    backgroundTextView.setBackgroundResource(R.drawable.transparent);
                    thirdFrameLayout.setBackgroundResource(R.drawable.transparent);
                } else {
                    backgroundTextView.setBackgroundResource(TextureListActivity.textureIds.get(Integer.parseInt(PreferenceManager.getTexturePosition())));
                    thirdFrameLayout.setBackgroundResource(R.drawable.transparent);
                }
            } else if (PreferenceManager.getTexturePosition().equals("0")) {
                bgFrameLayout.setBackgroundResource(R.drawable.transparent);
                backgroundTextView.setBackgroundResource(R.drawable.transparent);
            } else {
                backgroundTextView.setBackgroundResource(TextureListActivity.textureIds.get(Integer.parseInt(PreferenceManager.getTexturePosition())));
            }
        }
        if (data != null && resultCode == RESULT_OK && requestCode == 17) {
            // Frame id "0" means no border; any other id is parsed and indexes
            // FrameListActivity.frameIds.
            if (PreferenceManager.getFrameId().equals("0")) {
                borderTextView.setBackgroundResource(R.drawable.transparent);
            } else {
                borderTextView.setBackgroundResource(FrameListActivity.frameIds.get(Integer.parseInt(PreferenceManager.getFrameId())));
            }
        }
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            // The edited output is located by reloadEditedImage from the file system, not read
            // from the returned Intent.
            reloadEditedImage();
        }
    }

    // Takes the newest file in Pictures/ as the edited image and restarts the editor
    public void reloadEditedImage() {
        File picturesDir = new File(Environment.getExternalStorageDirectory(), "Pictures/");
        if (picturesDir.isDirectory()) {
            mediaFiles = picturesDir.listFiles();
            if (mediaFiles == null || mediaFiles.length == 0) {
                return;
            }
            // Sorted by modification time ascending, so index length - 1 holds the newest file:
            // with times 100, 250 and 180 ms the 250 one is chosen.
            Arrays.sort(mediaFiles, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            // Only the slot of the last touched photo is overwritten; the other photo's path stays
            // as it was.
            if (PreferenceManager.getActiveImageId().equals("1")) {
                PreferenceManager.setImageOne(mediaFiles[mediaFiles.length - 1].getAbsolutePath());
                Log.e("CALL", "Path One :- " + mediaFiles[mediaFiles.length - 1].getAbsolutePath());
            }
            if (PreferenceManager.getActiveImageId().equals("2")) {
                PreferenceManager.setImageTwo(mediaFiles[mediaFiles.length - 1].getAbsolutePath());
                Log.e("CALL", "Path Two :- " + mediaFiles[mediaFiles.length - 1].getAbsolutePath());
            }
            for (int i = 0; i < mediaFiles.length; i++) {
                imagePaths.add(mediaFiles[i].getAbsolutePath());
            }
            // Finishing and starting a fresh instance makes the constructor and onCreate run
            // again, rereading both paths and the resource choice.
            finish();
            startActivity(new Intent(getApplicationContext(), EditorActivity_2Grid.class));
        }
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Stores the colour as "#" plus its hex form, so Color.BLUE (0xFF0000FF) becomes
        // "#ff0000ff", which parseColor reads back as ARGB.
        PreferenceManager.setColorId("#" + Integer.toHexString(color));
        backgroundTextView.setBackgroundColor(Color.parseColor(PreferenceManager.getColorId()));
        // The poster or overlay layer is cleared so the colour shows. useBackgroundColor then
        // switches the shared mode to colour for setMaskDrawables and for later instances.
        if (AppConfig.isFreeVersion) {
            thirdFrameLayout.setBackgroundResource(R.drawable.transparent);
        } else {
            bgFrameLayout.setBackgroundResource(R.drawable.transparent);
        }
        AppConfig.useBackgroundColor = true;
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Detaches the masks and overlay from the views and drops every bitmap reference held by this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        maskLayout1.setmDrawableMask(null);
        maskLayout2.setmDrawableMask(null);
        thirdFrameLayout.setBackgroundDrawable(null);
        prevCollageBitmap = null;
        collageBitmap = null;
        photoBitmap2 = null;
        photoBitmap1 = null;
        frameBitmap1 = null;
        frameBitmap2 = null;
        frameBitmap3 = null;
        bgBitmap1 = null;
        bgBitmap2 = null;
        bgBitmap3 = null;
        cachedBitmap = null;
        croppedBitmap = null;
        blurredBitmap = null;
    }

    /**
     * Draws one photo that can be dragged with one finger and scaled and rotated with two. Touches
     * that land on a transparent pixel of its mask are refused so the event can reach the other
     * photo's view.
     */
    public class DraggableBitmapView extends View implements View.OnTouchListener {
        /**
         * Supplies the down, last and current pointer positions that onTouch reads.
         */
        public PointerTracker touchTracker = new PointerTracker(2);
        Paint paint;
        private final Bitmap bitmap;
        private final int bitmapWidth;
        private final int bitmapHeight;
        /**
         * Rebuilt from scale, rotation and position on every draw.
         */
        private Matrix drawMatrix = new Matrix();
        private float scale = 1.0f;
        /**
         * Kept in radians, since onDraw converts it with toDegrees.
         */
        private float rotation = 0.0f;
        /**
         * Where the bitmap's centre is drawn, in view coordinates; the constructor values are
         * replaced on the first draw.
         */
        private Vector2D position = new Vector2D(scale, rotation);
        // Whether this image has been put in the center of its parent
        private boolean centered = false;
        private Vector2D downPoint1 = null, downPoint2 = null;
        private Vector2D lastPoint1 = null, lastPoint2 = null;

        public DraggableBitmapView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;

            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // Registers itself as the touch listener, so onTouch receives events in this view's
            // own coordinates.
            this.setOnTouchListener(this);
            // Anti-alias bitmap resize
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
        }

        /**
         * Converts radians to degrees; for example PI / 2 gives 90.
         */
        private float toDegrees(float angle) {
            return (float) ((180.0 * angle) / Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


            // Put the photo in the center initially
            if (!centered) {
                // getWidth and getHeight are only known after layout, so centring waits for the
                // first draw; a 1080x1080 view puts the centre at (540, 540).
                position.set(getWidth() / 2, getHeight() / 2);
                centered = true;
            }

            // Setup matrix
            drawMatrix.reset();
            // Order matters: the bitmap's centre is moved to the origin, rotated and scaled about
            // that point, then moved to position, so position always marks the image centre.
            drawMatrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
            drawMatrix.postRotate(toDegrees(rotation));
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(bitmap, drawMatrix, paint);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result;
            // Only the mask of the touched photo is consulted. A zero pixel (fully transparent) at
            // the touch point returns false so the event is not consumed; points on or outside the
            // view's edge are refused too.
            if (v.getId() == viewId2) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (touchX > 0 && touchY > 0 && touchX < v.getWidth() && touchY < v.getHeight()) {
                    if (maskLayout2.getMaskBitmap().getPixel(touchX, touchY) == 0) {
                        return false;
                    } else {

                        // Resets the cached points so each accepted event reads them fresh from
                        // the tracker.
                        downPoint1 = null;
                        downPoint2 = null;
                        lastPoint1 = null;
                        lastPoint2 = null;
                        result = true;
                    }

                } else {
                    return false;
                }

            } else {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (touchX > 0 && touchY > 0 && touchX < v.getWidth() && touchY < v.getHeight()) {

                    if (maskLayout1.getMaskBitmap().getPixel(touchX, touchY) == 0) {
                        return false;
                    } else {

                        downPoint1 = null;
                        downPoint2 = null;
                        lastPoint1 = null;
                        lastPoint2 = null;
                        result = true;
                    }
                } else {
                    return false;
                }
            }


            try {

                // Fetch info from MotionEvent
                touchTracker.handleEvent(event);

                // With one pointer the photo's centre is set to the finger's current point, so the
                // image centre jumps to the finger rather than keeping the offset from where it
                // was grabbed.
                if (touchTracker.getPointerCount() == 1) {
                    // Remember which of the two photos was touched last
                    if (v.getId() == viewId2) {
                        // Stored as a string so the edit button and reloadEditedImage know which
                        // photo to use.
                        PreferenceManager.setActiveImageId(String.valueOf(2));
                    } else {
                        PreferenceManager.setActiveImageId(String.valueOf(1));
                    }

                    // Fetch down and last points
                    downPoint1 = touchTracker.getDownPoint(0);
                    lastPoint1 = touchTracker.getLastPoint(0);
                    // Set new position
                    position.set(touchTracker.getCurrentPoint(0));

                } else if (touchTracker.getPointerCount() == 2) {

                    downPoint1 = touchTracker.getDownPoint(0);
                    lastPoint1 = touchTracker.getLastPoint(0);
                    downPoint2 = touchTracker.getDownPoint(1);
                    lastPoint2 = touchTracker.getLastPoint(1);

                    //Fetch transformation vectors

                    Vector2D currentVector = touchTracker.getCurrentVector(0, 1);
                    Vector2D previousVector = touchTracker.getPreviousVector(0, 1);

                    // Determine change in scale and rotation
                    float currentSpan = currentVector.length();
                    float priorSpan = previousVector.length();
                    // A zero prior span would divide by zero, so scale is left alone then.
                    // Otherwise it is multiplied by the span ratio: fingers moving from 200 to 220
                    // pixels apart multiply scale by 1.1.
                    if (priorSpan != 0.0f) {
                        scale *= currentSpan / priorSpan;
                    }

                    // The angle between the previous and current finger vectors is subtracted from
                    // the accumulated rotation on each move.
                    rotation -= Vector2D.angleBetween(currentVector, previousVector);

                }

                // Requests a redraw so onDraw rebuilds the matrix from the updated values.
                invalidate();

            } catch (Throwable e) {
            }
            // result is true only when the touch passed the bounds and mask checks above.
            return result;
        }


    }

    /**
     * Load maskpieceImage and photo images asynchronously.
     **/
    class LoadImagesTask extends AsyncTask<String, Void, String> {
        /**
         * Non-cancelable dialog that blocks interaction until showPhotos dismisses it.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditorActivity_2Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; it touches only the bitmap fields and the scaling helpers,
            // never views.
            return loadPhotos(params);
        }

        @Override
        protected void onPostExecute(String result) {

            showPhotos(result);

        }

        protected String loadPhotos(String... params) {

            // Both photos pass through loadScaledBitmap one after the other, which matters because
            // it shares the rotation and target size fields between calls.
            photoBitmap1 = loadScaledBitmap(imagePath1, displayWidth);
            photoBitmap2 = loadScaledBitmap(imagePath2, displayWidth);

            return null;
        }

        protected void showPhotos(String result) {

            progressDialog.dismiss();
            // Both photos must decode; if either fails the user is sent back to the picker.
            if (photoBitmap1 != null && photoBitmap2 != null) {

                photoView1 = new DraggableBitmapView(context, photoBitmap1);
                photoView2 = new DraggableBitmapView(context, photoBitmap2);


                // generateViewId exists from API 17; older versions fall back to the fixed ids 1
                // and 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    viewId1 = photoView1.generateViewId();
                    photoView1.setId(viewId1);
                    viewId2 = photoView2.generateViewId();
                    photoView2.setId(viewId2);
                } else {
                    photoView1.setId(1);
                    viewId1 = 1;
                    photoView2.setId(2);
                    viewId2 = 2;
                }
                // gridColumns picks the same position in all three arrays; layout 3 takes the
                // fourth mask of each set.
                frameBitmap1 = BitmapFactory.decodeResource(resources, maskResIds[AppConfig.gridColumns]);
                frameBitmap2 = BitmapFactory.decodeResource(resources, secondMaskResIds[AppConfig.gridColumns]);
                frameBitmap3 = BitmapFactory.decodeResource(resources, frameResIds[AppConfig.gridColumns]);

                setMaskDrawables(new BitmapDrawable(resources, frameBitmap1),
                        new BitmapDrawable(resources, frameBitmap2),
                        new BitmapDrawable(resources, frameBitmap3));

                // The previous set is recycled before the new one takes its place, unless it was
                // already recycled.
                if (bgBitmap1 != null && !bgBitmap1.isRecycled()){
                    bgBitmap1.recycle();
                    bgBitmap1 = null;
                }
                bgBitmap1 = frameBitmap1;

                if (bgBitmap2 != null && !bgBitmap2.isRecycled()){
                    bgBitmap2.recycle();
                    bgBitmap2 = null;
                }
                bgBitmap2 = frameBitmap2;

                if (bgBitmap3 != null && !bgBitmap3.isRecycled()){
                    bgBitmap3.recycle();
                    bgBitmap3 = null;
                }

                // Only the first load builds the blurred square preview from photo 1 and shows the
                // touch hint; croppedBitmap stays set for later reloads, so bgBitmap3 is only
                // reassigned here.
                if (croppedBitmap == null) {
                    bgBitmap3 = frameBitmap3;
                    croppedBitmap = cropToSquare(photoBitmap1);
                    // Radius 12 averages over a 25-pixel window in each direction.
                    blurredBitmap = blurBitmap(croppedBitmap, 12);
                    previewImageView.setImageBitmap(blurredBitmap);

                    showTouchHint(context);
                }

            } else {

                Toast.makeText(context, "Image format not supported", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                startActivity(intent);
                finish();


            }
        }
    }

    /**
     * Save the mainFrameLayout.
     **/
    class SaveCollageTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        private File saveFile;
        /**
         * Result of writing temp.png in onPreExecute, read by saveCollageToTemp on the worker
         * thread.
         */
        private boolean saved;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditorActivity_2Grid.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Views are drawn on the UI thread only, so the collage is written here.
            saved = saveLayoutAsPng(mainFrameLayout, Environment.getExternalStorageDirectory() + "/temp.png") != null;
        }

        @Override
        protected String doInBackground(String... params) {
            return saveCollageToTemp(params);
        }


        @Override
        protected void onPostExecute(String result) {
            openPosterEditor(result);
        }

        /**
         * Once the collage is in temp.png in external storage, asks the media scanner to index it,
         * and publishes the path through AppConfig.collagePath for the next screen; null when the
         * collage could not be written.
         */
        protected String saveCollageToTemp(String... params) {
            if (!saved) {
                return null;
            }
            saveFile = new File(Environment.getExternalStorageDirectory() + "/temp.png");
            Uri uri = Uri.fromFile(saveFile);

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            sendBroadcast(scanIntent);

            AppConfig.collagePath = Environment.getExternalStorageDirectory() + "/temp.png";

            return AppConfig.collagePath;
        }

        /**
         * On failure the progress dialog is dismissed and a toast shown; on success the poster
         * screen starts and this activity finishes.
         */
        protected void openPosterEditor(String result) {
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(EditorActivity_2Grid.this, "Unable to save image", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(EditorActivity_2Grid.this, PosterStickerTxtActivity.class);
            // CLEAR_TOP removes any activities above an existing PosterStickerTxtActivity in the
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Show the interstitial ad if it is ready, then save the collage.
     **/
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With an ad ready, saving waits until the ad closes and a new ad starts loading;
            // without one the save starts at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        new SaveCollageTask().execute(AppConfig.feedbackEmail);
                    }
                });
            } else {
                new SaveCollageTask().execute(AppConfig.feedbackEmail);
            }
        }
    }

    /**
     * Open the frame selector list.
     **/
    class OpenFrameSelectorListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Request 100: onActivityResult turns the selector's "res" extra into the new layout
            // index and reloads the photos.
            Intent intent = new Intent(EditorActivity_2Grid.this, TwoGridFrameSelectorListActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    // Save the layout's drawing cache to a PNG file; null when the file can't be written
    public Bitmap saveLayoutAsPng(FrameLayout layout, String saveFileName) {
        // Renders the layout into its drawing cache; destroyDrawingCache runs in the finally block
        // on success and failure alike.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();

        prevCollageBitmap = collageBitmap;
        collageBitmap = layout.getDrawingCache();

        try (FileOutputStream fos = new FileOutputStream(saveFileName)) {

            // PNG is lossless on Android and ignores the quality argument, so 100 does not change
            // the output.
            collageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();

        } catch (Exception ex) {
            // Any failure opening or writing the file returns null, which SaveCollageTask turns
            // into an "Unable to save image" toast.
            return null;
        } finally {
            layout.destroyDrawingCache();
        }

        // The previous collage is recycled only when it is a different, still-live bitmap, since
        // getDrawingCache can hand back the same object.
        if (prevCollageBitmap != null && prevCollageBitmap != collageBitmap && !prevCollageBitmap.isRecycled()){
            prevCollageBitmap.recycle();
            prevCollageBitmap = null;
        }

        System.gc();

        return collageBitmap;
    }


    // Stack blur: a horizontal pass into per-channel sums, then a vertical pass back into the pixels
    public Bitmap blurBitmap(Bitmap bitmap, int radius) {
        // Works on a mutable copy, leaving the input untouched; a bitmap with no config is copied
        // as ARGB_8888. A radius below 1 returns null.
        Bitmap bitmapCopy;
        if (bitmap.getConfig() != null) {
            bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
        } else {
            bitmapCopy = bitmap
                    .copy(Bitmap.Config.ARGB_8888, true);
        }

        if (radius < 1) {
            bitmapCopy = null;
        } else {
            int w = bitmapCopy.getWidth();
            int h = bitmapCopy.getHeight();

            int[] currentPixels = new int[w * h];
            bitmapCopy.getPixels(currentPixels, 0, w, 0, 0, w, h);
            int widthLessOne = w - 1;
            int heightLessOne = h - 1;

            int area = w * h;
            // windowSize counts the pixels in the window; radius 12 gives 25.
            int windowSize = radius + radius + 1;

            int[] redSums = new int[area];
            int[] greenSums = new int[area];
            int[] blueSums = new int[area];
            int[] pixelLookupBuffer = new int[Math.max(w, h)];

            // divisor is radius + 1, and the triangular weights sum to its square: radius 12 gives
            // weights 1..13..1 summing to 169. Dividing a weighted sum by 169 turns it back into
            // an average.
            int divisor = windowSize + 1 >> 1;
            int divisorSquared = divisor * divisor;

            // Maps every possible weighted sum to its average without division; the largest sum,
            // 255 x 169 = 43095, fits inside the 43264 entries for radius 12.
            int[] divLookup = new int[divisorSquared * 256];
            for (int i = 0; i < divisorSquared * 256; i++) {
                divLookup[i] = i / divisorSquared;
            }

            // Holds the RGB of every pixel in the current window as a ring, with stackPointer
            // marking the centre slot.
            int[][] stack = new int[windowSize][3];
            int r1 = radius + 1;
            int pixelCurrentIndex = 0;
            int rowOffset = 0;

            for (int y = 0; y < h; y++) {
                int bInSum = 0;
                int rInSum = 0;
                int bOutSum = 0;
                int gOutSum = 0;
                int rOutSum = 0;
                int bSum = 0;
                int gSum = 0;
                int rSum = 0;
                int gInSum = 0;
                // Primes the window for a row with edge pixels repeated, so positions left of 0
                // reuse the first pixel. Weights rise from 1 at the ends to radius + 1 at the
                // centre. Pixels at or left of the centre go into the out sums, those to the right
                // into the in sums.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = currentPixels[Math.min(widthLessOne, Math.max(i, 0)) + pixelCurrentIndex];
                    int[] sir = stack[i + radius];
                    sir[0] = (0xff0000 & pixel) >> 16;
                    sir[1] = (0xff00 & pixel) >> 8;
                    sir[2] = pixel & 0xff;
                    int rbs = r1 - Math.abs(i);
                    rSum += sir[0] * rbs;
                    gSum += sir[1] * rbs;
                    bSum += rbs * sir[2];
                    if (i > 0) {
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                    } else {
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < w; x++) {
                    // Writes the current averages, then slides the window: the out sum leaves the
                    // total, the oldest pixel leaves the out sum, the pixel radius + 1 ahead joins
                    // the in sum, and the new centre moves from in to out.
                    redSums[pixelCurrentIndex] = divLookup[rSum];
                    greenSums[pixelCurrentIndex] = divLookup[gSum];
                    blueSums[pixelCurrentIndex] = divLookup[bSum];
                    int newRSum = rSum - rOutSum;
                    int newGSum = gSum - gOutSum;
                    int newBSum = bSum - bOutSum;
                    blurBuffer = stack[(stackPointer - radius + windowSize) % windowSize];
                    int newROutSum = rOutSum - blurBuffer[0];
                    int newGOutSum = gOutSum - blurBuffer[1];
                    int newBOutSum = bOutSum - blurBuffer[2];
                    if (y == 0) {
                        // The index of the entering pixel, clamped to the last column, depends
                        // only on x, so it is computed on the first row and reused for every later
                        // row.
                        pixelLookupBuffer[x] = Math.min(x + radius + 1, widthLessOne);
                    }
                    int pixel = currentPixels[pixelLookupBuffer[x] + rowOffset];
                    blurBuffer[0] = (0xff0000 & pixel) >> 16;
                    blurBuffer[1] = (0xff00 & pixel) >> 8;
                    blurBuffer[2] = pixel & 0xff;
                    int newRInSum = rInSum + blurBuffer[0];
                    int newGInSum = gInSum + blurBuffer[1];
                    int newBInSum = bInSum + blurBuffer[2];
                    rSum = newRSum + newRInSum;
                    gSum = newGSum + newGInSum;
                    bSum = newBSum + newBInSum;
                    stackPointer++;
                    stackPointer %= windowSize;
                    blurBuffer = stack[stackPointer % windowSize];
                    rOutSum = newROutSum + blurBuffer[0];
                    gOutSum = newGOutSum + blurBuffer[1];
                    bOutSum = newBOutSum + blurBuffer[2];
                    rInSum = newRInSum - blurBuffer[0];
                    gInSum = newGInSum - blurBuffer[1];
                    bInSum = newBInSum - blurBuffer[2];
                    pixelCurrentIndex++;
                }
                rowOffset += w;
            }

            // Vertical pass: the same sliding window runs down each column over the horizontal
            // averages, writing final values back into currentPixels.
            for (int x = 0; x < w; x++) {
                int bInSum = 0;
                int yp = -radius * w;
                int rInSum = 0;
                int bOutSum = 0;
                int gOutSum = 0;
                int rOutSum = 0;
                int gSum = 0;
                int rSum = 0;
                int gInSum = 0;
                int bSum = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Rows above the top clamp to row 0 through Math.max.
                    int yi = Math.max(0, yp) + x;
                    int[] sir = stack[i + radius];
                    sir[0] = redSums[yi];
                    sir[1] = greenSums[yi];
                    sir[2] = blueSums[yi];
                    int rbs = r1 - Math.abs(i);
                    rSum += redSums[yi] * rbs;
                    gSum += greenSums[yi] * rbs;
                    bSum = blueSums[yi] * rbs + bSum;
                    if (i > 0) {
                        rInSum += sir[0];
                        gInSum += sir[1];
                        bInSum += sir[2];
                    } else {
                        rOutSum += sir[0];
                        gOutSum += sir[1];
                        bOutSum += sir[2];
                    }
                    if (i < heightLessOne) {
                        yp += w;
                    }
                }
                int yi = x;
                int stackPointer = radius;
                for (int y = 0; y < h; y++) {
                    // Alpha bits of the original pixel are kept; only the RGB channels are
                    // replaced.
                    currentPixels[yi] = ~0xffffff & currentPixels[yi] | divLookup[rSum] << 16 | divLookup[gSum] << 8 | divLookup[bSum];
                    int newRSum = rSum - rOutSum;
                    int newGSum = gSum - gOutSum;
                    int newBSum = bSum - bOutSum;
                    int[] sir = stack[(stackPointer - radius + windowSize) % windowSize];
                    int newROutSum = rOutSum - sir[0];
                    int newGOutSum = gOutSum - sir[1];
                    int newBOutSum = bOutSum - sir[2];
                    if (x == 0) {
                        // Cached on the first column: the start of the row radius + 1 below y,
                        // clamped to the last row.
                        pixelLookupBuffer[y] = Math.min(y + r1, heightLessOne) * w;
                    }
                    int pixel = pixelLookupBuffer[y] + x;
                    sir[0] = redSums[pixel];
                    sir[1] = greenSums[pixel];
                    sir[2] = blueSums[pixel];
                    int newRInSum = rInSum + sir[0];
                    int newGInSum = gInSum + sir[1];
                    int newBInSum = bInSum + sir[2];
                    rSum = newRSum + newRInSum;
                    gSum = newGSum + newGInSum;
                    bSum = newBSum + newBInSum;
                    stackPointer++;
                    stackPointer %= windowSize;
                    int[] nextSir = stack[stackPointer];
                    rOutSum = newROutSum + nextSir[0];
                    gOutSum = newGOutSum + nextSir[1];
                    bOutSum = newBOutSum + nextSir[2];
                    rInSum = newRInSum - nextSir[0];
                    gInSum = newGInSum - nextSir[1];
                    bInSum = newBInSum - nextSir[2];
                    yi += w;
                }
            }

            bitmapCopy.setPixels(currentPixels, 0, w, 0, 0, w, h);
        }

        return bitmapCopy;
    }

    /**
     * Three steps share fields and must run in this order: the EXIF angle goes into rotation, the
     * target size into imageWidth and imageHeight, and decodeScaledBitmap reads both. Before
     * rotation the result fits maxWidth on its longer side.
     */
    public Bitmap loadScaledBitmap(String path, int maxWidth) {


        rotation = getExifRotation(path);

        computeTargetSize(path, maxWidth);

        return decodeScaledBitmap(path, imageWidth, imageHeight);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, mirrored
     * orientations included, and an unreadable file give 0.
     */
    private float getExifRotation(String path) {
        float rotation = 0f;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (attr) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90f;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180f;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270f;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Reads only the image bounds, then fits the longer side to maxWidth while keeping the aspect
     * ratio. With maxWidth 1080, a 4000x3000 photo (ratio 1.333) becomes 1080x810, a 3000x4000 one
     * 810x1080, and a square one 1080x1080.
     */
    private void computeTargetSize(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float ratio = (float) options.outWidth / options.outHeight;
        float width, height;
        if (ratio > 1.0f) {
            width = maxWidth;
            height = width / ratio;
        } else {
            height = maxWidth;
            width = height * ratio;
        }

        imageWidth = (int) width;
        imageHeight = (int) height;
    }

    /**
     * Doubles the sample size while half the current width still exceeds the target, decodes at
     * that size, then scales exactly to width x height and rotates. For a 4000-wide source and a
     * 1080 target: 2000 exceeds 1080 so scale becomes 2, 1000 does not, and the matrix scales 2000
     * to 1080 (sx 0.54).
     */
    public Bitmap decodeScaledBitmap(String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            int scale = 1;
            int currentWidth = options.outWidth;
            int currentHeight = options.outHeight;
            while (currentWidth / 2 > width) {
                currentWidth /= 2;
                currentHeight /= 2;
                scale *= 2;
            }

            float sx = (float) width / currentWidth;
            float sy = (float) height / currentHeight;

            // Decode bitmap with inSampleSize set
            fis = new FileInputStream(path);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            // inScaled false turns off density scaling, so the decoded size depends only on
            // inSampleSize.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap scaledBitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();

            // Scale to the target size and apply the EXIF rotation
            if (scaledBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                matrix.postRotate(rotation);
                // Rotation is applied after scaling, so a photo sized 1080x810 with a 90-degree
                // tag comes out 810x1080.
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
        } catch (IOException ignored) {
        }
        // An I/O failure or a failed decode returns null, which showPhotos reports as an
        // unsupported format.
        return null;
    }

}
