/*
 * Shows a scrollable, sectioned grid of layout thumbnails and turns a tap into two numbers before
 * opening PhotoPickerActivity: a section number in AppConfig.gridRows and an index inside that
 * section in AppConfig.gridColumns. The constructor picks one of two catalogues from
 * AppConfig.isFreeVersion, each made of thumbnail resource ids, section titles and section start
 * offsets. setupGrid pairs the offsets with the titles as HeaderGridAdapter sections wrapped
 * around ImageAdapter, which draws one thumbnail per position. An interstitial ad is requested in
 * onCreate and, once loaded, is shown on back or toolbar navigation before returning to
 * StartActivity. The options menu launches share, store and privacy-policy intents.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.AppConfig;
import unnamed.HeaderGridAdapter;
import android.support.v7.app.ActionBar;

/**
 * All of the activity's data comes from the three parallel catalogue arrays chosen in the
 * constructor plus the current interstitial. Everything else is derived from them in setupGrid or
 * at click time.
 */
public class GridActivity extends BaseActivity {
    RelativeLayout rootLayout;

    /**
     * Assigned in setupGrid from R.id.grid; it receives the header adapter and the click listener.
     */
    private GridView gridView;
    /**
     * Flat thumbnail adapter. It is not set on the GridView directly but handed to
     * HeaderGridAdapter, and the GridView receives that wrapper instead.
     */
    private ImageAdapter gridAdapter;
    /**
     * Each call to loadInterstitialAd stores a new instance here, so after an ad is dismissed this
     * field holds the fresh request, not the shown ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * setupGrid fills this with one Section per entry of sectionOffsets, then copies it to an
     * array for the header adapter.
     */
    private ArrayList<HeaderGridAdapter.Section> gridItems =
            new ArrayList<HeaderGridAdapter.Section>();

    /**
     * Drawable ids in display order. A thumbnail's index in this array is the value the click
     * listener maps back to a section. The length is 175 in the free catalogue and 149 otherwise.
     */
    private Integer[] thumbnailIds;
    /**
     * Header text for each section. It must have at least as many entries as sectionOffsets,
     * because setupGrid reads both with the same counter.
     */
    private String[] titles;
    // Index in thumbnailIds at which each titled section starts
    private Integer[] sectionOffsets;


    /**
     * Runs when Android creates the activity, before onCreate, so AppConfig.isFreeVersion must
     * already hold its final value here. Changing it later does not swap the catalogue of an
     * existing instance. Each branch fills thumbnailIds, titles and sectionOffsets together. Their
     * sizes must match the boundaries hard-coded in GridItemClickListener.
     */
    public GridActivity() {
        if (AppConfig.isFreeVersion) {
            // Free catalogue: 175 ids in eight runs of 10, 10, 40, 30, 40, 25, 10 and 10 entries,
            // in the same order as the titles below.
            thumbnailIds = new Integer[]{R.drawable.one101, R.drawable.one201, R.drawable.one301, R.drawable.one401, R.drawable.one501, R.drawable.one601, R.drawable.one701, R.drawable.one801, R.drawable.one901, R.drawable.one1001, R.drawable.two101, R.drawable.two201, R.drawable.two301, R.drawable.two401, R.drawable.two501, R.drawable.two601, R.drawable.two701, R.drawable.two801, R.drawable.two901, R.drawable.two1001, R.drawable.three101, R.drawable.three201, R.drawable.three301, R.drawable.three401, R.drawable.three501, R.drawable.three601, R.drawable.three701, R.drawable.three801, R.drawable.three901, R.drawable.three1001, R.drawable.round_3_101, R.drawable.round_3_201, R.drawable.round_3_301, R.drawable.round_3_401, R.drawable.round_3_501, R.drawable.round_3_601, R.drawable.round_3_701, R.drawable.round_3_801, R.drawable.round_3_901, R.drawable.round_3_1001, R.drawable.round_3_1101, R.drawable.round_3_1201, R.drawable.round_3_1301, R.drawable.round_3_1401, R.drawable.round_3_1501, R.drawable.round_3_1601, R.drawable.round_3_1701, R.drawable.round_3_1801, R.drawable.round_3_1901, R.drawable.round_3_2001, R.drawable.round_3_2101, R.drawable.round_3_2201, R.drawable.round_3_2301, R.drawable.round_3_2401, R.drawable.round_3_2501, R.drawable.round_3_2601, R.drawable.round_3_2701, R.drawable.round_3_2801, R.drawable.round_3_2901, R.drawable.round_3_3001, R.drawable.round_4_101, R.drawable.round_4_201, R.drawable.round_4_301, R.drawable.round_4_401, R.drawable.round_4_501, R.drawable.round_4_601, R.drawable.round_4_701, R.drawable.round_4_801, R.drawable.round_4_901, R.drawable.round_4_1001, R.drawable.round_4_1101, R.drawable.round_4_1201, R.drawable.round_4_1301, R.drawable.round_4_1401, R.drawable.round_4_1501, R.drawable.round_4_1601, R.drawable.round_4_1701, R.drawable.round_4_1801, R.drawable.round_4_1901, R.drawable.round_4_2001, R.drawable.round_4_2101, R.drawable.round_4_2201, R.drawable.round_4_2301, R.drawable.round_4_2401, R.drawable.round_4_2501, R.drawable.round_4_2601, R.drawable.round_4_2701, R.drawable.round_4_2801, R.drawable.round_4_2901, R.drawable.round_4_3001, R.drawable.five101, R.drawable.five201, R.drawable.five301, R.drawable.five401, R.drawable.five501, R.drawable.five601, R.drawable.five701, R.drawable.five801, R.drawable.five901, R.drawable.five1001, R.drawable.round_5_101, R.drawable.round_5_201, R.drawable.round_5_301, R.drawable.round_5_401, R.drawable.round_5_501, R.drawable.round_5_601, R.drawable.round_5_701, R.drawable.round_5_801, R.drawable.round_5_901, R.drawable.round_5_1001, R.drawable.round_5_1101, R.drawable.round_5_1201, R.drawable.round_5_1301, R.drawable.round_5_1401, R.drawable.round_5_1501, R.drawable.round_5_1601, R.drawable.round_5_1701, R.drawable.round_5_1801, R.drawable.round_5_1901, R.drawable.round_5_2001, R.drawable.round_5_2101, R.drawable.round_5_2201, R.drawable.round_5_2301, R.drawable.round_5_2401, R.drawable.round_5_2501, R.drawable.round_5_2601, R.drawable.round_5_2701, R.drawable.round_5_2801, R.drawable.round_5_2901, R.drawable.round_5_3001, R.drawable.six101, R.drawable.six201, R.drawable.six301, R.drawable.six401, R.drawable.six501, R.drawable.six601, R.drawable.six701, R.drawable.six801, R.drawable.six901, R.drawable.six1001, R.drawable.round_6_101, R.drawable.round_6_201, R.drawable.round_6_301, R.drawable.round_6_401, R.drawable.round_6_501, R.drawable.round_6_601, R.drawable.round_6_701, R.drawable.round_6_801, R.drawable.round_6_901, R.drawable.round_6_1001, R.drawable.round_6_1101, R.drawable.round_6_1201, R.drawable.round_6_1301, R.drawable.round_6_1401, R.drawable.round_6_1501, R.drawable.seven101, R.drawable.seven201, R.drawable.seven301, R.drawable.seven401, R.drawable.seven501, R.drawable.seven601, R.drawable.seven701, R.drawable.seven801, R.drawable.seven901, R.drawable.seven1001, R.drawable.eight101, R.drawable.eight201, R.drawable.eight301, R.drawable.eight401, R.drawable.eight501, R.drawable.eight601, R.drawable.eight701, R.drawable.eight801, R.drawable.eight901, R.drawable.eight1001};
            titles = new String[]{"Grid Image 1", "Grid Image 2", "Grid Image 3", "Grid Image 4", "Grid Image 5", "Grid Image 6", "Grid Image 7", "Grid Image 8"};
            // Each offset is the running total of the earlier run sizes. For example, 20 + 40 = 60
            // starts the fourth section and 130 + 25 = 155 starts the seventh. The last section
            // ends at the array length, 175.
            sectionOffsets = new Integer[]{0, 10, 20, 60, 90, 130, 155, 165};
        } else {
            // Paid catalogue: 149 ids in four runs of 119, 10, 15 and 5 entries.
            thumbnailIds = new Integer[]{R.drawable.pip1thumb1, R.drawable.pip1thumb2, R.drawable.pip1thumb3, R.drawable.pip1thumb4, R.drawable.pip1thumb5, R.drawable.pip1thumb6, R.drawable.pip1thumb7, R.drawable.pip1thumb8, R.drawable.pip1thumb9, R.drawable.pip1thumb10, R.drawable.pip1thumb11, R.drawable.pip1thumb12, R.drawable.pip1thumb13, R.drawable.pip1thumb14, R.drawable.pip1thumb15, R.drawable.pip1thumb16, R.drawable.pip1thumb17, R.drawable.pip1thumb18, R.drawable.pip1thumb19, R.drawable.pip1thumb20, R.drawable.pip1thumb21, R.drawable.pip1thumb22, R.drawable.pip1thumb23, R.drawable.pip1thumb24, R.drawable.pip1thumb25, R.drawable.pip1thumb26, R.drawable.pip1thumb27, R.drawable.pip1thumb28, R.drawable.pip1thumb29, R.drawable.pip1thumb30, R.drawable.pip1thumb31, R.drawable.pip1thumb32, R.drawable.pip1thumb33, R.drawable.pip1thumb34, R.drawable.pip1thumb35, R.drawable.pip1thumb36, R.drawable.pip1thumb37, R.drawable.pip1thumb38, R.drawable.pip1thumb39, R.drawable.pip1thumb40, R.drawable.pip1thumb41, R.drawable.pip1thumb42, R.drawable.pip1thumb43, R.drawable.pip1thumb44, R.drawable.pip1thumb45, R.drawable.pip1thumb46, R.drawable.pip1thumb47, R.drawable.pip1thumb48, R.drawable.pip1thumb49, R.drawable.pip1thumb50, R.drawable.pip1thumb51, R.drawable.pip1thumb52, R.drawable.pip1thumb53, R.drawable.pip1thumb54, R.drawable.pip1thumb55, R.drawable.pip1thumb56, R.drawable.pip1thumb57, R.drawable.pip1thumb58, R.drawable.pip1thumb59, R.drawable.pip1thumb60, R.drawable.pip1thumb61, R.drawable.pip1thumb62, R.drawable.pip1thumb63, R.drawable.pip1thumb64, R.drawable.pip1thumb65, R.drawable.pip1thumb66, R.drawable.pip1thumb67, R.drawable.pip1thumb68, R.drawable.pip1thumb69, R.drawable.pip1thumb70, R.drawable.pip1thumb71, R.drawable.pip1thumb72, R.drawable.pip1thumb73, R.drawable.pip1thumb74, R.drawable.pip1thumb75, R.drawable.pip1thumb76, R.drawable.pip1thumb77, R.drawable.pip1thumb78, R.drawable.pip1thumb79, R.drawable.pip1thumb80, R.drawable.pip1thumb81, R.drawable.pip1thumb82, R.drawable.pip1thumb83, R.drawable.pip1thumb84, R.drawable.pip1thumb85, R.drawable.pip1thumb86, R.drawable.pip1thumb87, R.drawable.pip1thumb88, R.drawable.pip1thumb89, R.drawable.pip1thumb90, R.drawable.pip1thumb91, R.drawable.pip1thumb92, R.drawable.pip1thumb93, R.drawable.pip1thumb94, R.drawable.pip1thumb95, R.drawable.pip1thumb96, R.drawable.pip1thumb97, R.drawable.pip1thumb98, R.drawable.pip1thumb99, R.drawable.pip1thumb100, R.drawable.pip1thumb101, R.drawable.pip1thumb102, R.drawable.pip1thumb103, R.drawable.pip1thumb104, R.drawable.pip1thumb105, R.drawable.pip1thumb106, R.drawable.pip1thumb107, R.drawable.pip1thumb108, R.drawable.pip1thumb109, R.drawable.pip1thumb110, R.drawable.pip1thumb111, R.drawable.pip1thumb112, R.drawable.pip1thumb113, R.drawable.pip1thumb114, R.drawable.pip1thumb115, R.drawable.pip1thumb116, R.drawable.pip1thumb117, R.drawable.pip1thumb118, R.drawable.pip1thumb119, R.drawable.pip2thumb1, R.drawable.pip2thumb2, R.drawable.pip2thumb3, R.drawable.pip2thumb4, R.drawable.pip2thumb5, R.drawable.pip2thumb6, R.drawable.pip2thumb7, R.drawable.pip2thumb8, R.drawable.pip2thumb9, R.drawable.pip2thumb10, R.drawable.pip3thumb1, R.drawable.pip3thumb2, R.drawable.pip3thumb3, R.drawable.pip3thumb4, R.drawable.pip3thumb5, R.drawable.pip3thumb6, R.drawable.pip3thumb7, R.drawable.pip3thumb8, R.drawable.pip3thumb9, R.drawable.pip3thumb10, R.drawable.pip3thumb11, R.drawable.pip3thumb12, R.drawable.pip3thumb13, R.drawable.pip3thumb14, R.drawable.pip3thumb15, R.drawable.pip4thumb1, R.drawable.pip4thumb2, R.drawable.pip4thumb3, R.drawable.pip4thumb4, R.drawable.pip4thumb5};
            titles = new String[]{"Grid Image 1", "Grid Image 2", "Grid Image 3", "Grid Image 4"};
            // These are the running totals of those runs: 0, then 119, then 119 + 10 = 129, then
            // 129 + 15 = 144, and the last section ends at 149. Editing the id list means updating
            // these numbers and the matching ranges in GridItemClickListener.
            sectionOffsets = new Integer[]{0, 119, 129, 144};
        }
    }

    /**
     * The back key leaves this screen for StartActivity. If an interstitial has finished loading,
     * it is shown first.
     */
    @Override
    public void onBackPressed() {
        // When no ad has finished loading, the exit happens at once without waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next ad before leaving, which replaces the interstitialAd field
                    // with a new instance.
                    loadInterstitialAd();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                    // setFlags replaces any existing flags. CLEAR_TASK only takes effect together
                    // with NEW_TASK, and the pair starts StartActivity as the root of a freshly
                    // cleared task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // addFlags keeps the two flags set above and adds CLEAR_TOP instead of
                    // overwriting them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            // The same exit as the ad path, without the ad.
            finish();
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sets up the toolbar, the first ad request and the grid, in an order where later steps rely
     * on earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The ad is requested before any listener is attached, so interstitialAd is non-null by
        // the time back or navigation can be pressed.
        loadInterstitialAd();

        toolbar.setTitle("Choose a Grid to Start");
        // Must come before getSupportActionBar below, which then returns the action bar backed by
        // this toolbar.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backpress_selector);
        // Toolbar navigation mirrors onBackPressed. Its StartActivity intent carries no flags,
        // though, so StartActivity starts on top of the current task instead of in a cleared one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so it sees whichever instance
                // loadInterstitialAd stored most recently.
                if (GridActivity.this.interstitialAd.isLoaded()) {
                    GridActivity.this.interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            finish();
                            startActivity(new Intent(getApplicationContext(), StartActivity.class));
                        }
                    });
                } else {
                    GridActivity.this.finish();
                    startActivity(new Intent(getApplicationContext(), StartActivity.class));
                }

            }
        });

        ActionBar actionBar = getSupportActionBar();

        assert actionBar != null;

        actionBar.setDisplayHomeAsUpEnabled(false);

        // Elevation is set only on API 21 (Lollipop) and later; the value is in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0F);
        }

        // The grid is built last, after setContentView, because setupGrid looks up R.id.grid in
        // that layout.
        this.setupGrid();
    }

    /**
     * Creates a new InterstitialAd bound to this activity and gives it the ad unit id from the
     * string resource R.string.full. It then starts an asynchronous load with a default request,
     * and isLoaded stays false until that load completes. It is called from onCreate and again
     * after each dismissed ad.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Connects the catalogue to the GridView. With the free catalogue the loop adds eight
     * Sections; for example, the fourth is built from 60 and titles[3]. The header adapter gets
     * them as an array, together with the flat ImageAdapter and the header layout and view ids.
     * Calling this twice on one instance would append a second set of sections to gridItems.
     */
    private void setupGrid() {
        this.gridView = (GridView) this.findViewById(R.id.grid);
        this.gridAdapter = new ImageAdapter(this);

        // The loop length comes from sectionOffsets, so titles must be at least as long, or
        // titles[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < this.sectionOffsets.length; ++i) {
            this.gridItems.add(new HeaderGridAdapter.Section(this.sectionOffsets[i], this.titles[i]));
        }

        HeaderGridAdapter headerAdapter = new HeaderGridAdapter(this, this.gridAdapter, R.layout.grid_item_header, R.id.header_layout, R.id.header);
        headerAdapter.setGridView(this.gridView);
        // toArray with a zero-length array allocates a Section[] of the right size, holding the
        // entries in insertion order.
        headerAdapter.setSections(this.gridItems.toArray(new HeaderGridAdapter.Section[0]));
        this.gridView.setAdapter(headerAdapter);
        gridAdapter.notifyDataSetChanged();
        // Clicks go to GridItemClickListener, which works from the id reported for the tapped
        // item.
        this.gridView.setOnItemClickListener(new GridActivity.GridItemClickListener());
    }

    /**
     * Inflates R.menu.main, whose item ids are the ones tested in onOptionsItemSelected; returning
     * true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Dispatches on the selected item id. Only the home branch returns directly; every other item
     * also falls through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens PhotoPickerActivity and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
            return true;
        } else if (item.getItemId() == R.id.shareapp) {
            // The share text is the message and the store address joined with no separator added
            // here, sent as plain text.
            String shareBody = AppConfig.shareMessage + AppConfig.appStoreUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Launched without a catch, unlike the store links below.
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            try {
                // A view intent throws ActivityNotFoundException when no installed app handles the
                // address. That case shows a toast instead of crashing.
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
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl));
                // resolveActivity returns null when no installed app can open the link, and then
                // the tap does nothing.
                if (browseIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(browseIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Also reached for the share, more-apps, rate and privacy items, so for them the
        // superclass result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops references to views and catalogue arrays after the superclass teardown. ImageAdapter
     * reads thumbnailIds, so nothing may ask it for data after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.rootLayout = null;
        this.gridView = null;
        this.gridAdapter = null;
        this.titles = null;
        this.sectionOffsets = null;
        this.thumbnailIds = null;
    }


    /**
     * Loads and sets the drawable synchronously on the calling thread. getView calls this for
     * every bound cell, including recycled ones, so the image always matches the position.
     */
    public void loadThumbnail(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Flat adapter over thumbnailIds: one cell per drawable, with position equal to array index.
     * It is an inner, non-static class so it can read the activity's arrays and call
     * loadThumbnail.
     */
    class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImageAdapter(Context context) {
            // The inflater is fetched once from the given context and reused for every new cell.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows the catalogue chosen in the constructor: 175 or 149.
            return thumbnailIds.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; callers work only with positions and ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so id 97 here means thumbnailIds[97].
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                     ViewGroup parent) {

            // convertView is a previously built cell offered for reuse. Only when it is null is
            // grid_item inflated, with attachToRoot false because the GridView adds the view
            // itself.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.grid_item, parent, false);
            }

            // The image view is found through ViewFinder's tag cache, so a recycled cell skips
            // findViewById after its first binding.
            GridActivity.this.loadThumbnail(GridActivity.this.thumbnailIds[position],
                    (ImageView) ViewFinder.findCachedView(view, R.id.image));
            return view;
        }

    }

    // Maps the flat item id to its section (gridRows) and its index inside that section (gridColumns)
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Turns the reported id into a 1-based section number and a 0-based index inside that
         * section. Each range check uses the section's upper bound, which equals the next entry of
         * sectionOffsets. For example, in the free catalogue id 97 fails id < 90 and passes id <
         * 130, so gridRows becomes 5 and gridColumns 97 − 90 = 7. Both are static fields, so they
         * outlive this activity, which finishes right after.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Read again at click time. It must agree with the value the constructor saw, or these
            // ranges would not match the loaded catalogue.
            if (AppConfig.isFreeVersion) {
                // The first section starts at offset 0, so the index inside it is the id itself.
                if (id < 10) {
                    AppConfig.gridRows = 1;
                    AppConfig.gridColumns = (int) id;
                } else if (id < 20) {
                    AppConfig.gridRows = 2;
                    if (id == 10) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 11) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 12) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 13) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 14) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 15) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 16) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 17) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 18) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 19) {
                        AppConfig.gridColumns = 9;
                    }
                } else if (id < 60) {
                    AppConfig.gridRows = 3;
                    if (id == 20) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 21) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 22) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 23) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 24) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 25) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 26) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 27) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 28) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 29) {
                        AppConfig.gridColumns = 9;
                    } else if (id == 30) {
                        AppConfig.gridColumns = 10;
                    } else if (id == 31) {
                        AppConfig.gridColumns = 11;
                    } else if (id == 32) {
                        AppConfig.gridColumns = 12;
                    } else if (id == 33) {
                        AppConfig.gridColumns = 13;
                    } else if (id == 34) {
                        AppConfig.gridColumns = 14;
                    } else if (id == 35) {
                        AppConfig.gridColumns = 15;
                    } else if (id == 36) {
                        AppConfig.gridColumns = 16;
                    } else if (id == 37) {
                        AppConfig.gridColumns = 17;
                    } else if (id == 38) {
                        AppConfig.gridColumns = 18;
                    } else if (id == 39) {
                        AppConfig.gridColumns = 19;
                    } else if (id == 40) {
                        AppConfig.gridColumns = 20;
                    } else if (id == 41) {
                        AppConfig.gridColumns = 21;
                    } else if (id == 42) {
                        AppConfig.gridColumns = 22;
                    } else if (id == 43) {
                        AppConfig.gridColumns = 23;
                    } else if (id == 44) {
                        AppConfig.gridColumns = 24;
                    } else if (id == 45) {
                        AppConfig.gridColumns = 25;
                    } else if (id == 46) {
                        AppConfig.gridColumns = 26;
                    } else if (id == 47) {
                        AppConfig.gridColumns = 27;
                    } else if (id == 48) {
                        AppConfig.gridColumns = 28;
                    } else if (id == 49) {
                        AppConfig.gridColumns = 29;
                    } else if (id == 50) {
                        AppConfig.gridColumns = 30;
                    } else if (id == 51) {
                        AppConfig.gridColumns = 31;
                    } else if (id == 52) {
                        AppConfig.gridColumns = 32;
                    } else if (id == 53) {
                        AppConfig.gridColumns = 33;
                    } else if (id == 54) {
                        AppConfig.gridColumns = 34;
                    } else if (id == 55) {
                        AppConfig.gridColumns = 35;
                    } else if (id == 56) {
                        AppConfig.gridColumns = 36;
                    } else if (id == 57) {
                        AppConfig.gridColumns = 37;
                    } else if (id == 58) {
                        AppConfig.gridColumns = 38;
                    } else if (id == 59) {
                        AppConfig.gridColumns = 39;
                    }
                } else if (id < 90) {
                    AppConfig.gridRows = 4;
                    if (id == 60) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 61) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 62) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 63) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 64) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 65) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 66) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 67) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 67) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 68) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 69) {
                        AppConfig.gridColumns = 9;
                    } else if (id == 70) {
                        AppConfig.gridColumns = 10;
                    } else if (id == 71) {
                        AppConfig.gridColumns = 11;
                    } else if (id == 72) {
                        AppConfig.gridColumns = 12;
                    } else if (id == 73) {
                        AppConfig.gridColumns = 13;
                    } else if (id == 74) {
                        AppConfig.gridColumns = 14;
                    } else if (id == 75) {
                        AppConfig.gridColumns = 15;
                    } else if (id == 76) {
                        AppConfig.gridColumns = 16;
                    } else if (id == 77) {
                        AppConfig.gridColumns = 17;
                    } else if (id == 78) {
                        AppConfig.gridColumns = 18;
                    } else if (id == 79) {
                        AppConfig.gridColumns = 19;
                    } else if (id == 80) {
                        AppConfig.gridColumns = 20;
                    } else if (id == 81) {
                        AppConfig.gridColumns = 21;
                    } else if (id == 82) {
                        AppConfig.gridColumns = 22;
                    } else if (id == 83) {
                        AppConfig.gridColumns = 23;
                    } else if (id == 84) {
                        AppConfig.gridColumns = 24;
                    } else if (id == 85) {
                        AppConfig.gridColumns = 25;
                    } else if (id == 86) {
                        AppConfig.gridColumns = 26;
                    } else if (id == 87) {
                        AppConfig.gridColumns = 27;
                    } else if (id == 88) {
                        AppConfig.gridColumns = 28;
                    } else if (id == 89) {
                        AppConfig.gridColumns = 29;
                    }
                } else if (id < 130) {
                    AppConfig.gridRows = 5;
                    if (id == 90) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 91) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 92) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 93) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 94) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 95) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 96) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 97) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 98) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 99) {
                        AppConfig.gridColumns = 9;
                    } else if (id == 100) {
                        AppConfig.gridColumns = 10;
                    } else if (id == 101) {
                        AppConfig.gridColumns = 11;
                    } else if (id == 102) {
                        AppConfig.gridColumns = 12;
                    } else if (id == 103) {
                        AppConfig.gridColumns = 13;
                    } else if (id == 104) {
                        AppConfig.gridColumns = 14;
                    } else if (id == 105) {
                        AppConfig.gridColumns = 15;
                    } else if (id == 106) {
                        AppConfig.gridColumns = 16;
                    } else if (id == 107) {
                        AppConfig.gridColumns = 17;
                    } else if (id == 108) {
                        AppConfig.gridColumns = 18;
                    } else if (id == 109) {
                        AppConfig.gridColumns = 19;
                    } else if (id == 110) {
                        AppConfig.gridColumns = 20;
                    } else if (id == 111) {
                        AppConfig.gridColumns = 21;
                    } else if (id == 112) {
                        AppConfig.gridColumns = 22;
                    } else if (id == 113) {
                        AppConfig.gridColumns = 23;
                    } else if (id == 114) {
                        AppConfig.gridColumns = 24;
                    } else if (id == 115) {
                        AppConfig.gridColumns = 25;
                    } else if (id == 116) {
                        AppConfig.gridColumns = 26;
                    } else if (id == 117) {
                        AppConfig.gridColumns = 27;
                    } else if (id == 118) {
                        AppConfig.gridColumns = 28;
                    } else if (id == 119) {
                        AppConfig.gridColumns = 29;
                    } else if (id == 120) {
                        AppConfig.gridColumns = 30;
                    } else if (id == 121) {
                        AppConfig.gridColumns = 31;
                    } else if (id == 122) {
                        AppConfig.gridColumns = 32;
                    } else if (id == 123) {
                        AppConfig.gridColumns = 33;
                    } else if (id == 124) {
                        AppConfig.gridColumns = 34;
                    } else if (id == 125) {
                        AppConfig.gridColumns = 35;
                    } else if (id == 126) {
                        AppConfig.gridColumns = 36;
                    } else if (id == 127) {
                        AppConfig.gridColumns = 37;
                    } else if (id == 128) {
                        AppConfig.gridColumns = 38;
                    } else if (id == 129) {
                        AppConfig.gridColumns = 39;
                    }
                } else if (id < 155) {
                    AppConfig.gridRows = 6;
                    if (id == 130) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 131) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 132) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 133) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 134) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 135) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 136) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 137) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 138) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 139) {
                        AppConfig.gridColumns = 9;
                    } else if (id == 140) {
                        AppConfig.gridColumns = 10;
                    } else if (id == 141) {
                        AppConfig.gridColumns = 11;
                    } else if (id == 142) {
                        AppConfig.gridColumns = 12;
                    } else if (id == 143) {
                        AppConfig.gridColumns = 13;
                    } else if (id == 144) {
                        AppConfig.gridColumns = 14;
                    } else if (id == 145) {
                        AppConfig.gridColumns = 15;
                    } else if (id == 146) {
                        AppConfig.gridColumns = 16;
                    } else if (id == 147) {
                        AppConfig.gridColumns = 17;
                    } else if (id == 148) {
                        AppConfig.gridColumns = 18;
                    } else if (id == 149) {
                        AppConfig.gridColumns = 19;
                    } else if (id == 150) {
                        AppConfig.gridColumns = 20;
                    } else if (id == 151) {
                        AppConfig.gridColumns = 21;
                    } else if (id == 152) {
                        AppConfig.gridColumns = 22;
                    } else if (id == 153) {
                        AppConfig.gridColumns = 23;
                    } else if (id == 154) {
                        AppConfig.gridColumns = 24;
                    }
                } else if (id < 165) {
                    AppConfig.gridRows = 7;
                    if (id == 155) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 156) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 157) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 158) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 159) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 160) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 161) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 162) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 163) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 164) {
                        AppConfig.gridColumns = 9;
                    }
                } else if (id < 175) {
                    AppConfig.gridRows = 8;
                    if (id == 165) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 166) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 167) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 168) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 169) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 170) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 171) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 172) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 173) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 174) {
                        AppConfig.gridColumns = 9;
                    }
                }
                // The picker reads the values just set in AppConfig, so they must be assigned
                // before it starts.
                Intent intent = new Intent(GridActivity.this, PhotoPickerActivity.class);
                // With CLEAR_TOP, if PhotoPickerActivity is already in the task, the activities
                // above it are closed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GridActivity.this.startActivity(intent);
                // Finishing removes the grid from the back stack, so pressing back in the picker
                // does not return here.
                GridActivity.this.finish();
            } else {
                // The paid catalogue uses the boundaries 119, 129, 144 and 149 from its
                // sectionOffsets. For example, id 135 first passes id < 144, giving gridRows 3 and
                // gridColumns 135 − 129 = 6.
                if (id < 119) {
                    // The first paid section holds 119 entries starting at 0, so the id is also
                    // the index.
                    AppConfig.gridRows = 1;
                    AppConfig.gridColumns = (int) id;
                } else if (id < 129) {
                    // Second paid section, ids 119 to 128, with index id − 119.
                    AppConfig.gridRows = 2;
                    if (id == 119) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 120) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 121) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 122) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 123) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 124) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 125) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 126) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 127) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 128) {
                        AppConfig.gridColumns = 9;
                    }
                } else if (id < 144) {
                    AppConfig.gridRows = 3;
                    if (id == 129) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 130) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 131) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 132) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 133) {
                        AppConfig.gridColumns = 4;
                    } else if (id == 134) {
                        AppConfig.gridColumns = 5;
                    } else if (id == 135) {
                        AppConfig.gridColumns = 6;
                    } else if (id == 136) {
                        AppConfig.gridColumns = 7;
                    } else if (id == 137) {
                        AppConfig.gridColumns = 8;
                    } else if (id == 138) {
                        AppConfig.gridColumns = 9;
                    } else if (id == 139) {
                        AppConfig.gridColumns = 10;
                    } else if (id == 140) {
                        AppConfig.gridColumns = 11;
                    } else if (id == 141) {
                        AppConfig.gridColumns = 12;
                    } else if (id == 142) {
                        AppConfig.gridColumns = 13;
                    } else if (id == 143) {
                        AppConfig.gridColumns = 14;
                    }
                } else if (id < 149) {
                    // Fourth paid section, ids 144 to 148, with index id − 144. 148 is the last
                    // entry of the 149-entry catalogue.
                    AppConfig.gridRows = 4;
                    if (id == 144) {
                        AppConfig.gridColumns = 0;
                    } else if (id == 145) {
                        AppConfig.gridColumns = 1;
                    } else if (id == 146) {
                        AppConfig.gridColumns = 2;
                    } else if (id == 147) {
                        AppConfig.gridColumns = 3;
                    } else if (id == 148) {
                        AppConfig.gridColumns = 4;
                    }
                }

                // Same launch as the free path; the AppConfig values are already set when the
                // picker starts.
                Intent intent = new Intent(GridActivity.this, PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GridActivity.this.startActivity(intent);
                GridActivity.this.finish();
            }
        }
    }

    /**
     * Static helper that holds no activity state, so any adapter can use it.
     */
    public static class ViewFinder {
        // Caches looked-up child views in a SparseArray kept as the parent's tag
        public static View findCachedView(View parentView, int viewId) {
            // The cast is unchecked. The parent's tag must be unset or already this SparseArray,
            // otherwise a ClassCastException is thrown here.
            SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
            // The first call for a given cell creates the cache and stores it as the view's tag,
            // so the cache stays with that cell when the cell is recycled.
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                parentView.setTag(viewHolder);
            }

            View childView = viewHolder.get(viewId);
            // A miss falls back to a fresh lookup. This includes an id that findViewById could not
            // resolve earlier and that was cached as null.
            if (childView == null) {
                childView = parentView.findViewById(viewId);
                viewHolder.put(viewId, childView);
            }

            // May return null when the parent has no descendant with viewId.
            return childView;
        }
    }
}
