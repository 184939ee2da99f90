/*
 * Hosts the chat and friends screen through a ChatFriendManager and reacts to bus events. It hides
 * the header on a friend event and shows a popup for one IM push type while visible. When it
 * becomes shown, it switches to the chat tab if there are unread messages and shows a stored popup
 * event. A static flag tracks whether an instance exists between onCreate and onDestroy, and
 * postMainEvent checks that flag.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.v3.ChatFriendEvent;
import com.ixdevex.pengpeng.model.v3.Main2BaseEvent;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ChatFriendManager;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.pengpeng.widget.PlaqueDialog;
import com.ixdevex.ppim.im.ImMsgPack;

import org.xutils.db.sqlite.WhereBuilder;

public class ChatFriendFragment extends BaseFragment {

    public ChatFriendManager manager;

    /**
     * Static, so all instances share it: it is set in onCreate and cleared in onDestroy.
     */
    private static boolean active = false;

    public static void postMainEvent() {
        // 仅在本页面未创建时发送
        if (!active) {
            EventUtils.post(new Main2BaseEvent());
        }
    }

    /**
     * Constructing the Builder is the only step here; its result is not kept.
     */
    private void showPlaque(ImPushCommonEvent model) {
        new PlaqueDialog.Builder((BaseActivity) getActivity(), model, 2);
    }

    public boolean isChatVisible() {
        // True only when the manager and its chat list fragment exist and both this fragment and
        // the chat list are visible.
        return this.isVisible() && (manager != null) && manager.chatlistFragment != null && manager.chatlistFragment.isVisible();
    }

    public void refreshList() {
        if (manager != null) {
            manager.refreshChatlist();
        }
    }

    public void clearList() {
        if (manager != null) {
            manager.sortChatlist();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs from onCreate to onDestroy, so events also arrive while the fragment
        // is hidden or paused.
        EventUtils.register(this);
        active = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new ChatFriendManager(this, inflater, container);
        manager.selectDefaultTab();
        return manager.chatFriendDc.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        EventUtils.unregister(this);
    }

    /**
     * 隐藏好友tag
     *
     * @param event
     */
    public void onEvent(final ChatFriendEvent event) {
        // The manager is still null between onCreate and onCreateView, and events can already
        // arrive in that gap.
        if (manager != null) {
            LogInfo.log("ChatFriendFragment", "收到可能认识的人badge ");
            manager.chatFriendDc.headerText.setVisibility(View.GONE);
        }
    }

    /**
     * ImMsgPack消息总线回调
     *
     * @param pack
     */
    public void onEventMainThread(ImMsgPack pack) {
        // Acts only when the hosting activity is showing, this fragment is visible and the pack
        // type is 460. The payload is then taken as an ImPushCommonEvent.
        if (((BaseActivity) getActivity()).isShowing()
                && this.isVisible()
                && pack.getType() == 460) {
            ImPushCommonEvent model = (ImPushCommonEvent) pack.getPayload();
            if (model.type == CommonConstant.modeOne) {
                showPlaque(model);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogInfo.log("ChatFriendFragment", "onHiddenChanged hidden " + hidden);
        if (!hidden) {
            try {
                // A positive unread count switches to tab 200; a count of zero leaves the current
                // tab.
                if (BadgeUtils.getChatlistUnreadCount(getActivity()) > 0) {
                    manager.switchTab(200);
                }

                // Finds the first stored push event whose type matches modeOne, compared as a
                // string, and shows it. The surrounding try keeps a badge or database failure
                // inside this callback.
                ImPushCommonEvent paqueEvent = UserConfigs.getUserDao().findFirstWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", "" + CommonConstant.modeOne));
                if (paqueEvent != null) {
                    showPlaque(paqueEvent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogInfo.log("ChatFriendFragment", "onResume ");
        //每次onResume都会再次刷新
        manager.refreshFriends();
    }
}
