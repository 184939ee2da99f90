/*
 * Drives the "more" tab through a MoreManager whose moreDC is refreshed on profile events and on
 * each resume, and reports an e_more_page_open count whenever the tab resumes or is shown again.
 * It also shows a PlaqueDialog for common push events whose type equals CommonConstant.modeOne,
 * either live from an IM message or, when the tab is unhidden, from the first matching row stored
 * in the user database. Event registration spans onCreate to onDestroy.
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
import com.ixdevex.pengpeng.model.v3.ProfileBgUpdateEvent;
import com.ixdevex.pengpeng.model.v3.ProfileUpdateModel;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.manager.MoreManager;
import com.ixdevex.pengpeng.widget.PlaqueDialog;
import com.ixdevex.ppim.im.ImMsgPack;

import org.xutils.db.sqlite.WhereBuilder;

public class MoreFragment extends UBaseFragment {
    MoreManager moreManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        moreManager = new MoreManager(this, inflater, container);
        return moreManager.moreDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }


    /**
     * A background change rebinds the whole profile read from UserConfigs; nothing is taken from
     * the event itself.
     */
    public void onEventMainThread(ProfileBgUpdateEvent event) {
        moreManager.moreDC.bindProfile(UserConfigs.getProfile());
    }

    public void onEventMainThread(ProfileUpdateModel profileUpdateModel) {
        moreManager.moreDC.refreshUserInfo();
    }

    public void onEventMainThread(ImMsgPack imMsgPack) {
        // Acts only when the host activity reports isShowing, this fragment is visible and the
        // message type is 460; the payload is then cast to ImPushCommonEvent, so a 460 message
        // must carry that type or the cast throws.
        if (((BaseActivity) getActivity()).isShowing() && isVisible() && imMsgPack.getType() == 460) {
            ImPushCommonEvent event = (ImPushCommonEvent) imMsgPack.getPayload();
            if (event.type == CommonConstant.modeOne) {
                showPlaqueDialog(event);
            }
        }
    }

    private void showPlaqueDialog(ImPushCommonEvent event) {
        // The builder is constructed with the event and the value 4 and then not kept or used
        // further.
        new PlaqueDialog.Builder((BaseActivity) getActivity(), event, 4);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible does work; hiding does nothing beyond the superclass
        // call.
        if (!hidden) {
            // Any exception from the refresh, the report or the database lookup is printed and
            // swallowed, so a failed query simply skips the dialog.
            try {
                moreManager.moreDC.onResume();
                reportEventCount("e_more_page_open");
                // The type column is compared with modeOne turned into a string; findFirstWhere
                // gives at most one row, and null means no such event is stored.
                ImPushCommonEvent event = UserConfigs.getUserDao().findFirstWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", CommonConstant.modeOne + ""));
                if (event != null) {
                    showPlaqueDialog(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        moreManager.moreDC.onResume();
        moreManager.moreDC.refreshUserInfo();
        moreManager.moreDC.bindProfile(UserConfigs.getProfile());
        moreManager.moreDC.updateVipIcon();
        reportEventCount("e_more_page_open");
    }
}
