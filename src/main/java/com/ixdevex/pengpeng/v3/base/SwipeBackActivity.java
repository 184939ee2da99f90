/*
 * Activity base that adds nothing to BaseActivity except an empty onContainerShow override.
 */
package com.ixdevex.pengpeng.v3.base;

import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class SwipeBackActivity extends BaseActivity {

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
