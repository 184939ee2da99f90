/*
 * Shows AlbumPreviewFragment in a swipe-back activity.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.AlbumPreviewFragment;

public class AlbumPreviewActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            AlbumPreviewFragment albumPreviewFragment = new AlbumPreviewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, albumPreviewFragment).commit();
        }
    }

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

}
