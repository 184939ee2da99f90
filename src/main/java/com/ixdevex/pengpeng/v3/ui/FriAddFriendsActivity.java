/*
 * Shows FriAddFriendsFragment in a swipe-back activity.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FriAddFriendsFragment;

// 好友-加好友
public class FriAddFriendsActivity extends SwipeBackActivity {

    @Override
    public void onContainerShow(ViewGroup rootContainer) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment is created on every onCreate but added only without saved state, because
        // after recreation the fragment manager restores the one that was already attached.
        FriAddFriendsFragment fragment = new FriAddFriendsFragment();
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }
}
