/*
 * Hosts the expression screen through an ExpressionManager. onCreate builds the manager and shows
 * its view, onResume refreshes it each time the screen returns, and onStop calls restoreContent
 * once the screen is no longer visible.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class ExpressionActivity extends BaseActivity {
    ExpressionManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ExpressionManager(this);
        setContentView(manager.getMainDC());
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.refresh();
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.restoreContent();

    }
}
