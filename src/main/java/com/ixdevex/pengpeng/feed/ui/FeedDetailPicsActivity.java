/*
 * Multi-picture screen for one post: startFeedDetailPics packs a FeedInfoModel and a starting
 * picture index into an intent. onCreate stores both in fields and passes them to a
 * FeedDetailPicsFragment. The keys "feed_detail_pic_model" and "feed_detail_pic_position" must
 * match in both methods.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedDetailPicsFragment;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

import java.util.HashMap;

/**
 * 多图展示界面
 */
public class FeedDetailPicsActivity extends SwipeBackActivity {

    public static void startFeedDetailPics(Context from, FeedInfoModel model, int position) {
        Intent intent = new Intent(from, FeedDetailPicsActivity.class);
        intent.putExtra("feed_detail_pic_model", model);
        intent.putExtra("feed_detail_pic_position", position);
        from.startActivity(intent);
    }

    /**
     * Both fields are filled from the intent in onCreate before the fragment is built.
     */
    private FeedInfoModel picModel;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        onEventValue("e_community_page_detail_time", new HashMap());
        // If the model extra is missing, picModel is null and the log line throws; both fields are
        // already set by then, so the exception is printed and the fragment still receives a null
        // model and the read position.
        try {

            picModel = (FeedInfoModel) getIntent().getParcelableExtra("feed_detail_pic_model");
            // Defaults to index 0 when the extra is absent.
            position = getIntent().getIntExtra("feed_detail_pic_position", 0);
            LogInfo.log("personalhaoshi", " avater " + picModel.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedDetailPicsFragment.newInstance(picModel, position)).commit();
        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
