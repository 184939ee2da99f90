/*
 * Post detail screen: startFeedDetail packs a FeedInfoModel and a comment flag into an intent, and
 * onCreate reads them back and hands both to a FeedDetailFragment. The extra keys
 * "feed_detail_model" and "feed_comment" must match in both methods, or the values do not arrive.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedDetailFragment;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

import java.util.HashMap;

/**
 * 帖子详情
 */
public class FeedDetailActivity extends SwipeBackActivity {
    /**
     * Uses the calling fragment's activity as the context, so the fragment must be attached; a
     * detached fragment returns null from getActivity.
     */
    public static void startFeedDetail(Fragment from, FeedInfoModel model, boolean iscomment) {
        Intent intent = new Intent(from.getActivity(), FeedDetailActivity.class);
        intent.putExtra("feed_detail_model", model);
        intent.putExtra("feed_comment", iscomment);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        // Called with an empty map on every create, including a create after recreation.
        onEventValue("e_community_page_detail_time", new HashMap());
        FeedInfoModel model = (FeedInfoModel) getIntent().getParcelableExtra("feed_detail_model");
        // If the flag is absent it defaults to false.
        boolean iscomment = getIntent().getBooleanExtra("feed_comment", false);
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedDetailFragment.newInstance(model, iscomment)).commit();
        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
