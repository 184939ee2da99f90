/*
 * Shows the final registration screen. sendInfo passes the image path and invite code to
 * RegCompleteDC for display. The action button records e_start_play, opens MainActivity with the
 * FROM_REG strings and closes the host. The back view only closes the host.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegCompleteDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class RegCompleteManager extends BaseManager {
    public RegCompleteDC dc;

    public RegCompleteManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        dc = new RegCompleteDC(this, inflater, container);
    }

    public void sendInfo(String result, String imagePath, String inviteCode) {
        // Only imagePath and inviteCode reach the view.
        dc.showProfile(imagePath, inviteCode);
    }

    @Override
    public void onClicked(int vid) {
        switch (vid) {
        case R.id.actionButton:
            // The count is recorded before navigation, while the host is still alive.
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_start_play"));

            // Uses the same FROM_REG jump as the avatar step's exit, then finishes the host.
            JumpUtils.jumpToAnimatedWithString(context, MainActivity.class, "FROM_REG", "FROM_REG");
            context.finishAnimation();
            break;
        case R.id.backView:
            context.finishAnimation();
            break;
        }
    }

    @Override
    public void handleMessage(Message message) {
    }
}
