/*
 * Edits the notification switches of one profile. setProfileDatas must run first: it keeps the
 * profile and sets the seven switches from the JSON in its softSetting. The save button in the
 * title reads every switch back into a new SoftSettingModel, writes it as JSON into that same
 * profile object and sends the whole profile to the manager. Until a profile has been set, nothing
 * is sent.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.SoftSettingModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;

/**
 * 消息提醒: one switch per field of the profile's SoftSettingModel; save sends the edited profile
 * to the manager as 403.
 */
public class SetMsgBadgeDC extends TitleBaseDC {

    /**
     * Set only by setProfileDatas from a non-null model; the save click edits this same object in
     * place before sending it.
     */
    private ProfileModel profile;
    private PengSwitcher soundSwitcher;
    private PengSwitcher vibrationSwitcher;
    private PengSwitcher gameRecordSwitcher;
    private PengSwitcher newUserSwitcher;
    private PengSwitcher feedSwitcher;
    private PengSwitcher mallSwitcher;
    private PengSwitcher activitySwitcher;

    public SetMsgBadgeDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.v3_set_msg_badge);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.set_msg_badge_title);
        initLeftBack();
        soundSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_sound);
        vibrationSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_vibration);
        gameRecordSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_game_record);
        newUserSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_new_user);
        feedSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_feed);
        mallSwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_mall);
        activitySwitcher = (PengSwitcher) view.findViewById(R.id.set_badge_activity);
        title.setRightText(R.string.save);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent before a profile has been shown.
                if (profile != null) {
                    // A fresh model is built rather than the parsed one, so any field of
                    // SoftSettingModel without a switch here gets that class's default, not the
                    // stored value.
                    SoftSettingModel setting = new SoftSettingModel();
                    setting.setSound(soundSwitcher.isChecked());
                    setting.setVibration(vibrationSwitcher.isChecked());
                    setting.setGameRecord(gameRecordSwitcher.isChecked());
                    setting.setNewUser(newUserSwitcher.isChecked());
                    setting.setFeed(feedSwitcher.isChecked());
                    setting.setMall(mallSwitcher.isChecked());
                    setting.setActivity(activitySwitcher.isChecked());
                    // Overwrites the profile's softSetting in place, so a later setProfileDatas
                    // with this same object shows the switches as saved even if the send does not
                    // succeed.
                    profile.softSetting = JSON.toJSONString(setting);
                    // The manager gets the whole edited profile as obj of message 403, not only
                    // the setting.
                    manager.sendMessage(manager.obtainMessage(403, profile));
                }
            }
        });
    }

    /**
     * A missing or unparseable softSetting shows the defaults of SoftSettingModel.
     */
    public void setProfileDatas(ProfileModel profileModel) {
        // A null model leaves both the kept profile and the switches as they were.
        if (profileModel == null) {
            return;
        }
        profile = profileModel;
        SoftSettingModel setting = null;
        try {
            // A parse exception is only logged; setting then stays null and the defaults below are
            // used.
            setting = JSON.parseObject(profile.softSetting, SoftSettingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (setting == null) {
            setting = new SoftSettingModel();
        }
        soundSwitcher.setChecked(setting.isSound());
        vibrationSwitcher.setChecked(setting.isVibration());
        gameRecordSwitcher.setChecked(setting.isGameRecord());
        newUserSwitcher.setChecked(setting.isNewUser());
        feedSwitcher.setChecked(setting.isFeed());
        mallSwitcher.setChecked(setting.isMall());
        activitySwitcher.setChecked(setting.isActivity());
    }

    /**
     * The save failed: the screen waits for the engine's reload (406) to show the stored values.
     */
    public void onLoadFailed() {
        // Only hides the loading indicator; the switches keep whatever the user last set.
        manager.dismissLoading();
    }
}
