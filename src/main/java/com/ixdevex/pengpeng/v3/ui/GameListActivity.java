/*
 * Shows GameFragment from the main UI package in a swipe-back activity.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.main.ui.GameFragment;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class GameListActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // Added only without saved state; after recreation the fragment manager restores the
        // existing fragment in the container.
        if (savedInstanceState == null) {
            GameFragment fragment = new GameFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }
}
