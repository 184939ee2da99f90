/*
 * Shows a user-search page built by SearchNUserManager and keeps it in step with event-bus
 * traffic. The manager is created in onCreateView, and the lifecycle callbacks and both event
 * handlers reach the page through it. Friend updates are passed straight to the page. A
 * PlaqueDialog opens for a matching IM push while the page is on screen, or for a matching push
 * event found in the user database when the page is shown again.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchNUserManager;
import com.ixdevex.pengpeng.widget.PlaqueDialog;
import com.ixdevex.ppim.im.ImMsgPack;

import org.xutils.db.sqlite.WhereBuilder;

public class SearchNUserFragment extends BaseFragment {

    SearchNUserManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new SearchNUserManager(this, inflater, container);
        return manager.getSearchNUserDC().getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the manager and its page already exist when 10001 is passed
        // to the refresh layout.
        manager.getSearchNUserDC().setRefreshLayout(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy limits both onEventMainThread
        // handlers to the fragment's lifetime.
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(FriendsUpdateEvent event) {
        manager.getSearchNUserDC().onFriendsUpdate(event);
    }

    public void onEventMainThread(ImMsgPack msgPack) {
        // Acts only while the host activity is showing, this fragment is visible and the message
        // type is 460; the host must be a BaseActivity or the cast throws.
        if (((BaseActivity) getActivity()).isShowing()
                && isVisible() && msgPack.getType() == 460) {
            // The payload of a type-460 message is cast to ImPushCommonEvent, and only events
            // whose type equals CommonConstant.modeOne open the dialog.
            ImPushCommonEvent pushEvent = (ImPushCommonEvent) msgPack.getPayload();
            if (pushEvent.type == CommonConstant.modeOne) {
                showPlaqueDialog(pushEvent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Swipe refresh is switched off whenever the fragment pauses.
        manager.getSearchNUserDC().setSwipeRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogInfo.log("SearchNUserFragment", "onResume");
        // Resume and un-hiding both reset the update times, because a plain show or hide of a
        // fragment calls onHiddenChanged but not onResume.
        manager.getSearchNUserDC().resetUpdateTimes();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            manager.getSearchNUserDC().resetUpdateTimes();

            // a stored push event of this type is shown once the page becomes visible
            ImPushCommonEvent query = UserConfigs.getUserDao().findFirstWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", CommonConstant.modeOne + ""));
            // findFirstWhere yields null when no stored event has the modeOne type, which is
            // compared as a string; in that case no dialog is shown.
            if (query != null) {
                showPlaqueDialog(query);
            }
        }
    }

    private void showPlaqueDialog(ImPushCommonEvent pushEvent) {
        // Passes the host activity, which must be a BaseActivity, the push event and the value 1
        // to PlaqueDialog.Builder.
        new PlaqueDialog.Builder((BaseActivity) getActivity(), pushEvent, 1);
    }
}
