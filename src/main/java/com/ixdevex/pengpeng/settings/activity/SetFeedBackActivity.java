/*
 * Shows the feedback screen by inflating a layout and placing a SetFeedbackFragment in its content
 * container. onContainerShow stores the container and registers feedBackManager as the current and
 * main manager.
 */
package com.ixdevex.pengpeng.settings.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.settings.manager.SetFeedBackManager;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetFeedbackFragment;

public class SetFeedBackActivity extends SwipeBackActivity {
    SetFeedBackManager feedBackManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = feedBackManager;
        setMainManager(feedBackManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the fragment transaction below needs the
        // set_feed_content container to exist.
        setContentView(R.layout.activity_set_feed_back);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier fragment and a second add would duplicate it.
        if (savedInstanceState == null) {
            SetFeedbackFragment fragment = new SetFeedbackFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.set_feed_content, fragment).commit();
        }
    }

}
