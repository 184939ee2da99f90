/*
 * Hosts the profile screen: onCreateView builds a ProfileManager that owns the view, and the
 * onEventMainThread handlers pass profile, decoration, friend-alias and background updates on to
 * that manager. The fragment registers with EventUtils in onCreate and unregisters in onDestroy,
 * so the handlers are bound for the fragment's whole life rather than only while its view exists.
 * Activity results go to a ProfileActivityResult that is built on demand around the current
 * manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.ProfileUpdateEvent;
import com.ixdevex.pengpeng.model.event.ProfileDecorationUpdateEvent;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.ProfileBgUpdateEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileManager;
import com.ixdevex.pengpeng.v3.utils.ProfileActivityResult;

public class ProfileFragment extends BaseFragment {

    ProfileManager profileManager;
    ProfileActivityResult profileActivityResult;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Built on the first result after a view is created rather than up front, so it always
        // wraps the manager that is current at that moment.
        if (profileActivityResult == null) {
            profileActivityResult = new ProfileActivityResult(profileManager);
        }
        profileActivityResult.onActivityResult(requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileManager = new ProfileManager(this, inflater, container);
        // Cleared together with the new manager so that a wrapper built around the previous view's
        // manager is never reused; the next result builds a fresh one.
        profileActivityResult = null;
        return profileManager.getProfileDC().getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(ProfileUpdateEvent event) {
        profileManager.loadProfile();
    }

    public void onEventMainThread(ProfileDecorationUpdateEvent event) {
        profileManager.refreshSelfView();
    }

    public void onEventMainThread(FriendsUpdateEvent event) {
        profileManager.updateAlias(event);
    }

    /***
     * 更新背景后 执行
     */
    public void onEventMainThread(ProfileBgUpdateEvent event) {
        // The event's own content is not read; the stored profile from UserConfigs is fetched
        // again and pushed to the manager.
        profileManager.updateSelfProfile(UserConfigs.getProfile());
    }
}
