/*
 * Hosts a FeedHomePageFragment in the base_container layout and passes the activity's simple class
 * name to the fragment as its argument.
 */
package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedHomePageFragment;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

/**
 * 妹子tab页面
 */
public class FeedActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_container);
        // After recreation the fragment manager restores the fragment that already exists, so
        // adding one only on a fresh start keeps a second copy out of the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, FeedHomePageFragment.newInstance(getClass().getSimpleName())).commit();
        }

    }

}
