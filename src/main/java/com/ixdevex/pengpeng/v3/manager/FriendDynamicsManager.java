/*
 * Connects a friends' feed view controller to its engine. The constructor triggers the first
 * refresh, and handleMessage maps codes to the steps of the feed: 10001 refresh, 10002 load more,
 * 10003 replace data, 10004 append, 10006 show an error, and 10008 set a carousel list. A tap on
 * the header view also refreshes.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriendDynamicsDC;
import com.ixdevex.pengpeng.v3.engine.FriendDynamicsEngine;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

public class FriendDynamicsManager extends BaseManager {
    FriendDynamicsDC dynamicsDC;
    /**
     * This initializer runs right after super() and before dynamicsDC is assigned. The first
     * refresh call still comes after both exist.
     */
    FriendDynamicsEngine dynamicsEngine = new FriendDynamicsEngine(this);

    public FriendDynamicsManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        dynamicsDC = new FriendDynamicsDC(this, layoutInflater, viewGroup);
        dynamicsEngine.refresh();
    }

    public FriendDynamicsDC getDynamicsDC() {
        return dynamicsDC;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // A reload shows the spinner, reruns the refresh and counts an
                // "e_friendfeed_reload" statistics event; the header tap at onClicked refreshes
                // without counting.
                dynamicsDC.setSwipeRefresh(true);
                dynamicsEngine.refresh();

                StatisticsModel mShowMeModel = new StatisticsModel(context, "e_friendfeed_reload");
                StatisticsManager.onEventHappenCount(mShowMeModel);
                break;

            case 10002:
                dynamicsEngine.loadMore();
                break;

            case 10003:
                // Replacing data stops the spinner, while appending at 10004 leaves the spinner
                // state alone.
                dynamicsDC.setSwipeRefresh(false);
                dynamicsDC.setData((List) msg.obj);
                break;
            case 10004:
                dynamicsDC.appendDynamics((List) msg.obj);
                break;
            case 10006:
                // The content view is shown before the load error is displayed on it.
                dynamicsDC.showContent();
                dynamicsDC.showLoadError();
                break;
            case 10008://朋友圈轮播成功
                dynamicsDC.setWechatGame((List) msg.obj);
                break;
            // This case value is 100011, six digits, so senders must use that exact number; the
            // toast uses a raw resource id.
            case 100011:
                showToast(2131165987);
                break;
        }
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.friend_header:
                dynamicsDC.setSwipeRefresh(true);
                dynamicsEngine.refresh();
                break;
        }
    }

}
