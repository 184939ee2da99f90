package com.ixdevex.pengpeng.feed.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.UserFeedFragment;

/**
 * 用户 feed 页面
 */
public class UserFeedActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_container);
        String uid = getIntent().getStringExtra("uid");
        String uname = getIntent().getStringExtra("uname");
        String avater = getIntent().getStringExtra("avater");
        String gender = getIntent().getStringExtra("gender");
        if (savedInstanceState == null) {
            // uid, uname, avater and gender are passed as read, and any missing extra arrives as null. The
            // fragment is added only on a fresh start.
            getSupportFragmentManager().beginTransaction().add(R.id.container, UserFeedFragment.newInstance(uid, uname, avater, gender)).commit();

        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
