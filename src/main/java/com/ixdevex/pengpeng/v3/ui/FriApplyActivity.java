/*
 * Shows FriApplyFragment in a swipe-back activity.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FriApplyFragment;

// 好友申请
public class FriApplyActivity extends SwipeBackActivity {


    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created each time, but added only on a fresh start; on recreation the restored fragment
        // already fills the container, so a second add would duplicate it.
        FriApplyFragment fragment = new FriApplyFragment();
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }
}
