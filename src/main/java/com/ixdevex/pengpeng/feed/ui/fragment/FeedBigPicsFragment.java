/*
 * Shows a set of images in a large view, starting at a given position. newInstance keeps the
 * images and position in plain fields, and onCreateView passes them to the view of
 * FeedBigPicsManager.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedBigPicsManager;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

import java.util.ArrayList;

public class FeedBigPicsFragment extends BaseFragment {
    private ArrayList<ImageItem> images;
    private int position;

    public static FeedBigPicsFragment newInstance(ArrayList<ImageItem> images, int position) {
        FeedBigPicsFragment fragment = new FeedBigPicsFragment();
        // Stored as fields rather than in the arguments bundle, so they exist only on this
        // instance.
        fragment.images = images;
        fragment.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedBigPicsManager manager = new FeedBigPicsManager(this, inflater, container);
        // The images are set before the view is returned, so the view has its content on first
        // display.
        manager.feedBigPicsDC.setImages(images, position);
        return manager.feedBigPicsDC.view;
    }
}
