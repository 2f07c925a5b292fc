/*
 * Shows photos full size in a swipeable pager, starting at a given position. newInstance turns the
 * photos into a list of paths stored in the fragment's arguments. onCreateView rebuilds Photo
 * objects from those paths for the preview adapter. Because the arguments hold only paths and a
 * position, the system can recreate the fragment with the same pages.
 */
package com.valvitix.birthdayphotopostercollage.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvitix.birthdayphotopostercollage.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.Photo;
import unnamed.PhotoPreviewAdapter;

/**
 * Full-size pages over the picker's photos, opened at the tapped one.
 */
public class ImagePagerFragment extends BaseFragment {
    private static final String ARG_PATHS = "paths";
    private static final String ARG_POSITION = "position";

    /**
     * The tapped cell's place on screen and size come with the call; the pager opens without an
     * animation from them.
     */
    public static ImagePagerFragment newInstance(List photos, int position, int[] screenLocation, int width, int height) {
        // Every element must be a Photo, or the cast below throws ClassCastException.
        ArrayList<String> paths = new ArrayList<>();
        for (Object photo : photos) {
            paths.add(((Photo) photo).getPath());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, paths);
        args.putInt(ARG_POSITION, position);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_pager, container, false);
        List<Photo> photos = new ArrayList<>();
        for (String path : getArguments().getStringArrayList(ARG_PATHS)) {
            photos.add(new Photo(path));
        }
        ViewPager pager = (ViewPager) v.findViewById(R.id.vp_photos);
        pager.setAdapter(new PhotoPreviewAdapter(getActivity(), photos));
        // The position indexes the path list, so 3 opens the fourth photo.
        pager.setCurrentItem(getArguments().getInt(ARG_POSITION));
        return v;
    }
}
