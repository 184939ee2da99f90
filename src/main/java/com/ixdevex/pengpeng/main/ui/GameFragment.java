package com.ixdevex.pengpeng.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.game.game.GameManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * The game list page shown by GameListActivity. GameManager builds the list and loads it; each
 * resume refreshes it (at most once an hour) and the record entry.
 */
public class GameFragment extends BaseFragment {
    GameManager gameManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameManager = new GameManager((BaseActivity) getActivity());
        return gameManager.gameDc.getInflate();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameManager.refreshAll();
    }
}
