/*
 * Controls the account security screen, which has a phone row and a password row. loadProfile
 * fills the profile field from the local store, or asks the DAO to load it and waits for the
 * callback, and then sets the phone row's label. Clicking the phone row uses that same profile to
 * choose between changing and binding a phone. The password row instead checks the login type and
 * the profile held in UserConfigs.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.settings.activity.SetBindPhoneActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePassActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePhoneActivity;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

public class SetAcountSafeDC extends TitleBaseDC {
    private TextView phoneStatusText;
    RelativeLayout phoneLayout;
    private RelativeLayout passwordLayout;
    /**
     * Stays null until loadProfile finds or receives a profile. Until then a click on the phone
     * row does nothing and the status text keeps its layout value.
     */
    ProfileModel profile;
    private ProfileDao profileDao;

    public SetAcountSafeDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(R.layout.v3_set_acount_safe_layout);
        initView();
        // The DAO is assigned after initView, so initView must not use it. loadProfile depends on
        // it and so can only run after construction.
        profileDao = new ProfileDao(manager.context);
    }

    /**
     * A phoneCheckStatus of 2 shows the change-bound-phone label, and any other value shows the
     * unbound label. A null profile leaves the text as it is.
     */
    final void refreshPhoneStatus() {
        if (profile != null) {
            if(profile.phoneCheckStatus == 2){
                phoneStatusText.setText(getStringValue(R.string.v3_set_change_bind_phone));
            }else{
                phoneStatusText.setText(getStringValue(R.string.v3_set_change_un_bind_phone));
            }
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_set_acount_safe);
        initLeftBack();
        phoneLayout = (RelativeLayout) view.findViewById(R.id.v3_set_acount_safe_phone);
        passwordLayout = (RelativeLayout) view.findViewById(R.id.v3_set_acount_safe_passwords);
        phoneStatusText = (TextView) view.findViewById(R.id.v3_set_acount_status_text);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
    }

    public void loadProfile() {
        // The locally available profile is used first. Only when it is null is a load started,
        // with the current user's uid passed for both uid arguments, and the callback stores the
        // result and updates the label.
        profile = profileDao.getCurrentProfile();
        if(profile == null) {
            profileDao.loadProfile(UserConfigs.getUid(), UserConfigs.getUid(), 0, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel m) {
                    profile = m;
                    refreshPhoneStatus();
                }
            });
        }else{
            refreshPhoneStatus();
        }
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.v3_set_acount_safe_phone:
                if(profile != null) {
                    // Status 2 opens the change-phone screen with the from_dc flag and the current
                    // mobile number as extras. Any other status opens the bind-phone screen.
                    if (profile.phoneCheckStatus == 2) {
                        Intent intent = new Intent(manager.context, SetChangePhoneActivity.class);
                        intent.putExtra("from_dc", true);
                        intent.putExtra("phone", profile.mobileno);
                        manager.context.startActivityAnimation(intent);

                    } else {
                        JumpUtils.jumpTo(manager.context, SetBindPhoneActivity.class);
                    }
                }
                break;
            case R.id.v3_set_acount_safe_passwords:
                // Login types 0 and 1 always reach the change-password screen. Other types need a
                // bound mobile number: an empty number shows the bind tip instead, and a null
                // profile in UserConfigs goes straight to the screen.
                int type = UserConfigs.getLoginType();
                if (type == 0 || type == 1) {
                    JumpUtils.jumpTo(manager.context, SetChangePassActivity.class);

                } else {
                    if (UserConfigs.getProfile() != null) {
                        if (TextUtils.isEmpty(UserConfigs.getProfile().mobileno)) {
                            showToast(getStringValue(R.string.set_bind_phone_tips));
                        } else {
                            JumpUtils.jumpTo(manager.context, SetChangePassActivity.class);
                        }
                    } else {
                        JumpUtils.jumpTo(manager.context, SetChangePassActivity.class);
                    }
                }

                break;
            default:
                break;
        }
    }
}
