/*
 * Like-list screen that reads a FeedInfoModel from the "feedinfomodel" extra and gives it to a
 * FeedLikeFragment in the container.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedLikeFragment;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * 点赞列表页面
 */
public class FeedLikeActivity extends SwipeBackActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        FeedInfoModel feedInfoModel = (FeedInfoModel) getIntent().getParcelableExtra("feedinfomodel");
        // The model is read on every create but is used only on a fresh start; after recreation
        // the restored fragment is kept as it is.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedLikeFragment.newInstance(feedInfoModel)).commit();
        }
    }


}
