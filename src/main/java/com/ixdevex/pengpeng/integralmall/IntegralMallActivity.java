/*
 * Hosts the integral mall screen. onCreate builds an IntegralMallManager and shows its main view,
 * and onResume asks the manager to reload the mall, so the mall is reloaded each time the screen
 * comes back.
 */
package com.ixdevex.pengpeng.integralmall;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class IntegralMallActivity extends BaseActivity {
    IntegralMallManager manager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new IntegralMallManager(this);
        setContentView(manager.getMainDC());
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.reloadMall();
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
