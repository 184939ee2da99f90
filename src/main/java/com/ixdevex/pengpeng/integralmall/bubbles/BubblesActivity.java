/*
 * Hosts the bubbles screen, whose content is the main view of a BubblesManager created in
 * onCreate. When the activity finishes, the manager is told to refresh its page after the base
 * finish has run.
 */
package com.ixdevex.pengpeng.integralmall.bubbles;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class BubblesActivity extends BaseActivity {
    BubblesManager manager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new BubblesManager(this);
        setContentView(manager.getMainDC());
    }

    @Override
    public void finish() {
        super.finish();
        manager.refreshPage();
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
