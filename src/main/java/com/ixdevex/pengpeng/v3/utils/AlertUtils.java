/*
 * Shows three prompts: one asks the user to bind a phone, one asks them to upload an avatar, and
 * one offers groups to new users. Before the phone and avatar prompts appear, the code checks a
 * flag kept per user id in the warn-tip preferences. Each button and the cancel listener set that
 * flag, so once the user closes the prompt, later calls for that user return early. The group
 * dialog is guarded by a static field instead, so it can show once per process. That field is not
 * tied to any user.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.content.DialogInterface;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.settings.activity.SetBindPhoneActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.GroupJoinWhenLoginDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

public class AlertUtils {
    /**
     * Static and never reset in this class, so once it turns true, showNewUserGroupDialog stays
     * silent for every activity and user until the process restarts.
     */
    private static boolean groupJoinShown = false;

    /**
     * Returns early if the activity is gone or not showing, or if the current user's phone tip
     * flag is already set. Otherwise it reads the current profile to decide between marking the
     * tip done and showing the dialog.
     */
    public static void showBindPhoneDialog(BaseActivity activity) {
        if (activity == null || !activity.isShowing()) {
            return;
        }

        final PrfcWarnTip warnTipPrefs = PrefenrenceFactory.getWarnTipPrefs();
        if (warnTipPrefs.isPhoneTip(UserConfigs.getUserId())) {
            return;
        }

        // status 2: phone number already verified
        if (new ProfileDao(activity).getCurrentProfile().phoneCheckStatus == 2) {
            // A verified phone counts as handled, so the flag is stored and the next call stops at
            // the preference check without reading the profile.
            warnTipPrefs.setPhoneTip(UserConfigs.getUserId());
            return;
        }

        // Both buttons mark the tip before doing anything else. The left one only records it, and
        // the right one then opens SetBindPhoneActivity.
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialogStyle).setTitleStr(R.string.settings_continue_tip)
                .setDesStr(activity.getString(R.string.settings_continue_empty))
                .setLeftButton(R.string.settings_continue, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        warnTipPrefs.setPhoneTip(UserConfigs.getUserId());
                    }
                }).setRightButton(R.string.settings_to_add, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        warnTipPrefs.setPhoneTip(UserConfigs.getUserId());
                        JumpUtils.jumpTo(activity, SetBindPhoneActivity.class);
                    }
                });

        // Cancelling, for example with the back key, also records the tip, so closing the dialog
        // without a button still keeps it from coming back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                warnTipPrefs.setPhoneTip(UserConfigs.getUserId());
            }
        });
        activity.showDialog(dialog);
    }

    /**
     * Two flags can suppress this prompt: isProfileTip, which this method sets, and
     * isUpdatedProfileTip, which it only reads. A source of 0 logs the "afteraddfriend" events,
     * and any other value logs the "afterpost" events.
     */
    public static void showUploadAvatarDialog(final BaseActivity activity, int source) {
        if (activity == null || !activity.isShowing()) {
            return;
        }

        final PrfcWarnTip warnTipPrefs = PrefenrenceFactory.getWarnTipPrefs();

        if (warnTipPrefs.isProfileTip(UserConfigs.getUserId())) {
            return;
        }

        if (warnTipPrefs.isUpdatedProfileTip(UserConfigs.getUserId())) {
            return;
        }

        // A final copy lets the anonymous right-button listener read source when it later logs the
        // confirm event.
        final int finalSource = source;
        if (finalSource == 0) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_upload_avatar_popup_show_afteraddfriend"));
        } else {
            StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_upload_avatar_popup_show_afterpost"));
        }
        CommonDialog dialog = new CommonDialog(activity, R.style.CommonDialogStyle).setTitleStr(R.string.settings_continue_tip)
                .setDesStr(activity.getString(R.string.settings_continue_head))
                .setLeftButton(R.string.settings_continue, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        warnTipPrefs.setProfileTip(UserConfigs.getUserId(), true);
                    }
                }).setRightButton(R.string.settings_to_add, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        // The confirm event is split by source in the same way as the show event
                        // logged above.
                        if (finalSource == 0) {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_upload_avatar_popup_confirm_afteraddfriend"));
                        } else {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_upload_avatar_popup_confirm_afterpost"));
                        }
                        warnTipPrefs.setProfileTip(UserConfigs.getUserId(), true);
                        JumpUtils.jumpToOwnProfileWithType(activity, "uploadavatar");
                    }
                });

        // As with the phone prompt, cancelling sets the profile tip, so every way of leaving this
        // dialog through its listeners suppresses it afterwards.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                warnTipPrefs.setProfileTip(UserConfigs.getUserId(), true);
            }
        });
        activity.showDialog(dialog);
    }

    public static void showNewUserGroupDialog(BaseActivity activity, List<GroupInfoModel> groups) {
        // This check uses isFinishing, whereas the other two prompts use isShowing.
        if (activity == null || activity.isFinishing() || groupJoinShown) {
            return;
        }
        // The flag is set before the event is logged and the dialog is built, so later calls
        // return early even if this dialog never appears.
        groupJoinShown = true;
        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_new_user_group_popup_shown"));
        new GroupJoinWhenLoginDialog(activity, groups).show();
    }
}
