/*
 * Shows the visit screen: onCreate creates the VisitManager and sets the InitManager view, and
 * once the container is shown it is stored and the VisitManager becomes the main manager.
 */
package com.ixdevex.pengpeng.chat.visit;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class VisitActivity extends BaseActivity {

    public VisitManager visitManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        visitManager = new VisitManager(this);
        setContentView(new InitManager(this).createView());

    }

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        setMainManager(visitManager);
    }


}
