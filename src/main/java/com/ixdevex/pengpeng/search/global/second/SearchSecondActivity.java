/*
 * Shows a second-level search screen whose whole content view is built by SearchSecondManager for
 * this activity.
 */
package com.ixdevex.pengpeng.search.global.second;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class SearchSecondActivity extends BaseActivity {
    SearchSecondManager searchSecondManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before setContentView, because its main view becomes the content.
        searchSecondManager = new SearchSecondManager(this);
        setContentView(searchSecondManager.getMainDC());
    }

    /**
     * The body is empty, so this activity stores no container and registers no main manager.
     */
    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {

    }
}
