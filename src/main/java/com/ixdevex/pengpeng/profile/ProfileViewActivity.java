/*
 * Hosts ProfileViewFragment in R.id.container and forwards activity results to the fragment's
 * manager after the base class has handled them.
 */
package com.ixdevex.pengpeng.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class ProfileViewActivity extends SwipeBackActivity {

    private ProfileViewFragment fragment;

    /**
     * Left empty because this screen's content comes from its layout and fragment, not from a
     * container.
     */
    @Override
    public void onContainerShow(ViewGroup container) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        // A fresh start adds a new fragment; after recreation the fragment manager has already
        // restored it, so it is looked up instead, which avoids adding a second copy.
        if (null == savedInstanceState) {
            fragment = new ProfileViewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (ProfileViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the fragment is present.
        if (null != fragment) {
            fragment.getManager().onActivityResult(requestCode, resultCode, data);
        }
    }
}
