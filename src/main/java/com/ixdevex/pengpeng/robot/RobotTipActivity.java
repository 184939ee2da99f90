/*
 * Hosts the robot tip screen in the same way as the list screen: the manager is created in
 * onCreate before the InitManager view is set, and it is installed when the container is shown.
 */
package com.ixdevex.pengpeng.robot;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class RobotTipActivity extends BaseActivity {

    public RobotTipManager tipManager;


    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        setMainManager(tipManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tipManager = new RobotTipManager(this);

        setContentView(new InitManager(this).createView());
    }
}
