/*
 * Wraps the recent-games section, a container layout around a non-scrolling grid fed by
 * GameSquareGamesAdapter with its recent flag on. The constructor finds the views before building
 * the adapter, since initAdapter needs gridView. bindItems either refills the list the adapter was
 * built with and notifies it, or hides the whole section.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GameSquareGamesHolder extends BaseHolder {
    private LinearLayout container;
    private NoScrollGridView gridView;
    private GameSquareGamesAdapter adapter;
    private List<GameSquareItem> items;

    public GameSquareGamesHolder(BaseManager manager, View view) {
        super(manager);
        setView(view);
        initAdapter();
    }

    private void initAdapter() {
        items = new ArrayList<>();
        adapter = new GameSquareGamesAdapter((BaseManager) manager, items);
        adapter.setRecent(true);
        gridView.setAdapter(adapter);
    }

    @Override
    public void setView(View view) {
        if (null != view) {
            container = (LinearLayout) view.findViewById(R.id.layout_game_center_recent);
            gridView = (NoScrollGridView) view.findViewById(R.id.gridView_game_center_games);
        }
    }


    public void bindItems(List<GameSquareItem> itemList) {
        // A null or empty list, or one whose first entry is null, hides the section and keeps the
        // previous items.
        if (null == itemList || 0 == itemList.size() || null == itemList.get(0)) {
            container.setVisibility(View.GONE);
            return;
        }

        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
        container.setVisibility(View.VISIBLE);
    }
}
