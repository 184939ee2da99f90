/*
 * Hosts the game play screen as a fragment. onCreateView builds a PlayGameManager, whose playView
 * supplies the root view. The fragment then forwards activity results, resume refreshes and
 * teardown to that manager. It registers for events in onCreate and unregisters in onDestroy, so
 * onEventMainThread receives FeedAddRequestModel posts between the two. A model carrying a feed ID
 * closes the engine's share dialog and shows the feed-added state.
 */
package com.ixdevex.pengpeng.game.game.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class PlayGameFragment extends BaseFragment {
    PlayGameManager gameManager;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on onCreateView having already built gameManager, because the view owns the
        // result handling.
        gameManager.playView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameManager = new PlayGameManager(this, inflater, container);
        return gameManager.playView.getView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The refresh runs before super.onResume, each time the fragment comes back to the
        // foreground.
        gameManager.handleRefresh();
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the config model held statically by GameUtils, so it is not kept after this
        // screen is destroyed.
        GameUtils.setConfigModel(null);
        EventUtils.unregister(this);
        gameManager.playView.release();

    }

    public void onEventMainThread(FeedAddRequestModel model) {
        gameManager.dismissLoading();
        // Loading is dismissed for every post, but only a non-null model with a non-null feed ID
        // counts as an added feed.
        if (null != model && null != model.getFeedID()) {
            gameManager.engine.closeShareDialog();
            gameManager.playView.showFeedAdded();
        }
    }
}
