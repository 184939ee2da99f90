/*
 * Shows FriMayKnowFragment in a swipe-back activity.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FriMayKnowFragment;

// 可能认识的人
public class FriMayKnowActivity extends SwipeBackActivity {

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        // The fragment is built and added only without saved state; after recreation the fragment
        // manager restores the existing one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FriMayKnowFragment()).commit();
        }

    }
}
