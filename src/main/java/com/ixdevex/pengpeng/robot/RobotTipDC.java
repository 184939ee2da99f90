/*
 * Inflates the robot tip layout and registers this DC as the click listener for its OK button,
 * whose id RobotTipManager handles in onClicked.
 */
package com.ixdevex.pengpeng.robot;

import android.content.Context;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;

public class RobotTipDC extends BaseDC {

    public RobotTipDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }
}
