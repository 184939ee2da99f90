/*
 * Hosts the compose screen for a new feed post. The channel and the starting images travel in the
 * arguments bundle, FeedAddManager builds the view in onCreateView, and its initData runs once the
 * activity exists. Results from started activities update the manager's view in onActivityResult.
 * Request code 1101 brings an edited image list, and 2468 and 2469 bring a captured photo from the
 * camera temp file.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.manager.FeedAddManager;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public class FeedAddFragment extends BaseFragment {
    /**
     * Set in onCreateView. onActivityCreated and onActivityResult both rely on it already being
     * set.
     */
    FeedAddManager manager;

    public static FeedAddFragment newInstance(FeedChannelModel model, ArrayList<ImageItem> imageItems) {
        FeedAddFragment feedAddFragment = new FeedAddFragment();
        putArguments(model, imageItems, feedAddFragment);
        return feedAddFragment;
    }

    /**
     * RESULT_CANCELED only refreshes the images; any other code sets the
     * captured image path.
     */
    private void handleImageResult(int resultCode, String imgPath) {
        if (resultCode == Activity.RESULT_CANCELED) {
            manager.feedAddDC.ensureAddButton();
            return;
        } else {
            manager.feedAddDC.addImageFromPath(imgPath);
            return;
        }
    }

    /**
     * Public and static, so a caller can also put arguments on an existing instance.
     * getChannelModel and getImageList read these two keys back.
     */
    public static void putArguments(FeedChannelModel model, ArrayList<ImageItem> imageItems, FeedAddFragment feedAddFragment) {
        Bundle args = new Bundle();
        args.putParcelable("key", model);
        args.putParcelableArrayList("image_list_key", imageItems);
        feedAddFragment.setArguments(args);
    }

    public FeedChannelModel getChannelModel() {
        // Returns null when the key is absent, and throws if no arguments were set at all.
        return getArguments().getParcelable("key");
    }

    public ArrayList<ImageItem> getImageList() {
        return getArguments().getParcelableArrayList("image_list_key");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<ImageItem> deletePosition;
        switch (requestCode) {
            case 1101:
                // Any result but RESULT_OK only refreshes the current images.
                if (resultCode != Activity.RESULT_OK) {
                    manager.feedAddDC.ensureAddButton();
                    break;
                }
                if (data != null) {
                    deletePosition = data.getParcelableArrayListExtra("delete_position");
                    // The list under "delete_position" replaces the view's image list. A RESULT_OK
                    // result with no intent leaves the view as it was.
                    manager.feedAddDC.setImageList(deletePosition);
                }
                break;
            case 2468:
            case 2469:
                // Both request codes read the same temp file, so the camera must have written to
                // Configs.cameraTmpFile. The path comes from that file, not from the returned
                // intent.
                handleImageResult(resultCode, new File(Configs.cameraTmpFile).getPath());
                break;
        }
        // super runs for every request code, after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FeedAddManager(this, inflater, container);
        return manager.feedAddDC.getView();
    }
}
