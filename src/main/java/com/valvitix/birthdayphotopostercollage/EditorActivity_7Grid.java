/*
 * Shows seven photos inside shaped mask slots on a square poster area, lets the user move,
 * pinch-scale and rotate each photo, and saves the composed poster as a PNG before opening the
 * sticker screen. onCreate reads the seven photo paths through PreferenceManager, sizes the poster
 * frame to the screen width and starts LoadPostersTask. That task decodes every photo off the main
 * thread, then wraps each one in a DraggablePhotoView that applyMaskDrawables places into its
 * MaskFrameLayout, using masks picked by AppConfig.gridColumns. Touching a slot records it as the
 * active image id, which the edit button and scanPictureFolder read later. Picker results and the
 * colour dialog change the background and border, and SavePosterTask writes mainFrame to temp.png.
 */
package com.valvitix.birthdayphotopostercollage;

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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import android.support.v7.app.ActionBar;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import unnamed.PointerTracker;
import unnamed.Vector2D;

/**
 * Implementing ColorPickerDialogListener lets the dialog opened by the colour button report its
 * choice back to onColorSelected in this activity.
 */
public class EditorActivity_7Grid extends BaseActivity implements ColorPickerDialogListener
{
	/**
	 * The DraggablePhotoView for each slot. They stay null until onLoadFinished builds them, and
	 * applyMaskDrawables then adds each one to the mask layout with the same number.
	 */
	private View			posterImage1, posterImage2, posterImage3, posterImage4, posterImage5, posterImage6, posterImage7;
	private Display			display;
	private Resources		resources;
	private Context			context;
	/**
	 * screenSize is the display width in pixels. It is both the side of the square poster frame
	 * and the target size for every photo decode. touchX and touchY hold the last touch point
	 * being tested against a slot's mask.
	 */
	private int				screenSize, touchX, touchY;
	/**
	 * Photo paths are read once in onCreate. A new path only takes effect after the activity is
	 * started again, which is why scanPictureFolder restarts it.
	 */
	private String			photoPath1, photoPath2, photoPath3;
	/**
	 * Ids given to posterImage1..7 in onLoadFinished. onTouch compares view.getId() against these
	 * to find which slot and which mask a touch belongs to.
	 */
	private int				viewId1, viewId2, viewId3, viewId4, viewId5, viewId6, viewId7;
	/**
	 * Output of computeScaledSize, read by decodeSampledBitmap. Because they are shared fields,
	 * each photo must go through computeScaledSize and decodeSampledBitmap in that order before
	 * the next photo starts.
	 */
	private int				scaledWidth, scaledHeight;
	private MaskFrameLayout			maskLayout1, maskLayout2, maskLayout3, maskLayout4, maskLayout5, maskLayout6, maskLayout7;
	private SquareImageView	squareImageView;
	private InterstitialAd	interstitialAd;
	ImageButton				pipFrameButton, saveButton;
	private ImageButton		colourButton, textureButton;
	private TextView		backgroundText, frameBorderText;
	/**
	 * Rotation in degrees from the current photo's EXIF data. It is written by decodeScaledPhoto
	 * just before each decode and used for that decode's matrix.
	 */
	float					photoRotation;
	Animation				spinAnimation;
	File[]					pictureFiles;
	private FrameLayout		mainFrame, borderFrame, inflateContainer;
	/**
	 * aviaryRequestCode tags the image editor launch so onActivityResult can recognise the result.
	 * The texture, frame and layout pickers use the literal codes 16, 17 and 100.
	 */
	private final int		editRequestCode	= 111, aviaryRequestCode = 222;
	ArrayList<String>		photoList		= new ArrayList<String>();
	private String			photoPath4, photoPath5, photoPath6, photoPath7;
	/**
	 * Each imageSetN holds ten mask drawables, one per layout, for slot N. backgroundSet holds the
	 * matching background for each layout. All of them are indexed by AppConfig.gridColumns, so
	 * that value must stay between 0 and 9.
	 */
	private int[]			imageSet1, imageSet2, imageSet3, imageSet4, imageSet5, imageSet6, imageSet7, backgroundSet;
	/**
	 * photoBitmap1..7 are the decoded photos, overlayBitmap1..7 the slot masks and overlayBitmap8
	 * the layout background. previousBitmap and currentBitmap track the drawing-cache bitmaps made
	 * by saveLayoutAsPng.
	 */
	private Bitmap			previousBitmap, currentBitmap, scratchBitmap1, scratchBitmap2, scratchBitmap3, scratchBitmap4, photoBitmap1, photoBitmap2, photoBitmap3, photoBitmap4, photoBitmap5,
							photoBitmap6, photoBitmap7, overlayBitmap1, overlayBitmap2, overlayBitmap3, overlayBitmap4, overlayBitmap5, overlayBitmap6, overlayBitmap7, overlayBitmap8,
							spareBitmap1, spareBitmap2, spareBitmap3, spareBitmap4, spareBitmap5;

	/**
	 * Fills the mask and background tables once per activity instance. Each table lists the same
	 * ten layouts in the same order, so one index selects a matching set.
	 */
	public EditorActivity_7Grid()
	{
		if( AppConfig.isFreeVersion )
		{
			imageSet1 = new int[] { R.drawable.seven1_1, R.drawable.seven2_1, R.drawable.seven3_1, R.drawable.seven4_1, R.drawable.seven5_1, R.drawable.seven6_1, R.drawable.seven7_1,
					R.drawable.seven8_1, R.drawable.seven9_1, R.drawable.seven10_1 };
			imageSet2 = new int[] { R.drawable.seven1_2, R.drawable.seven2_2, R.drawable.seven3_2, R.drawable.seven4_2, R.drawable.seven5_2, R.drawable.seven6_2, R.drawable.seven7_2,
					R.drawable.seven8_2, R.drawable.seven9_2, R.drawable.seven10_2 };
			imageSet3 = new int[] { R.drawable.seven1_3, R.drawable.seven2_3, R.drawable.seven3_3, R.drawable.seven4_3, R.drawable.seven5_3, R.drawable.seven6_3, R.drawable.seven7_3,
					R.drawable.seven8_3, R.drawable.seven9_3, R.drawable.seven10_3 };
			imageSet4 = new int[] { R.drawable.seven1_4, R.drawable.seven2_4, R.drawable.seven3_4, R.drawable.seven4_4, R.drawable.seven5_4, R.drawable.seven6_4, R.drawable.seven7_4,
					R.drawable.seven8_4, R.drawable.seven9_4, R.drawable.seven10_4 };
			imageSet5 = new int[] { R.drawable.seven1_5, R.drawable.seven2_5, R.drawable.seven3_5, R.drawable.seven4_5, R.drawable.seven5_5, R.drawable.seven6_5, R.drawable.seven7_5,
					R.drawable.seven8_5, R.drawable.seven9_5, R.drawable.seven10_5 };
			imageSet6 = new int[] { R.drawable.seven1_6, R.drawable.seven2_6, R.drawable.seven3_6, R.drawable.seven4_6, R.drawable.seven5_6, R.drawable.seven6_6, R.drawable.seven7_6,
					R.drawable.seven8_6, R.drawable.seven9_6, R.drawable.seven10_6 };
			imageSet7 = new int[] { R.drawable.seven1_7, R.drawable.seven2_7, R.drawable.seven3_7, R.drawable.seven4_7, R.drawable.seven5_7, R.drawable.seven6_7, R.drawable.seven7_7,
					R.drawable.seven8_7, R.drawable.seven9_7, R.drawable.seven10_7 };

			// When a colour (or, in texture mode, a texture index) has already been saved, every
			// layout's background becomes the transparent drawable. That leaves the saved choice,
			// which applyMaskDrawables puts on backgroundText, to supply the background.
			if( AppConfig.useBackgroundColor )
			{
				if( PreferenceManager.getColorId().equals( "" ) )
				{
					backgroundSet = new int[] { R.drawable.seven1, R.drawable.seven2, R.drawable.seven3, R.drawable.seven4, R.drawable.seven5, R.drawable.seven6, R.drawable.seven7,
							R.drawable.seven8, R.drawable.seven9, R.drawable.seven10 };

				}
				else
				{
					backgroundSet = new int[] { R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
							R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent };
				}
			}
			else
			{
				if( PreferenceManager.getTexturePosition().equals( "" ) )
				{
					backgroundSet = new int[] { R.drawable.seven1, R.drawable.seven2, R.drawable.seven3, R.drawable.seven4, R.drawable.seven5, R.drawable.seven6, R.drawable.seven7,
							R.drawable.seven8, R.drawable.seven9, R.drawable.seven10 };

				}
				else
				{
					backgroundSet = new int[] { R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent,
							R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent };
				}
			}
		}

		// Object fields already start as null in Java. The same list of references is cleared
		// again in onBackPressed and onDestroy.
		previousBitmap = null;
		currentBitmap = null;
		scratchBitmap1 = null;
		scratchBitmap2 = null;
		scratchBitmap3 = null;
		scratchBitmap4 = null;
		photoBitmap1 = null;
		photoBitmap2 = null;
		photoBitmap3 = null;
		photoBitmap4 = null;
		photoBitmap5 = null;
		photoBitmap6 = null;
		photoBitmap7 = null;
		overlayBitmap1 = null;
		overlayBitmap2 = null;
		overlayBitmap3 = null;
		overlayBitmap4 = null;
		overlayBitmap5 = null;
		overlayBitmap7 = null;
		overlayBitmap8 = null;
		spareBitmap1 = null;
		spareBitmap2 = null;
		spareBitmap3 = null;
		spareBitmap4 = null;
		spareBitmap5 = null;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.poster_activity );

		// The toolbar's back arrow is routed through onBackPressed, so it follows the same
		// interstitial-then-return path as the hardware back key.
		final Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
		toolbar.setTitle( AppConfig.appName );
		toolbar.setNavigationIcon( R.drawable.backpress_selector );
		toolbar.setNavigationOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				onBackPressed();
			}
		} );
		setSupportActionBar( toolbar );

		// Load the interstitial ad
		loadInterstitialAd();
		// Requests a native banner ad for the view in the layout. This is separate from the
		// interstitial loaded just above.
		NativeExpressAdView mAdView = (NativeExpressAdView) findViewById( R.id.adView );
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd( adRequest );

		// Display Home Button
		final ActionBar actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled( true );
		// Action bar elevation is only set on Lollipop and later.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			actionBar.setElevation( 25 );

		// Animation
		spinAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.scale );

		// context and resources are kept for LoadPostersTask, which builds views and decodes mask
		// drawables after the background work finishes.
		context = this;
		resources = context.getResources();

		// Each of the seven paths comes from the same getter whichever branch runs. The active
		// image id only changes the log text.
		if( PreferenceManager.getActiveImageId().equals( "1" ) )
		{
			photoPath1 = PreferenceManager.getImageOne();
			Log.e( "CALL", "IF photoPath1:- " + photoPath1 );
		}
		else
		{
			photoPath1 = PreferenceManager.getImageOne();
			Log.e( "CALL", "ELSE photoPath1:- " + photoPath1 );
		}

		if( PreferenceManager.getActiveImageId().equals( "2" ) )
		{
			photoPath2 = PreferenceManager.getImageTwo();
			Log.e( "CALL", "IF photoPath2:- " + photoPath2 );
		}
		else
		{
			photoPath2 = PreferenceManager.getImageTwo();
			Log.e( "CALL", "ELSE photoPath2:- " + photoPath2 );
		}
		if( PreferenceManager.getActiveImageId().equals( "3" ) )
		{
			photoPath3 = PreferenceManager.getImageThree();
			Log.e( "CALL", "IF photoPath3:- " + photoPath3 );

		}
		else
		{
			photoPath3 = PreferenceManager.getImageThree();
			Log.e( "CALL", "ELSE photoPath3:- " + photoPath3 );
		}

		if( PreferenceManager.getActiveImageId().equals( "4" ) )
		{
			photoPath4 = PreferenceManager.getImageFour();
			Log.e( "CALL", "IF photoPath4:- " + photoPath4 );
		}
		else
		{
			photoPath4 = PreferenceManager.getImageFour();
			Log.e( "CALL", "ELSE photoPath4:- " + photoPath4 );
		}
		if( PreferenceManager.getActiveImageId().equals( "5" ) )
		{
			photoPath5 = PreferenceManager.getImageFive();
			Log.e( "CALL", "IF photoPath5:- " + photoPath5 );
		}
		else
		{
			photoPath5 = PreferenceManager.getImageFive();
			Log.e( "CALL", "ELSE photoPath5:- " + photoPath5 );
		}
		if( PreferenceManager.getActiveImageId().equals( "6" ) )
		{
			photoPath6 = PreferenceManager.getImageSix();
			Log.e( "CALL", "IF photoPath6:- " + photoPath6 );
		}
		else
		{
			photoPath6 = PreferenceManager.getImageSix();
			Log.e( "CALL", "ELSE photoPath6:- " + photoPath6 );
		}
		if( PreferenceManager.getActiveImageId().equals( "7" ) )
		{
			photoPath7 = PreferenceManager.getImageSeven();
			Log.e( "CALL", "IF photoPath7:- " + photoPath7 );
		}
		else
		{
			photoPath7 = PreferenceManager.getImageSeven();
			Log.e( "CALL", "ELSE photoPath7:- " + photoPath7 );
		}

		// Display.getWidth is deprecated, which is why onCreate suppresses deprecation warnings.
		// The width is in pixels.
		display = getWindowManager().getDefaultDisplay();
		screenSize = display.getWidth();

		// initViews must run first, because mainFrame and the mask layouts are looked up there and
		// used right below.
		initViews();

		// Makes the poster frame a square as wide as the screen. For example, a 1080-pixel-wide
		// display gives a 1080 x 1080 frame.
		RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
		mainParams.width = screenSize;
		mainParams.height = screenSize;
		mainFrame.setLayoutParams( mainParams );

		// Only the first path is checked here. A missing first path ends the activity before any
		// decoding starts, while the other six are checked after decoding, in onLoadFinished.
		if( photoPath1 != null )
		{
			loadImages();
		}
		else
		{
			Toast.makeText( getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT ).show();
			finish();
		}
		// Works out a square size of 80 percent of the save icon's width, truncated to an int. For
		// example, a 101-pixel icon gives 80 x 80.
		Bitmap btm = BitmapFactory.decodeResource( getResources(), R.drawable.save );
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		lparams.width = (int) ( btm.getWidth() * 0.8 );
		lparams.height = (int) ( btm.getWidth() * 0.8 );

		// The scale animation is set to repeat forever. Starting it is left to the code that uses
		// it.
		spinAnimation.setRepeatCount( Animation.INFINITE );

		// By now pipFrameButton points at btnPIPFrame, because initViews reassigns it. This
		// listener opens the layout selector, and the listener set earlier stays on btnFrame.
		pipFrameButton.setOnClickListener( new FrameSelectListener() );

		saveButton.setOnClickListener( new SaveButtonListener() );

	}

	// Loads a new interstitial ad
	public void loadInterstitialAd()
	{
		// A fresh InterstitialAd is built on each call. Calling this again after an ad closes
		// means the next back or save press has another ad loading.
		interstitialAd = new InterstitialAd( this );
		interstitialAd.setAdUnitId( getString( R.string.full ) );
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd( adRequest );
	}

	@Override
	public void onBackPressed()
	{
		// If an ad is ready it is shown first, and leaving the screen waits for onAdClosed.
		// Otherwise the user leaves at once. Both paths go to PhotoPickerActivity and then drop
		// the bitmap references.
		if( interstitialAd.isLoaded() )
		{
			interstitialAd.show();
			// The listener is attached right after show(). Its only job is to run the leave-screen
			// steps once the ad is dismissed.
			interstitialAd.setAdListener( new AdListener() {
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					loadInterstitialAd();

					Intent intent = new Intent( getApplicationContext(), PhotoPickerActivity.class );
					// CLEAR_TASK together with NEW_TASK starts the picker as the root of a cleared
					// task, so pressing back there does not return to this editor.
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
					startActivity( intent );
					finish();
					// After finish(), the bitmap fields are released so the finishing activity no
					// longer points at them.
					previousBitmap = null;
					currentBitmap = null;
					scratchBitmap1 = null;
					scratchBitmap2 = null;
					scratchBitmap3 = null;
					scratchBitmap4 = null;
					photoBitmap1 = null;
					photoBitmap2 = null;
					photoBitmap3 = null;
					photoBitmap4 = null;
					photoBitmap5 = null;
					photoBitmap6 = null;
					photoBitmap7 = null;
					overlayBitmap1 = null;
					overlayBitmap2 = null;
					overlayBitmap3 = null;
					overlayBitmap4 = null;
					overlayBitmap5 = null;
					overlayBitmap7 = null;
					overlayBitmap8 = null;
					spareBitmap1 = null;
					spareBitmap2 = null;
					spareBitmap3 = null;
					spareBitmap4 = null;
					spareBitmap5 = null;
				}
			} );

		}
		else
		{

			Intent intent = new Intent( getApplicationContext(), PhotoPickerActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intent );
			finish();
			previousBitmap = null;
			currentBitmap = null;
			scratchBitmap1 = null;
			scratchBitmap2 = null;
			scratchBitmap3 = null;
			scratchBitmap4 = null;
			photoBitmap1 = null;
			photoBitmap2 = null;
			photoBitmap3 = null;
			photoBitmap4 = null;
			photoBitmap5 = null;
			photoBitmap6 = null;
			photoBitmap7 = null;
			overlayBitmap1 = null;
			overlayBitmap2 = null;
			overlayBitmap3 = null;
			overlayBitmap4 = null;
			overlayBitmap5 = null;
			overlayBitmap7 = null;
			overlayBitmap8 = null;
			spareBitmap1 = null;
			spareBitmap2 = null;
			spareBitmap3 = null;
			spareBitmap4 = null;
			spareBitmap5 = null;

		}
	}

	/**
	 * Looks up the toolbar buttons and the poster views and wires their listeners. The seven-slot
	 * layout is inflated into inflateContainer here, so the mask layouts exist before loadImages
	 * runs.
	 */
	void initViews()
	{

		textureButton = (ImageButton) findViewById( R.id.btnTexture );
		textureButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				// Request code 16 is the texture list. onActivityResult handles it by changing
				// backgroundText's background.
				startActivityForResult( new Intent( EditorActivity_7Grid.this, TextureListActivity.class ), 16 );
			}
		} );

		pipFrameButton = (ImageButton) findViewById( R.id.btnFrame );
		pipFrameButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				// Request code 17 is the frame list. onActivityResult handles it by changing
				// frameBorderText's background.
				startActivityForResult( new Intent( EditorActivity_7Grid.this, FrameListActivity.class ), 17 );
			}
		} );

		colourButton = (ImageButton) findViewById( R.id.btnColour );
		colourButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				// Opens the colour picker with dialog id 0, blue as the starting colour and an
				// alpha slider. The chosen colour arrives in onColorSelected.
				ColorPickerDialog.newBuilder().setDialogType( 0 ).setAllowPresets( false ).setDialogId( 0 ).setColor( Color.BLUE ).setShowAlphaSlider( true ).show( EditorActivity_7Grid.this );

			}
		} );
		
		// In the paid build the frame, colour and texture buttons are hidden. Their containers get
		// weight 0, while the remaining three get weight 2, so the three visible ones split the
		// row equally.
		if( !AppConfig.isFreeVersion )
		{
			((LinearLayout) findViewById( R.id.ButtomLayout )).setPadding( 10, 10, 10, 10 );
			RelativeLayout rlPIPFrame = (RelativeLayout) findViewById( R.id.rlPIPFrame );
			RelativeLayout rlEditImage = (RelativeLayout) findViewById( R.id.rlEditImage );
			RelativeLayout rlFrame = (RelativeLayout) findViewById( R.id.rlFrame );
			RelativeLayout rlColour = (RelativeLayout) findViewById( R.id.rlColour );
			RelativeLayout rlTexture = (RelativeLayout) findViewById( R.id.rlTexture );
			RelativeLayout rlSave = (RelativeLayout) findViewById( R.id.rlSave );
			
			textureButton.setVisibility( View.GONE );
			pipFrameButton.setVisibility( View.GONE );
			colourButton.setVisibility( View.GONE );

			rlPIPFrame.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f ) );
			rlEditImage.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f ) );
			rlFrame.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f ) );
			rlColour.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f ) );
			rlTexture.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f ) );
			rlSave.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f ) );
		}

		// This reassignment replaces the btnFrame reference stored above. Later uses of
		// pipFrameButton, including onCreate's listener, act on btnPIPFrame.
		pipFrameButton = (ImageButton) findViewById( R.id.btnPIPFrame );
		saveButton = (ImageButton) findViewById( R.id.btnSave );

		inflateContainer = (FrameLayout) findViewById( R.id.Inflatelayout );

		mainFrame = (FrameLayout) findViewById( R.id.mainframelayout );
		squareImageView = (SquareImageView) findViewById( R.id.squareImageview );

		// Passing mainFrame as the parent gives the inflated root its layout params, and
		// attachToRoot false leaves it to be added to inflateContainer on the next line.
		View inflatedView = getLayoutInflater().inflate( R.layout.frameinflate_for7grid, mainFrame, false );
		inflateContainer.addView( inflatedView );

		// The seven mask layouts are looked up inside the inflated view rather than the activity,
		// since they come from the seven-grid layout.
		maskLayout1 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout1 );
		maskLayout2 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout2 );
		maskLayout3 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout3 );
		maskLayout4 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout4 );
		maskLayout5 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout5 );
		maskLayout6 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout6 );
		maskLayout7 = (MaskFrameLayout) inflatedView.findViewById( R.id.seven_maskedframelayout7 );

		// borderFrame carries the layout's own background picture. backgroundText shows the chosen
		// colour or texture, and frameBorderText shows the chosen border frame.
		borderFrame = (FrameLayout) inflatedView.findViewById( R.id.seven_framelayout8 );
		backgroundText = (TextView) inflatedView.findViewById( R.id.tvBackGround7 );
		frameBorderText = (TextView) inflatedView.findViewById( R.id.tvFrameBorder7 );

		// Opens the image editor on the file of the slot last touched, and the result comes back
		// under aviaryRequestCode. If no slot has been touched, so the active id is not 1 to 7,
		// only a toast is shown.
		findViewById( R.id.btnEditImage ).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				if( PreferenceManager.getActiveImageId().equals( "1" ) )
				{
					File file = new File( PreferenceManager.getImageOne() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "2" ) )
				{
					File file = new File( PreferenceManager.getImageTwo() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "3" ) )
				{
					File file = new File( PreferenceManager.getImageThree() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "4" ) )
				{
					File file = new File( PreferenceManager.getImageFour() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "5" ) )
				{
					File file = new File( PreferenceManager.getImageFive() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "6" ) )
				{
					File file = new File( PreferenceManager.getImageSix() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else if( PreferenceManager.getActiveImageId().equals( "7" ) )
				{
					File file = new File( PreferenceManager.getImageSeven() );
					Intent newIntent = new AviaryIntent.Builder( EditorActivity_7Grid.this ).setData( Uri.fromFile( file ) ).build();
					startActivityForResult( newIntent, aviaryRequestCode );
				}
				else
				{
					Toast.makeText( getApplicationContext(), "Select Image", Toast.LENGTH_SHORT ).show();
				}
			}
		} );

	}

	public void loadImages()
	{
		// Each call starts a new load. After a layout change, onActivityResult calls this again,
		// which decodes the photos anew and replaces the slot views.
		new LoadPostersTask().execute( new String[] { AppConfig.feedbackEmail } );
	}

	/**
	 * Runs on the main thread once the photos are decoded. It puts the mask on each slot, sets the
	 * layout background, reapplies the saved background and frame choices, and then places the
	 * photo views into their slots.
	 */
	void applyMaskDrawables( Drawable maskDrawable1, Drawable maskDrawable2, Drawable maskDrawable3, Drawable maskDrawable4, Drawable maskDrawable5, Drawable maskDrawable6,
			Drawable maskDrawable7, Drawable backgroundDrawable )
	{
		// Slot N gets mask N, so the order of the arguments must match the order of
		// maskLayout1..7.
		maskLayout1.setmDrawableMask( maskDrawable1 );
		maskLayout2.setmDrawableMask( maskDrawable2 );
		maskLayout3.setmDrawableMask( maskDrawable3 );
		maskLayout4.setmDrawableMask( maskDrawable4 );
		maskLayout5.setmDrawableMask( maskDrawable5 );
		maskLayout6.setmDrawableMask( maskDrawable6 );
		maskLayout7.setmDrawableMask( maskDrawable7 );
		borderFrame.setBackgroundDrawable( backgroundDrawable );

		// With useBackgroundColor set, a saved colour string is used as the background. Otherwise
		// the saved texture index picks the background, where an empty value or "0" both mean
		// transparent.
		if( AppConfig.useBackgroundColor )
		{
			// An empty colour string means no colour was picked, and backgroundText is left as it
			// is. Otherwise a stored value such as "#ff0000ff" is parsed back into a colour int.
			if( !PreferenceManager.getColorId().equals( "" ) )
			{
				backgroundText.setBackgroundColor( Color.parseColor( PreferenceManager.getColorId() ) );
			}
		}
		else
		{
			if( PreferenceManager.getTexturePosition().equals( "" ) )
			{
				backgroundText.setBackgroundResource( R.drawable.transparent );
			}
			else if( PreferenceManager.getTexturePosition().equals( "0" ) )
			{
				backgroundText.setBackgroundResource( R.drawable.transparent );
			}
			else
			{
				// The stored texture position indexes TextureListActivity.textureIds. For example,
				// "3" selects textureIds.get(3).
				backgroundText.setBackgroundResource( TextureListActivity.textureIds.get( Integer.parseInt( PreferenceManager.getTexturePosition() ) ) );
			}
		}

		// An empty frame id and "0" both give a transparent border. Any other value indexes
		// FrameListActivity.frameIds in the same way as the texture position.
		if( PreferenceManager.getFrameId().equals( "" ) )
		{
			frameBorderText.setBackgroundResource( R.drawable.transparent );
		}
		else if( PreferenceManager.getFrameId().equals( "0" ) )
		{
			frameBorderText.setBackgroundResource( R.drawable.transparent );
		}
		else
		{
			frameBorderText.setBackgroundResource( FrameListActivity.frameIds.get( Integer.parseInt( PreferenceManager.getFrameId() ) ) );
		}

		// Each slot is emptied before the new view goes in, so a reload after a layout change does
		// not stack the old photo view under the new one.
		maskLayout1.removeAllViews();
		maskLayout1.addView( posterImage1 );
		maskLayout2.removeAllViews();
		maskLayout2.addView( posterImage2 );
		maskLayout3.removeAllViews();
		maskLayout3.addView( posterImage3 );
		maskLayout4.removeAllViews();
		maskLayout4.addView( posterImage4 );
		maskLayout5.removeAllViews();
		maskLayout5.addView( posterImage5 );
		maskLayout6.removeAllViews();
		maskLayout6.addView( posterImage6 );
		maskLayout7.removeAllViews();
		maskLayout7.addView( posterImage7 );
	}

	/**
	 * This renders the frame through its drawing cache and writes it as a full-quality PNG. It
	 * returns the cached bitmap, or null when the file could not be written.
	 */
	public Bitmap saveLayoutAsPng( FrameLayout sourceFrame, String destinationPath )
	{
		// The drawing cache has to be built before getDrawingCache returns a bitmap of the frame's
		// current contents.
		sourceFrame.setDrawingCacheEnabled( true );
		sourceFrame.buildDrawingCache();
		// The bitmap from the previous save is remembered so it can be recycled after this one is
		// written.
		previousBitmap = currentBitmap;
		currentBitmap = sourceFrame.getDrawingCache();
		// The try-with-resources block closes the stream even when compress or flush throws.
		try( OutputStream outputStream = new FileOutputStream( destinationPath ) )
		{
			currentBitmap.compress( Bitmap.CompressFormat.PNG, 100, outputStream );
			outputStream.flush();
		}
		catch( Exception e )
		{
			// On a write failure the method returns null, but the finally block still destroys the
			// drawing cache first. SavePosterTask treats this null as "not saved".
			return null;
		}
		finally
		{
			sourceFrame.destroyDrawingCache();
		}

		// The old bitmap is recycled only if the cache handed back a different object. Recycling
		// the same object would ruin the bitmap about to be returned.
		if( ( previousBitmap != null ) && ( previousBitmap != currentBitmap ) && ( !previousBitmap.isRecycled() ) )
		{
			previousBitmap.recycle();
			previousBitmap = null;
		}

		System.gc();
		return currentBitmap;
	}

	public Bitmap decodeScaledPhoto( String photoPath, int desiredSize )
	{
		// Reads the rotation, then the target size, then decodes. Both earlier steps leave their
		// results in fields that decodeSampledBitmap reads. For example, a 4000 x 3000 photo with
		// a desired size of 1080 becomes 1080 x 810.
		photoRotation = readExifRotation( photoPath );
		computeScaledSize( photoPath, desiredSize );
		return decodeSampledBitmap( photoPath, scaledWidth, scaledHeight );
	}

	private float readExifRotation( String photoPath )
	{
		// Only the three pure rotation tags map to an angle. Normal, mirrored or missing
		// orientation, and any IOException, all give 0.
		float rotation = 0;
		try
		{
			ExifInterface exif = new ExifInterface( photoPath );
			int exifRotation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
			if( exifRotation == ExifInterface.ORIENTATION_ROTATE_90 )
			{
				rotation = 90;
			}
			else if( exifRotation == ExifInterface.ORIENTATION_ROTATE_180 )
			{
				rotation = 180;
			}
			else if( exifRotation == ExifInterface.ORIENTATION_ROTATE_270 )
			{
				rotation = 270;
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		return rotation;
	}

	private void computeScaledSize( String photoPath, int desiredSize )
	{
		// Reads only the image bounds, so no pixels are decoded here.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( photoPath, options );

		// The longer side is set to desiredSize and the other side keeps the aspect ratio. For
		// example, 3000 x 4000 gives a ratio of 0.75, so the height is 1080 and the width is 810.
		// If the bounds cannot be read, both are -1, the ratio is 1, and the result is a 1080 x
		// 1080 square.
		float aspectRatio = options.outWidth / (float) options.outHeight;
		float scaledWidth;
		float scaledHeight;
		if( aspectRatio > 1 )
		{
			scaledWidth = desiredSize;
			scaledHeight = desiredSize / aspectRatio; // h=w/(w/h)
		}
		else
		{
			scaledHeight = desiredSize;
			scaledWidth = desiredSize * aspectRatio; // w=h*(w/h)
		}

		// The locals hide the fields of the same name, so this. is needed. The cast truncates, so
		// 810.9 would become 810.
		this.scaledWidth = (int) scaledWidth;
		this.scaledHeight = (int) scaledHeight;
	}

	public Bitmap decodeSampledBitmap( String photoPath, int desiredWidth, int desiredHeight )
	{
		// Decodes the file at a power-of-two sample size close to the target, then scales it
		// exactly to desiredWidth x desiredHeight and rotates it by photoRotation. It returns null
		// on an IOException or when the decoder returns nothing.
		Bitmap scaledBitmap = null;
		FileInputStream fis = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the bounds. The stream is then reopened for the real
			// decode, because the first pass has already used it up.
			fis = new FileInputStream( photoPath );
			BitmapFactory.decodeStream( fis, null, options );
			fis.close();

			int width = options.outWidth;
			int height = options.outHeight;
			int desiredScale = 1;
			// Halves the size while half the width still exceeds the target. For example, 4000 x
			// 3000 with a target of 1080 stops after one halving at 2000 x 1500, giving a sample
			// size of 2.
			while( ( width / 2 ) > desiredWidth )
			{
				width /= 2;
				height /= 2;
				desiredScale *= 2;
			}

			// These ratios turn the sampled size into the exact target. For example, 1080 / 2000 =
			// 0.54 and 810 / 1500 = 0.54. They assume the decoder returns about width x height at
			// this sample size.
			float scaleX = (float) desiredWidth / width;
			float scaleY = (float) desiredHeight / height;

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = desiredScale;
			// inScaled false stops density scaling from changing the pixel size, and ARGB_8888
			// keeps full colour and alpha.
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			fis = new FileInputStream( photoPath );
			Bitmap sampledSrcBitmap = BitmapFactory.decodeStream( fis, null, options );
			fis.close();

			// Apply any required transforms
			if( sampledSrcBitmap != null )
			{
				// Scaling is applied before rotation, so a 90-degree photo with a 1080 x 810
				// target comes out as 810 x 1080. The final true argument asks for filtering while
				// scaling.
				Matrix transform = new Matrix();
				transform.postScale( scaleX, scaleY );
				transform.postRotate( photoRotation );
				scaledBitmap = Bitmap.createBitmap( sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), transform, true );
			}
		}
		catch( IOException e )
		{
		}
		return scaledBitmap;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// The menu items handled below come from R.menu.main.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = true;
		// Home returns to the picker with CLEAR_TOP and no interstitial. Every other item is
		// passed on to the superclass after its own action, and that call supplies the return
		// value.
		if( item.getItemId() == android.R.id.home )
		{
			Intent intent = new Intent( this, PhotoPickerActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intent );
			finish();
		}
		else
		{
			if( item.getItemId() == R.id.shareapp )
			{
				// Shares a plain-text message made of the share text followed by the store link.
				String shareBody = AppConfig.shareMessage + AppConfig.appStoreUrl;
				Intent sharingIntent = new Intent();
				sharingIntent.setAction( Intent.ACTION_SEND );
				sharingIntent.setType( "text/plain" );
				sharingIntent.putExtra( Intent.EXTRA_TEXT, shareBody );
				startActivity( sharingIntent );
			}
			else if( item.getItemId() == R.id.moreapp )
			{
				// The store links can fail when no app handles the URL, which raises
				// ActivityNotFoundException. A toast is shown instead.
				try
				{
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( AppConfig.developerUrl ) ) );
				}
				catch( ActivityNotFoundException e )
				{
					Toast.makeText( getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG ).show();
				}
			}
			else if( item.getItemId() == R.id.rateus )
			{
				try
				{
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( AppConfig.appStoreUrl ) ) );
				}
				catch( ActivityNotFoundException e )
				{
					Toast.makeText( getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG ).show();
				}
			}
			else if( item.getItemId() == R.id.pp )
			{
				try
				{
					Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( AppConfig.privacyPolicyUrl ) );
					// The privacy policy link is opened only when some activity can handle it, so
					// a device with no browser simply does nothing.
					if( i.resolveActivity( getPackageManager() ) != null )
						startActivity( i );
				}
				catch( ActivityNotFoundException e )
				{
					Toast.makeText( getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG ).show();
				}
			}
			result = super.onOptionsItemSelected( item );
		}
		return result;
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Request 100 returns the chosen layout index, and the images are loaded again so the masks
		// and backgrounds match it.
		if( data != null && resultCode == RESULT_OK && requestCode == 100 )
		{
			// The result extra "res" defaults to 0 when it is missing. The value becomes the index
			// into the mask tables on the next load.
			AppConfig.gridColumns = data.getIntExtra( "res", 0 );
			loadImages();
		}

		if( data != null && resultCode == RESULT_OK && requestCode == 16 )
		{
			// Texture position "0" means no texture. In both branches borderFrame is made
			// transparent so the layout's own background does not compete with the choice.
			if( PreferenceManager.getTexturePosition().equals( "0" ) )
			{
				backgroundText.setBackgroundResource( R.drawable.transparent );
				borderFrame.setBackgroundResource( R.drawable.transparent );
			}
			else
			{
				backgroundText.setBackgroundResource( TextureListActivity.textureIds.get( Integer.parseInt( PreferenceManager.getTexturePosition() ) ) );
				borderFrame.setBackgroundResource( R.drawable.transparent );
			}
		}

		if( data != null && resultCode == RESULT_OK && requestCode == 17 )
		{
			// Frame id "0" clears the border. Any other id indexes FrameListActivity.frameIds.
			// Unlike applyMaskDrawables, an empty string is not handled here, so the frame picker
			// is expected to store a number before returning.
			if( PreferenceManager.getFrameId().equals( "0" ) )
			{
				frameBorderText.setBackgroundResource( R.drawable.transparent );
			}
			else
			{
				frameBorderText.setBackgroundResource( FrameListActivity.frameIds.get( Integer.parseInt( PreferenceManager.getFrameId() ) ) );
			}
		}

		// This runs after the Aviary editor saved, so the newest file in Pictures is the edited image.
		if( requestCode == aviaryRequestCode && resultCode == RESULT_OK )
		{
			// The edited file is identified by scanning the folder, not by reading anything from
			// data.
			scanPictureFolder();
		}
	}

	/**
	 * The newest file (last by modification time) is used as the edited image for the selected
	 * slot. The activity then restarts so every slot is decoded again.
	 */
	public void scanPictureFolder()
	{
		// Scans the Pictures folder at the root of external storage. If it is not a directory, or
		// it holds no files, nothing changes and the activity is not restarted.
		File file = new File( Environment.getExternalStorageDirectory(), "Pictures/" );
		if( file.isDirectory() )
		{
			pictureFiles = file.listFiles();
			if( pictureFiles == null || pictureFiles.length == 0 )
			{
				return;
			}
			// Sorts by modification time, oldest first. For example, files modified at 10, 30 and
			// 20 end up in the order 10, 20, 30, so the last element is the one modified at 30.
			Arrays.sort( pictureFiles, ( a, b ) -> Long.compare( a.lastModified(), b.lastModified() ) );
			
			// Only the setter whose number equals the active id runs. The new path replaces that
			// slot's stored path and leaves the other six alone.
			if( PreferenceManager.getActiveImageId().equals( "1" ) )
			{
				PreferenceManager.setImageOne( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path One :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "2" ) )
			{
				PreferenceManager.setImageTwo( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Two :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "3" ) )
			{
				PreferenceManager.setImageThree( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Three :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "4" ) )
			{
				PreferenceManager.setImageFour( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Four :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "5" ) )
			{
				PreferenceManager.setImageFive( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Five :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "6" ) )
			{
				PreferenceManager.setImageSix( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Six :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}
			if( PreferenceManager.getActiveImageId().equals( "7" ) )
			{
				PreferenceManager.setImageSeven( pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
				Log.e( "CALL", "Path Seven :- " + pictureFiles[pictureFiles.length - 1].getAbsolutePath() );
			}

			// Every file path in the folder, not just the newest, is added to photoList.
			for( int i = 0; i < pictureFiles.length; i++ )
			{
				photoList.add( pictureFiles[i].getAbsolutePath() );
			}

			// The activity finishes and starts itself again, so onCreate reads the updated path
			// and every slot is decoded anew.
			finish();
			startActivity( new Intent( getApplicationContext(), EditorActivity_7Grid.class ) );
		}

	}

	/**
	 * Opens the seven-grid layout selector under request code 100. The chosen index comes back as
	 * the "res" extra.
	 */
	class FrameSelectListener implements View.OnClickListener
	{
		@Override
		public void onClick( View v )
		{
			startActivityForResult( new Intent( EditorActivity_7Grid.this, SevenGridFrameSelectorListActivity.class ), 100 );
		}
	}

	/**
	 * Save follows the same pattern as back. If an interstitial is ready, saving starts only after
	 * it closes. Otherwise saving starts at once.
	 */
	class SaveButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick( View v )
		{
			if( interstitialAd.isLoaded() )
			{

				interstitialAd.show();
				interstitialAd.setAdListener( new AdListener() {
					@Override
					public void onAdClosed()
					{
						super.onAdClosed();
						loadInterstitialAd();

						new SavePosterTask().execute( new String[] { AppConfig.feedbackEmail } );
					}
				} );

			}
			else
			{

				new SavePosterTask().execute( new String[] { AppConfig.feedbackEmail } );
			}
		}
	}

	/**
	 * Decodes the seven photos on a background thread while a progress dialog that cannot be
	 * cancelled blocks the screen. It then builds the slot views on the main thread.
	 */
	class LoadPostersTask extends AsyncTask<Object, Object, Object>
	{

		ProgressDialog	progressDialog;

		private LoadPostersTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog( EditorActivity_7Grid.this );
			progressDialog.setCancelable( false );
			progressDialog.setMessage( "Loading..." );
			progressDialog.show();
		}

		@Override
		protected Object doInBackground( Object... args )
		{
			return loadBitmaps( (String[]) args );
		}

	
		/**
		 * Runs on the worker thread. Each call writes the shared photoRotation, scaledWidth and
		 * scaledHeight fields, so the seven decodes must run one after another, never at the same
		 * time. A null result means that photo could not be decoded.
		 */
		protected String loadBitmaps( String... args )
		{
			photoBitmap1 = decodeScaledPhoto( photoPath1, screenSize );
			photoBitmap2 = decodeScaledPhoto( photoPath2, screenSize );
			photoBitmap3 = decodeScaledPhoto( photoPath3, screenSize );
			photoBitmap4 = decodeScaledPhoto( photoPath4, screenSize );
			photoBitmap5 = decodeScaledPhoto( photoPath5, screenSize );
			photoBitmap6 = decodeScaledPhoto( photoPath6, screenSize );
			photoBitmap7 = decodeScaledPhoto( photoPath7, screenSize );

			return null;
		}

		@Override
		protected void onPostExecute( Object result )
		{
			// onPostExecute runs on the main thread, so views can be created and attached inside
			// onLoadFinished.
			onLoadFinished( (String) result );
		}
		
		protected void onLoadFinished( String result )
		{
			progressDialog.dismiss();
			// All seven photos must decode. If any one fails, the user gets a toast and is sent
			// back to the picker.
			if( photoBitmap1 != null && photoBitmap2 != null && photoBitmap3 != null && photoBitmap4 != null && photoBitmap5 != null && photoBitmap6 != null
					&& photoBitmap7 != null )
			{				
				posterImage1 = new DraggablePhotoView( context, photoBitmap1 );
				posterImage2 = new DraggablePhotoView( context, photoBitmap2 );
				posterImage3 = new DraggablePhotoView( context, photoBitmap3 );
				posterImage4 = new DraggablePhotoView( context, photoBitmap4 );
				posterImage5 = new DraggablePhotoView( context, photoBitmap5 );
				posterImage6 = new DraggablePhotoView( context, photoBitmap6 );
				posterImage7 = new DraggablePhotoView( context, photoBitmap7 );

				// generateViewId needs API 17. Older devices get the fixed ids 1 to 7. In both
				// cases the viewIdN fields hold what onTouch compares against.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
				{
					viewId1 = View.generateViewId();
					posterImage1.setId( viewId1 );
					viewId2 = View.generateViewId();
					posterImage2.setId( viewId2 );
					viewId3 = View.generateViewId();
					posterImage3.setId( viewId3 );
					viewId4 = View.generateViewId();
					posterImage4.setId( viewId4 );
					viewId5 = View.generateViewId();
					posterImage5.setId( viewId5 );
					viewId6 = View.generateViewId();
					posterImage6.setId( viewId6 );
					viewId7 = View.generateViewId();
					posterImage7.setId( viewId7 );

				}
				else
				{
					posterImage1.setId( 1 );
					viewId1 = 1;
					posterImage2.setId( 2 );
					viewId2 = 2;
					posterImage3.setId( 3 );
					viewId3 = 3;
					posterImage4.setId( 4 );
					viewId4 = 4;
					posterImage5.setId( 5 );
					viewId5 = 5;
					posterImage6.setId( 6 );
					viewId6 = 6;
					posterImage7.setId( 7 );
					viewId7 = 7;
				}

				// gridColumns picks the same layout in every table, so the seven masks and the
				// background belong together.
				overlayBitmap1 = BitmapFactory.decodeResource( resources, imageSet1[AppConfig.gridColumns] );
				overlayBitmap2 = BitmapFactory.decodeResource( resources, imageSet2[AppConfig.gridColumns] );
				overlayBitmap3 = BitmapFactory.decodeResource( resources, imageSet3[AppConfig.gridColumns] );
				overlayBitmap4 = BitmapFactory.decodeResource( resources, imageSet4[AppConfig.gridColumns] );
				overlayBitmap5 = BitmapFactory.decodeResource( resources, imageSet5[AppConfig.gridColumns] );
				overlayBitmap6 = BitmapFactory.decodeResource( resources, imageSet6[AppConfig.gridColumns] );
				overlayBitmap7 = BitmapFactory.decodeResource( resources, imageSet7[AppConfig.gridColumns] );
				overlayBitmap8 = BitmapFactory.decodeResource( resources, backgroundSet[AppConfig.gridColumns] );

				// Each overlay bitmap is wrapped as a drawable using the activity's resources,
				// then handed to applyMaskDrawables in slot order, with the background last.
				applyMaskDrawables( new BitmapDrawable( resources, overlayBitmap1 ), new BitmapDrawable( resources, overlayBitmap2 ),
						new BitmapDrawable( resources, overlayBitmap3 ), new BitmapDrawable( resources, overlayBitmap4 ), new BitmapDrawable( resources, overlayBitmap5 ),
						new BitmapDrawable( resources, overlayBitmap6 ), new BitmapDrawable( resources, overlayBitmap7 ), new BitmapDrawable( resources, overlayBitmap8 ) );
			}
			else
			{
				Toast.makeText( context, "Image format not supported", Toast.LENGTH_SHORT ).show();
				Intent intent = new Intent( getApplicationContext(), PhotoPickerActivity.class );
				startActivity( intent );
				finish();
			}
		}
	}

	/**
	 * This saves the composed frame to temp.png on external storage, asks the media scanner to
	 * index it, stores the path in AppConfig.collagePath, and then opens the sticker editor. When
	 * the file cannot be written, it says so and the editor stays.
	 */
	class SavePosterTask extends AsyncTask<Object, Object, Object>
	{
		/**
		 * progressDialog is shown before saving starts and dismissed on failure. savedFile is the
		 * written PNG. saved records whether saveLayoutAsPng returned a bitmap.
		 */
		ProgressDialog	progressDialog;
		File			savedFile;
		boolean			saved;

		private SavePosterTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog( EditorActivity_7Grid.this );
			progressDialog.setCancelable( false );
			progressDialog.setMessage( "Loading..." );
			progressDialog.show();
			// The drawing cache is built here, on the main thread, where views may be drawn.
			saved = saveLayoutAsPng( mainFrame, Environment.getExternalStorageDirectory() + "/temp.png" ) != null;
		}

		@Override
		protected Object doInBackground( Object... params )
		{
			return saveAndScan( (String[]) params );
		}

		protected String saveAndScan( String... args )
		{
			// Runs on the worker thread. If the PNG was not written in onPreExecute, it returns
			// null at once, and openStickerEditor then reports the failure.
			if( !saved )
			{
				return null;
			}

			savedFile = new File( Environment.getExternalStorageDirectory() + "/temp.png" );

			Uri scanFileUri = Uri.fromFile( savedFile );

			// Broadcasts a scan request so the media store indexes the new PNG.
			Intent scanFileIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
			scanFileIntent.setData( scanFileUri );
			sendBroadcast( scanFileIntent );
			
			// The path is stored in AppConfig.collagePath, which other screens can read to find
			// the saved poster.
			AppConfig.collagePath = Environment.getExternalStorageDirectory() + "/temp.png";

			return AppConfig.collagePath;
		}

		@Override
		protected void onPostExecute( Object result )
		{
			openStickerEditor( (String) result );
		}

		protected void openStickerEditor( String result )
		{
			// A null result leaves the editor open with a toast. Otherwise the sticker screen is
			// started with CLEAR_TOP and this activity finishes.
			if( result == null )
			{
				progressDialog.dismiss();
				Toast.makeText( EditorActivity_7Grid.this, "Unable to save image", Toast.LENGTH_SHORT ).show();
				return;
			}
			Intent intent = new Intent( EditorActivity_7Grid.this, PosterStickerTxtActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intent );
			finish();
		}
	}

	/**
	 * Draws one photo bitmap with its own position, scale and rotation. One-finger drags move it,
	 * and two-finger gestures scale and rotate it, with updates driven by PointerTracker. Touches
	 * are accepted only where the slot's mask is not fully transparent.
	 */
	public class DraggablePhotoView extends View implements View.OnTouchListener
	{
		/**
		 * Supplies the current and previous pointer points, move deltas and pointer-to-pointer
		 * vectors that onTouch uses to update the transform.
		 */
		public PointerTracker	touchTracker			= new PointerTracker( 2 );
		private Matrix			transformMatrix			= new Matrix();
		/**
		 * scale multiplies the bitmap size and starts at 1. rotation is in radians, and toDegrees
		 * converts it before it goes into the matrix.
		 */
		private float			scale					= 1.0f;
		private float			rotation				= 0.0f;
		/**
		 * The starting value built from scale and rotation, which is (1, 0), is overwritten with
		 * the view centre on the first draw.
		 */
		private Vector2D		position				= new Vector2D( scale, rotation );
		private boolean			positionSet				= false;
		private Vector2D		anchorPoint1			= null;
		private Vector2D		anchorPoint2			= null;
		private Vector2D		anchorPoint3			= null;
		private Vector2D		anchorPoint4			= null;
		private final Bitmap	bitmap;
		private final int		bitmapWidth, bitmapHeight;
		Paint					paint;

		/**
		 * The bitmap's size is kept so onDraw can centre it. The paint turns on filtering,
		 * anti-aliasing and dithering for smoother scaled and rotated drawing.
		 */
		public DraggablePhotoView( Context context, Bitmap bitmap )
		{
			super( context );
			this.bitmap = bitmap;
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			setOnTouchListener( this );
			paint = new Paint();
			paint.setFilterBitmap( true );
			paint.setAntiAlias( true );
			paint.setDither( true );
		}

		private float toDegrees( float angle )
		{
			// Converts radians to degrees. For example, pi / 2 gives 90.
			return (float) ( angle * 180.0 / Math.PI );
		}

		@Override
		protected void onDraw( Canvas canvas )
		{
			super.onDraw( canvas );

			// The view size is only known once layout is done, so the first draw places the bitmap
			// centre at the view centre. For example, a 540 x 540 view gives (270, 270).
			if( !positionSet )
			{
				position.set( getWidth() / 2, getHeight() / 2 );
				positionSet = true;
			}

			// Transform image as required.
			transformMatrix.reset();
			// Move the bitmap centre to the origin
			transformMatrix.postTranslate( -bitmapWidth / 2.0f, -bitmapHeight / 2.0f );
			// Rotate around origin according to rotation
			transformMatrix.postRotate( toDegrees( rotation ) );
			// Scale around origin according to scale
			transformMatrix.postScale( scale, scale );
			// Move to position
			transformMatrix.postTranslate( position.getX(), position.getY() );
			// The matrix is rebuilt from scratch on every draw: centre to origin, rotate, scale,
			// then move to position. This order keeps rotation and scaling about the bitmap's own
			// centre.
			canvas.drawBitmap( bitmap, transformMatrix, paint );
		}

		@Override
		public boolean onTouch( View view, MotionEvent event )
		{
			// Slot 7's check: a touch on or outside the view edge, or on a mask pixel whose ARGB
			// value is 0 (fully transparent), returns false. The event is not consumed and the
			// photo does not move. The bounds test comes first, so getPixel is only reached with
			// coordinates inside the view.
			if( view.getId() == viewId7 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout7.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}
			}

			// The same test for slot 6, using its own mask. Each view matches at most one of these
			// id checks.
			if( view.getId() == viewId6 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout6.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}

			}
			if( view.getId() == viewId5 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout5.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}
			}

			if( view.getId() == viewId4 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout4.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}
			}

			if( view.getId() == viewId3 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout3.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}

			}

			if( view.getId() == viewId2 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout2.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}

			}
			if( view.getId() == viewId1 )
			{
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				if( touchX <= 0 || touchY <= 0 || touchX >= view.getWidth() || touchY >= view.getHeight() || maskLayout1.getMaskBitmap().getPixel( touchX, touchY ) == 0 )
				{

					return false;
				}

			}

			// The anchor points are cleared on every event and filled again only from the
			// tracker's points below.
			anchorPoint1 = null;
			anchorPoint2 = null;
			anchorPoint3 = null;
			anchorPoint4 = null;
			try
			{
				// Feeds the event to the tracker. The pointer count it reports afterwards chooses
				// between moving and scaling with rotating.
				touchTracker.handleEvent( event );
				if( touchTracker.getPointerCount() == 1 )
				{
					// A one-finger touch makes this slot the active image, which the edit button
					// and scanPictureFolder use to pick the slot's path.
					if( view.getId() == viewId1 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 1 ) );
					}
					if( view.getId() == viewId2 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 2 ) );
					}
					if( view.getId() == viewId3 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 3 ) );
					}
					if( view.getId() == viewId4 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 4 ) );
					}

					if( view.getId() == viewId5 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 5 ) );
					}

					if( view.getId() == viewId6 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 6 ) );
					}

					if( view.getId() == viewId7 )
					{
						PreferenceManager.setActiveImageId( String.valueOf( 7 ) );
					}

					anchorPoint1 = touchTracker.getCurrentPoint( 0 );
					anchorPoint3 = touchTracker.getLastPoint( 0 );
					// Moves the photo by how far the finger travelled since the last event.
					position.add( touchTracker.getMoveDelta( 0 ) );
				}
				else if( touchTracker.getPointerCount() == 2 )
				{
					anchorPoint1 = touchTracker.getCurrentPoint( 0 );
					anchorPoint3 = touchTracker.getLastPoint( 0 );
					anchorPoint2 = touchTracker.getCurrentPoint( 1 );
					anchorPoint4 = touchTracker.getLastPoint( 1 );
					Vector2D newVector = touchTracker.getCurrentVector( 0, 1 );
					Vector2D oldVector = touchTracker.getPreviousVector( 0, 1 );
					// Scale changes by the ratio of finger distances. For example, going from 100
					// to 120 pixels multiplies scale by 1.2. A zero old distance is skipped, which
					// avoids dividing by zero.
					float newLength = newVector.length();
					float oldLength = oldVector.length();
					if( oldLength != 0 )
					{
						scale *= newLength / oldLength;
					}
					// Rotation is reduced by the angle between the new and old finger vectors, so
					// the photo turns with the two fingers.
					rotation -= Vector2D.angleBetween( newVector, oldVector );
				}
				// Asks for a redraw so onDraw applies the new position, scale and rotation.
				invalidate();
				return true;
			}
			catch( Throwable e )
			{
			}
			// Any error raised while handling the gesture is swallowed, and the event still counts
			// as consumed.
			return true;
		}
	}

	@Override
	public void onColorSelected( int dialogId, int color )
	{
		// The colour is stored as "#" plus its eight hex ARGB digits. For example, opaque blue
		// 0xFF0000FF becomes "#ff0000ff", which Color.parseColor reads back. Setting
		// useBackgroundColor to true makes later loads in applyMaskDrawables read this colour.
		PreferenceManager.setColorId( "#" + String.format( "%08x", color ) );
		// The colour is applied straight away. borderFrame is made transparent so the layout's
		// background picture does not compete with the chosen colour.
		backgroundText.setBackgroundColor( Color.parseColor( PreferenceManager.getColorId() ) );
		borderFrame.setBackgroundResource( R.drawable.transparent );
		AppConfig.useBackgroundColor = true;
		
	}

	@Override
	public void onDialogDismissed( int dialogId )
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clears each mask drawable and the border background so these views stop pointing at the
		// decoded mask bitmaps once the activity is destroyed.
		maskLayout1.setmDrawableMask( null );
		maskLayout2.setmDrawableMask( null );
		maskLayout3.setmDrawableMask( null );
		maskLayout4.setmDrawableMask( null );
		maskLayout5.setmDrawableMask( null );
		maskLayout6.setmDrawableMask( null );
		maskLayout7.setmDrawableMask( null );
		borderFrame.setBackgroundDrawable( null );
		previousBitmap = null;
		currentBitmap = null;
		scratchBitmap1 = null;
		scratchBitmap2 = null;
		scratchBitmap3 = null;
		scratchBitmap4 = null;
		photoBitmap1 = null;
		photoBitmap2 = null;
		photoBitmap3 = null;
		photoBitmap4 = null;
		photoBitmap5 = null;
		photoBitmap6 = null;
		photoBitmap7 = null;
		overlayBitmap1 = null;
		overlayBitmap2 = null;
		overlayBitmap3 = null;
		overlayBitmap4 = null;
		overlayBitmap5 = null;
		overlayBitmap7 = null;
		overlayBitmap8 = null;
		spareBitmap1 = null;
		spareBitmap2 = null;
		spareBitmap3 = null;
		spareBitmap4 = null;
		spareBitmap5 = null;
	}
}
