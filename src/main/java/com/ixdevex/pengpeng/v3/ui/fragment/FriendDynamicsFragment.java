/*
 * Shows the screen held by FriendDynamicsManager and adds a throttled refresh and plaque dialogs
 * for push messages. When the fragment is shown again, it sends message 10001 through the manager
 * at most once per five minutes. It also shows a plaque for a matching record already stored in
 * the user database. Live IM packs of type 460 show a plaque only while the fragment is visible.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriendDynamicsManager;
import com.ixdevex.pengpeng.widget.PlaqueDialog;
import com.ixdevex.ppim.im.ImMsgPack;

import org.xutils.db.sqlite.WhereBuilder;

public class FriendDynamicsFragment extends BaseFragment {

    FriendDynamicsManager manager;

    /**
     * Holds the time in milliseconds of the last counted refresh. It is set in onCreate, so
     * un-hiding within five minutes of creation sends no refresh.
     */
    private long lastRefreshTime;

    private void showPlaqueDialog(ImPushCommonEvent payload) {
        new PlaqueDialog.Builder((BaseActivity) getActivity(), payload, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        manager.getDynamicsDC().setRefreshLayout(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventUtils.register(this);

        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new FriendDynamicsManager(this, inflater, container);

        return manager.getDynamicsDC().getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventUtils.unregister(this);
    }

    //IM push
    public void onEventMainThread(ImMsgPack pack) {
        // The type is checked first because only packs of type 460 are cast to ImPushCommonEvent
        // below; other packs are ignored. The host must be a BaseActivity for the activity cast.
        if (((BaseActivity) this.getActivity()).isShowing() && isVisible() && pack.getType() == 460) {
            ImPushCommonEvent payload = (ImPushCommonEvent) pack.getPayload();

            if (payload.type == CommonConstant.modeOne) {
                FriendDynamicsFragment.this.showPlaqueDialog(payload);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            long thisRefreshTime = System.currentTimeMillis();

            // 5 * 60 * 1000 is 300000 ms. For example, with the last refresh at 0, showing at
            // 240000 ms sends nothing, while showing at 360000 ms sends the message and moves
            // lastRefreshTime to 360000.
            if (thisRefreshTime - lastRefreshTime > 5 * 60 * 1000) {
                Message message = manager.obtainMessage(10001);
                manager.sendMessage(message);
                lastRefreshTime = thisRefreshTime;
            }


            //plaque that is still stored
            ImPushCommonEvent tempImPushCommonEventPayloadRes = UserConfigs.getUserDao().findFirstWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", CommonConstant.modeOne + ""));
            // Only the first stored record whose type column equals modeOne, compared as text, is
            // shown on each un-hide.
            if (tempImPushCommonEventPayloadRes != null) {
                FriendDynamicsFragment.this.showPlaqueDialog(tempImPushCommonEventPayloadRes);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.getDynamicsDC().setSwipeRefresh(false);
    }
}
