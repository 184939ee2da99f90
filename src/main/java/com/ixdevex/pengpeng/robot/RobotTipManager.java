/*
 * Shows the robot tip DC and reacts only to its OK button, which opens the robot list screen and
 * finishes this one; handleMessage ignores every message.
 */
package com.ixdevex.pengpeng.robot;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class RobotTipManager extends BaseManager {

    RobotTipDC tipDC;

    public RobotTipManager(BaseActivity context) {
        super(context);

        tipDC = new RobotTipDC(context, R.layout.dc_robot, this);
        setMainDC(tipDC);
    }


    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    public void onClicked(int viewId) {

        switch (viewId)
        {
            case R.id.btn_ok:
                Intent intent = new Intent(this.context, RobotListActivity.class);
                context.startActivityAnimation(intent);
                // Finishing after the start removes the tip screen from the back stack, so
                // pressing back on the list does not return here.
                this.context.finish();
                break;
        }
    }
}
