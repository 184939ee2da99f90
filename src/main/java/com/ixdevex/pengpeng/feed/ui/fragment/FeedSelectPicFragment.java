/*
 * Hosts the picture picker built by FeedSelectPicManager, and seeds it with a flag and the list of
 * pictures already picked, both from the arguments. removePics later replaces that checked set
 * with whatever list the big-picture page hands back.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedSelectPicManager;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

import java.util.ArrayList;

/**
 * Picks the pictures of a new feed for a channel, starting from the ones already picked.
 */
public class FeedSelectPicFragment extends BaseFragment {
    FeedSelectPicManager picManager;

    /**
     * The channel goes under "key", the picked list under "image_list_key" and the flag under
     * "from_addfeed"; getModel and onCreateView read the same keys.
     */
    public static FeedSelectPicFragment newInstance(FeedChannelModel channel, ArrayList<ImageItem> picked, boolean fromAddFeed) {
        FeedSelectPicFragment fragment = new FeedSelectPicFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", channel);
        args.putParcelableArrayList("image_list_key", picked);
        args.putBoolean("from_addfeed", fromAddFeed);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedChannelModel getModel() {
        return getArguments().getParcelable("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        picManager = new FeedSelectPicManager(this, inflater, container);
        // setFromAddFeed is called before setCheckedPaths, and both before the view is returned,
        // so the picker is configured before it is shown.
        picManager.picDC.setFromAddFeed(getArguments().getBoolean("from_addfeed"));
        ArrayList<ImageItem> picked = getArguments().getParcelableArrayList("image_list_key");
        picManager.picDC.setCheckedPaths(picked);
        return picManager.picDC.getView();
    }

    /**
     * The big-picture page hands back the pictures still picked.
     */
    public void removePics(ArrayList<ImageItem> remaining) {
        // The remaining list is passed to setCheckedPaths as the new checked set. picManager
        // exists only after onCreateView, so this must not be called earlier.
        picManager.picDC.setCheckedPaths(remaining);
    }
}
