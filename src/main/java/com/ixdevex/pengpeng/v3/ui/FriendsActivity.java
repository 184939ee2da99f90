/*
 * Shows FriendsFragment and passes it the intent's "from_type" value.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.FriendsFragment;

public class FriendsActivity extends SwipeBackActivity {

    @Override
    public void onContainerShow(ViewGroup viewGroup) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            // The fragment gets from_type through its constructor, with 2 when the extra is
            // absent. This happens only on a fresh start, not after recreation.
            FriendsFragment fragment = new FriendsFragment(getIntent().getIntExtra("from_type", 2));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
