/*
 * Shows a grid of other apps, each with an icon and a name, and opens the tapped app's store link.
 * The adapter takes its count from AppConfig.collageIcons and reads collageNames at the same
 * index. onItemClick looks up collageStoreLinks by that position. So the three arrays must line up
 * index for index, and names and links need at least as many entries as icons.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppConfig;
import unnamed.BaseActivity;

/**
 * More apps: a grid of AppConfig.collageIcons with collageNames; a tap opens that app's store
 * link.
 */
public class GridActivity1 extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("More Apps");
        setSupportActionBar(toolbar);

        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(new CollageAdapter(this));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ACTION_VIEW lets the system choose an app for the link. If no app can handle it,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.collageStoreLinks[position])));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    static class CollageAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        CollageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The icon count sets the number of cells, so getView and onItemClick read names and
            // links at every index below it.
            return AppConfig.collageIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return AppConfig.collageNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A cell is inflated only when no recycled view is offered; its image and name are
                // set on every call.
                convertView = inflater.inflate(R.layout.item_collage, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.image)).setImageResource(AppConfig.collageIcons[position]);
            ((TextView) convertView.findViewById(R.id.name)).setText(AppConfig.collageNames[position]);
            return convertView;
        }
    }
}
