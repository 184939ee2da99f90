/*
 * Main feed screen that combines two managers. FeedManager owns the view returned from
 * onCreateView. FeedLocalGameManager handles games, phone-call state and image results for request
 * codes 301 to 305. The current channel arrives as an event and is kept, so a camera result can
 * open the compose screen with it. From onCreate to onDestroy, event handlers pass channels,
 * channel lists, phone-call state, picture requests and game lists to the matching manager.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.manager.FeedLocalGameManager;
import com.ixdevex.pengpeng.feed.manager.FeedManager;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.event.PhoneCallStateEvent;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.event.ChoosePicEvent;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedFragment extends BaseFragment {
    /**
     * The last channel received through onEvent. It stays null until one arrives, and a photo
     * result before then opens compose with a null channel.
     */
    private FeedChannelModel channelModel;
    private FeedManager feedManager;
    private FeedLocalGameManager localGameManager;

    private void publishPicture(int resultCode, String imgPath) {
        // Any code but RESULT_CANCELED opens the compose screen with a one-item list. The
        // item's thumbnail and full path are both the captured file.
        if (resultCode != Activity.RESULT_CANCELED) {
            ArrayList<ImageItem> list = new ArrayList();
            ImageItem item = new ImageItem();
            item.thumbnailPath = imgPath;
            item.imagePath = imgPath;
            list.add(item);
            FeedUitls.openFeedAdd((BaseActivity) getActivity(), channelModel, list);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 301:
                // 301 and 303 read the camera temp file, 302 and 304 take the path from the
                // returned intent, and 305 uses the crop output ChatActivity.tmpCorpPicPath.
                localGameManager.handleActivityResult(Configs.cameraTmpFile, requestCode, resultCode);
                break;
            case 302:
                localGameManager.handleActivityResult(Utils.getPathFromIntent(getActivity(), data), requestCode, resultCode);
                break;
            case 303:
                localGameManager.handleActivityResult(Configs.cameraTmpFile, requestCode, resultCode);
                break;
            case 304:
                localGameManager.handleActivityResult(Utils.getPathFromIntent(getActivity(), data), requestCode, resultCode);
                break;
            case 305:
                localGameManager.handleActivityResult(ChatActivity.tmpCorpPicPath, requestCode, resultCode);
                break;
            // These cases have no break, so 2468 and 2469 continue into default and
            // super.onActivityResult also runs for them. Cases 301 to 305 skip super.
            case 2468:
            case 2469:
                publishPicture(resultCode, new File(Configs.cameraTmpFile).getPath());
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedManager = new FeedManager(this, inflater, container);
        // Both managers get the same inflater and container, but only FeedManager's view becomes
        // the fragment's root.
        localGameManager = new FeedLocalGameManager(this, inflater, container);
        return feedManager.feedDC.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEvent(FeedChannelModel channelModel) {
        // The channel is stored before it is shown, so later photo results use the channel shown
        // most recently.
        this.channelModel = channelModel;
        feedManager.showChannel(channelModel);
    }

    public void onEvent(List<FeedChannelModel> channelModels) {
        // A list of channels arrives as one event object and goes to the manager unchanged.
        feedManager.setChannels(channelModels);
    }

    public void onEventMainThread(PhoneCallStateEvent stateEvent) {
        localGameManager.onPhoneCallState(stateEvent);
    }

    public void onEventMainThread(ChoosePicEvent choosePicEvent) {
        // The event's contents are not read; any ChoosePicEvent opens the photo menu.
        feedManager.feedDC.showPhotoMenu();
    }

    public void onEventMainThread(GameListModel gameListModel) {
        localGameManager.initGame(gameListModel);
    }
}
