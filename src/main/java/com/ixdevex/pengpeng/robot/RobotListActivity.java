/*
 * Hosts the robot list screen. onCreate builds a RobotListManager before setting the view made by
 * InitManager, and onContainerShow later keeps the container and installs that manager, so the
 * manager must exist before the container is shown.
 */
package com.ixdevex.pengpeng.robot;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class RobotListActivity extends BaseActivity {

    public RobotListManager robotListManager;

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        setMainManager(robotListManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        robotListManager = new RobotListManager(this);
        setContentView(new InitManager(this).createView());
    }
}
