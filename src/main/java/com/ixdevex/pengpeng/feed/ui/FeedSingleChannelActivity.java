/*
 * Single-channel feed screen: it reads a FeedChannelModel from the "key_1" extra, reports the
 * channel name and hosts a FeedSingleChannelFragment. The fragment is kept in channelFragment on
 * both fresh and restored creates, so onKeyDown can forward the back key to it.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSingleChannelFragment;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * feed单频道activity
 */
public class FeedSingleChannelActivity extends SwipeBackActivity {
   /**
    * Read by onKeyDown; if it is null, the back-key call throws, the exception is caught and the
    * key falls through to default handling.
    */
   FeedSingleChannelFragment channelFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        FeedChannelModel model = (FeedChannelModel) getIntent().getParcelableExtra("key_1");
        // The model is used here before the saved-state check, so the "key_1" extra must be
        // present on every create.
        onEventValue("e_community_page_time",model.getChannelName());

        if (savedInstanceState == null) {

            channelFragment = FeedSingleChannelFragment.newInstance(model);
            getSupportFragmentManager().beginTransaction().add(R.id.container, channelFragment ).commit();
        } else {
            // The restored fragment is looked up again so back presses reach the live instance.
            channelFragment = (FeedSingleChannelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the fragment and consumed. If that call throws, the key falls
        // through to default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                channelFragment.onBackPressed();
                return true;
            } catch (Exception e){

            }

        }
        return super.onKeyDown(keyCode,event);
    }
}
