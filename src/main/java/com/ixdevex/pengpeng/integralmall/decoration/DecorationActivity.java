/*
 * Hosts the decoration screen. onCreate creates a DecorationManager bound to this activity and
 * uses its main view as the whole content.
 */
package com.ixdevex.pengpeng.integralmall.decoration;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class DecorationActivity extends BaseActivity {
    DecorationManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new DecorationManager(this);
        setContentView(manager.getMainDC());
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
