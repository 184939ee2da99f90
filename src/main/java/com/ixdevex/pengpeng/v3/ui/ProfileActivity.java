package com.ixdevex.pengpeng.v3.ui;

import android.content.Intent;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileFragment;

public class ProfileActivity extends SingleFragmentActivity<ProfileFragment> {

    @Override
    protected ProfileFragment createFragment() {
        return new ProfileFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile's pickers and viewers are started from this activity, not the fragment, so
        // their results (plain request codes) are handed on to it here.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
