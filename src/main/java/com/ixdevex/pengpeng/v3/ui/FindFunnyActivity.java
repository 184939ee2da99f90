/*
 * Shows FindFunnyFragment in a swipe-back screen: onCreate sets the content_frame layout and
 * places the fragment in its container.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FindFunnyFragment;

// Game dynamics of people nearby
public class FindFunnyActivity extends SwipeBackActivity {

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // Added only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FindFunnyFragment()).commit();
        }
    }
}
