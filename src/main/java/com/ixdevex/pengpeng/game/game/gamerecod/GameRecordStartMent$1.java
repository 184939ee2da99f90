package com.ixdevex.pengpeng.game.game.gamerecod;

import com.ixdevex.pengpeng.widget.xlistview.XListView;

class GameRecordStartMent$1 implements XListView.IXListViewListener {
    final GameRecordStartMent fragment;

    GameRecordStartMent$1(GameRecordStartMent fragment) {
        this.fragment = fragment;
    }

    /**
     * Pull-to-refresh does nothing. Only load-more asks the fragment for data.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        fragment.loadData();
    }
}
