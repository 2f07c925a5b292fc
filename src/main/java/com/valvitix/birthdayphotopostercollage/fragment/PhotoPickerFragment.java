/*
 * Loads photos through PhotoLoaderTask and shows them in a three-column staggered grid, with a
 * grid adapter and a preview adapter both reading one shared photos list. onCreate starts the load
 * and retains the fragment; it passes a GIF flag only when the host is PhotoPickerActivity.
 * onCreateView builds both adapters over that same list. The load callback refills the list in
 * place and notifies both adapters. Tapping a grid item opens an image pager fragment at the
 * tapped position, starting from the tapped view's screen location and size.
 */
package com.valvitix.birthdayphotopostercollage.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvitix.birthdayphotopostercollage.PhotoPickerActivity;
import com.valvitix.birthdayphotopostercollage.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.OnPhotoClickListener;
import unnamed.OnPhotosLoadedListener;
import unnamed.Photo;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoItemAnimator;
import unnamed.PhotoLoaderTask;
import unnamed.PhotoPreviewAdapter;

public class PhotoPickerFragment extends BaseFragment
{
    private PhotoGridAdapter photoAdapter;

    private PhotoPreviewAdapter previewAdapter;

    private List<Photo> photos;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        photos = new ArrayList<>();
        // A retained fragment keeps this instance and its photos list across configuration
        // changes, so onCreate and the load are not repeated, while onCreateView still runs again
        // for each new view.
        setRetainInstance(true);

        Bundle b = new Bundle();
        // Only a PhotoPickerActivity host adds SHOW_GIF; any other host passes an empty bundle to
        // the loader.
        if(getActivity()instanceof PhotoPickerActivity)
        {
            b.putBoolean("SHOW_GIF", ((PhotoPickerActivity) getActivity()).isShowGif());
        }

        // The callback uses photoAdapter and previewAdapter, which onCreateView creates, so the
        // load must finish after the view has been built.
        PhotoLoaderTask loader = new PhotoLoaderTask(getActivity(), b, new PhotosLoadedListener(  ));

        loader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Both adapters get the same list object, so refilling it in place reaches each of them
        // without passing a new list.
        photoAdapter = new PhotoGridAdapter(getActivity(), photos);
        previewAdapter = new PhotoPreviewAdapter(getActivity(), photos);
        RecyclerView photoRV = (RecyclerView) v.findViewById(R.id.rv_photos);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Letting items move between spans fills the gaps that appear when the three columns hold
        // items of different heights.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photoRV.setLayoutManager(staggeredGridLayoutManager);
        photoRV.setAdapter(photoAdapter);
        photoRV.setItemAnimator(new PhotoItemAnimator());

        photoAdapter.setOnPhotoClickListener(new ItemClickListener());

        return v;
    }

    public PhotoGridAdapter getPhotoAdapter()
    {
        return photoAdapter;
    }

    public PhotoPreviewAdapter getPreviewAdapter()
    {
        return previewAdapter;
    }

    public List<Photo> getPhotos( )
    {
        return photos;
    }
    class ItemClickListener implements OnPhotoClickListener
    {
        @Override
        public void onPhotoClick(View v, int position)
        {
            // The pager gets the adapter's current photos, so position indexes into that list and
            // not into photos.
            final List photoSet = photoAdapter.getCurrentPhotos( );
            final int[] startingLocation = new int[2];
            // The pager receives the tapped view's on-screen x and y here, plus its width and
            // height, as its starting rectangle.
            v.getLocationOnScreen(startingLocation);

            ((PhotoPickerActivity) getActivity( )).addImagePagerFragment(ImagePagerFragment.newInstance(photoSet, position, startingLocation, v.getWidth( ), v.getHeight( )), false);
        }

    }

    class PhotosLoadedListener implements OnPhotosLoadedListener
    {

        @Override
        public void onPhotosLoaded(List<Photo> loadedPhotos)
        {
            // Clearing and refilling keeps the list identity the adapters hold, so their next
            // notify shows the new photos.
            photos.clear();
            photos.addAll(loadedPhotos);

            photoAdapter.notifyPhotosChanged();
            previewAdapter.notifyDataSetChanged();
        }
    }
}
