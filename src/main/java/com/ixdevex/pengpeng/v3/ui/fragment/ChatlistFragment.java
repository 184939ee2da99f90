/*
 * Hosts the chat list through a ChatlistManager. It reloads the list on chat, profile-update and
 * possible-friend events, and passes IM packets to the manager. It keeps the shared
 * CommonConstant.enabledFlag false while the list is showing and true once it is hidden or paused,
 * and it counts a page-open statistic when the list appears.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.event.MaybeFriEvent;
import com.ixdevex.pengpeng.model.v3.ProfileUpdateModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.dc.ChatlistDC;
import com.ixdevex.pengpeng.v3.manager.ChatlistManager;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class ChatlistFragment extends BaseFragment {
    ChatlistManager manager;
    /**
     * While it is 0, the first resume acts as visible even if isVisible() is still false.
     */
    int resumeCount = 0;

    /**
     * Null until onCreateView has created the manager.
     */
    public ChatlistDC getChatlistDC() {
        return manager != null ? manager.dataController : null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonConstant.enabledFlag = false;
        manager = new ChatlistManager(this, inflater, container);
        return manager.dataController.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            // The manager can be null if no view was ever created.
            manager.releaseEngine();
        }
    }

    public void onEventAsync(final MaybeFriEvent message) {
        manager.initData();
    }

    /**
     * 聊天接收,刷新
     *
     * @param message
     */
    public void onEventMainThread(final ChatReceivedEvent message) {
        manager.initData();
    }

    /**
     * 基本信息更新,刷新
     *
     * @param message
     */
    public void onEventMainThread(final ProfileUpdateModel message) {
        manager.initData();
    }

    public void onEventMainThread(ImMsgPack pack) {
        manager.onEventMainThread(pack);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag becomes true when the fragment is hidden and false when it is shown, and being
        // shown also starts a refresh through the bus.
        CommonConstant.enabledFlag = hidden;
        if (!hidden) {
            EventUtils.post(new ChatReceivedEvent());
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_list_page_open"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
        CommonConstant.enabledFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventUtils.register(this);
        // After the first counted resume, the refresh, the flag reset and the statistic happen
        // only when the fragment is visible.
        if (isVisible() || resumeCount == 0) {
            resumeCount++;
            EventUtils.post(new ChatReceivedEvent());
            CommonConstant.enabledFlag = false;
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_chat_list_page_open"));
        }
    }
}
