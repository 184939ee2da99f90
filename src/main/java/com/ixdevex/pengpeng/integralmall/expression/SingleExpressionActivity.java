/*
 * Shows one emotion package. onCreate builds a SingleExpressionManager, sets its view and loads
 * the package given by the launching intent. onResume refreshes the list, and onDestroy resets the
 * manager's state.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class SingleExpressionActivity extends BaseActivity {
    SingleExpressionManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new SingleExpressionManager(this);
        setContentView(manager.getMainDC());
        // The "data" extra is passed on as is; if the intent lacks it, getStringExtra returns null
        // and the manager receives that null.
        manager.loadEmotionPackage(getIntent().getStringExtra("data"));
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.resetState();
    }
}
