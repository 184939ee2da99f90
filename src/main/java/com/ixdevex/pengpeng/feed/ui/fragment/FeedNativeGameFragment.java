/*
 * Builds the game view through FeedNativeGameManager, and starts it with the params string and
 * game type that newInstance stored in the arguments.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedNativeGameManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * The game of a feed, played in a web page: params is the game's address arguments
 * (gameid=..&feeduid=..), gameType picks the page.
 */
public class FeedNativeGameFragment extends BaseFragment {

    /**
     * The address arguments go under "params" and the type under "gametype"; onCreateView reads
     * both back under the same keys.
     */
    public static FeedNativeGameFragment newInstance(String params, int gameType) {
        FeedNativeGameFragment fragment = new FeedNativeGameFragment();
        Bundle args = new Bundle();
        args.putString("params", params);
        args.putInt("gametype", gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedNativeGameManager gameManager = new FeedNativeGameManager(this, inflater, container);
        // Both stored values are read from the Bundle and passed on in one call, before the
        // manager's view is returned.
        gameManager.uploadPickedImage(getArguments().getString("params"), getArguments().getInt("gametype"));
        return gameManager.feedNativeGameDC.getView();
    }
}
