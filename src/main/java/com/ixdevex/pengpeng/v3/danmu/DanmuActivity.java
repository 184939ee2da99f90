/*
 * Activity that shows a DanmuFragment inside the frame_content layout's container and leaves
 * onContainerShow empty.
 */
package com.ixdevex.pengpeng.v3.danmu;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;

public class DanmuActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DanmuFragment fg = new DanmuFragment();
        setContentView(R.layout.frame_content);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fg)
                    .commit();
        }
    }

    @Override
    public void onContainerShow(ViewGroup showedView) {

    }

}
