/*
 * Shows a grid of recent games on a profile and hides the grid and its container when there is
 * nothing to show. setView binds the views and attaches an adapter built over the games list,
 * which setGames then refills in place.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.adapter.ProRecentGameAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProRecentGameHolder extends BaseProHolder {

    // 游戏
    public GridView gameGrid;
    private ProRecentGameAdapter gameAdapter;
    private RelativeLayout contentLayout;

    /**
     * The same list instance is passed to the adapter in setView; setGames clears and refills it
     * rather than replacing it.
     */
    List<GameSquareItem> games = new ArrayList<>();

    public ProRecentGameHolder(BaseManager manager, View view) {
        super(manager);
        setView(view);
    }

    @Override
    public void onBind() {
        super.onBind();
        contentLayout.setVisibility(View.GONE);
        gameGrid.setVisibility(View.GONE);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        gameGrid = (GridView) view.findViewById(R.id.gameGrid);
        contentLayout = (RelativeLayout) view.findViewById(R.id.content);
        gameAdapter = new ProRecentGameAdapter(manager, games);
        gameGrid.setAdapter(gameAdapter);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);
        if (null != gameAdapter) {
            gameAdapter.isSelf = isSelf();
        }
    }

    /**
     * 设置最近游戏
     */
    public void setGames(List<GameSquareItem> items) {
        // For a non-empty list, shows the views, swaps the contents, notifies the adapter and then
        // updates isSelf; any exception is printed and swallowed.
        try {
            if (Utils.isEmpty(items)) {
                onBind();
            } else {
                onRelease();
                games.clear();
                games.addAll(items);
                gameAdapter.notifyDataSetChanged();
                gameAdapter.isSelf = isSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        contentLayout.setVisibility(View.VISIBLE);
        gameGrid.setVisibility(View.VISIBLE);
    }

}
