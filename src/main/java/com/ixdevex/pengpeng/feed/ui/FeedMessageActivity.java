/*
 * Shows a FeedMessageFragment, created with an empty-string argument, inside the container layout.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedMessageFragment;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * 此页面用来展示feed消息列表
 */
public class FeedMessageActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);

        if (savedInstanceState == null) {

            // The field is assigned only on a fresh start; after recreation it stays null because
            // the restored fragment is not looked up.
            messageFragment = FeedMessageFragment.newInstance("");
            getSupportFragmentManager().beginTransaction().add(R.id.container, messageFragment).commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    FeedMessageFragment messageFragment;
}
