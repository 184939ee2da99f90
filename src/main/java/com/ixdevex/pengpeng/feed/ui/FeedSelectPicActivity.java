/*
 * Picture picker used when writing a new post. It builds a FeedSelectPicFragment from the intent's
 * channel, its "datas" list and its "from_addfeed" flag, and keeps that fragment in picFragment.
 * When a screen started with request 1101 returns OK, the activity passes the returned
 * "delete_position" list to the fragment's removePics.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSelectPicFragment;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;

import java.util.ArrayList;

/**
 * 发新帖时选择图片的页面
 */
public class FeedSelectPicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        final ArrayList arrayList = getIntent().getParcelableArrayListExtra("datas");
        // If the flag is absent it defaults to false.
        final boolean from_feed = getIntent().getBooleanExtra("from_addfeed", false);
        if (savedInstanceState == null) {
            // picFragment is created on a fresh start and looked up again after recreation.
            picFragment = FeedSelectPicFragment.newInstance((FeedChannelModel) getIntent().getParcelableExtra("channel_key"), arrayList, from_feed);
            getSupportFragmentManager().beginTransaction().add(R.id.container, picFragment).commit();

        } else {
            picFragment = (FeedSelectPicFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * Links returned results to the fragment; onActivityResult reads this field and skips the
     * update when it is null.
     */
    FeedSelectPicFragment picFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1101 brings back removed pictures. Cancelled results change nothing.
        switch (requestCode) {
            case 1101:
                //删除图片的时候 照片库清除掉数据相应数据
                if(resultCode==Activity.RESULT_OK){
                    // Without a fragment in the container the returned list is ignored.
                    if(picFragment!=null){
                         // The extra is read as a parcelable list and passed as is to removePics.
                         ArrayList pathList = data.getParcelableArrayListExtra("delete_position");
                        picFragment.removePics(pathList);
                    }
                }

                // 1101 is the only case, so results for any other request code have no effect.
                break;
        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
