/*
 * Swipe-back activity whose onCreate does nothing beyond the base class and sets no content view.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class GlobalActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
