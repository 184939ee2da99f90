/*
 * Builds the two lists of entries for the settings screen, account-security items and
 * support-and-help items, and handles logout. requestProfile loads the current user's profile, and
 * its callback passes the result to buildSettingItems. That method fills both lists and then sends
 * message 100 so the manager can read them through the getters. Until the first build finishes,
 * both getters return null. logout cancels pending requests, fires a flag fetch whose result is
 * ignored, logs out of FBManager, clears the cached profile and opens the user center after a
 * short delay.
 */
package com.ixdevex.pengpeng.settings.engine;

import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.settings.activity.SetAboutActivity;
import com.ixdevex.pengpeng.settings.activity.SetBindPhoneActivity;
import com.ixdevex.pengpeng.settings.activity.SetBlackListActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePassActivity;
import com.ixdevex.pengpeng.settings.activity.SetChangePhoneActivity;
import com.ixdevex.pengpeng.settings.activity.SetDndActivity;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.settings.activity.SetLanguageActivity;
import com.ixdevex.pengpeng.settings.activity.SetMyBindActivity;
import com.ixdevex.pengpeng.settings.activity.SetQuestionActivity;
import com.ixdevex.pengpeng.settings.manager.SetManager;
import com.ixdevex.pengpeng.settings.model.SetModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;

import java.util.ArrayList;
import java.util.List;

/*
  设置模块: 账号安全-账号绑定/修改密码/不受打扰,支持与帮助-我的问题/我要反馈
 */
public class SetEngine extends BaseEngine {
    /**
     * Filled by buildSettingItems in this order: phone, change password, black list,
     * do-not-disturb.
     */
    private List<SetModel> accountItems; //账号安全设置项目
    /**
     * Filled in this order: my questions, feedback, invite code, language (only when
     * Debug.debugMode is set), about.
     */
    private List<SetModel> supportItems; //支持与帮助设置项
    /**
     * Replaced with a new instance on each requestProfile call.
     */
    private ProfileDao profileDao;

    public SetEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    //创建跳转items
    final void buildSettingItems(ProfileModel profileModel) {
        // Each call builds both lists anew, so calling again with a newer profile rebuilds them
        // rather than appending.
        accountItems = new ArrayList<>();
        SetModel phoneItem = new SetModel();
        // The phone entry depends on the profile. No profile or an empty mobile number leads to
        // binding a phone. phoneCheckStatus 1 means a verified number, which leads to changing it
        // and is marked checked. Any other status with a number set leads to SetMyBindActivity;
        // for example, a number with phoneCheckStatus 0 takes the last branch.
        if (profileModel == null) {
            phoneItem.targetClass = SetBindPhoneActivity.class;
            phoneItem.title = manager.context.getResources().getString(R.string.Set_BindPhone);
        } else if (TextUtils.isEmpty(profileModel.getMobileno())) {
            phoneItem.targetClass = SetBindPhoneActivity.class;
            phoneItem.title = manager.context.getResources().getString(R.string.Set_BindPhone);
        } else if (profileModel.phoneCheckStatus == 1) { //已绑定认证手机号
            phoneItem.targetClass = SetChangePhoneActivity.class;
            phoneItem.checked = true;
            // subtitle takes the display form from getMoblieShow, while summary keeps the raw
            // number.
            phoneItem.subtitle = profileModel.getMoblieShow();
            phoneItem.summary = profileModel.getMobileno();
            phoneItem.title = manager.context.getString(R.string.Set_VerifiedPhone);
        } else { //已绑定未认证手机号
            phoneItem.targetClass = SetMyBindActivity.class;
            phoneItem.subtitle = profileModel.getMoblieShow();
            phoneItem.summary = profileModel.getMobileno();
            phoneItem.title = manager.context.getResources().getString(R.string.Set_PhoneBind);
        }
        accountItems.add(phoneItem);

        SetModel changePassItem = new SetModel();
        changePassItem.targetClass = SetChangePassActivity.class;
        changePassItem.title = manager.context.getResources().getString(R.string.Set_ChangePassTitle);
        accountItems.add(changePassItem);

        SetModel blackListItem = new SetModel();
        blackListItem.targetClass = SetBlackListActivity.class;
        blackListItem.title = manager.context.getResources().getString(R.string.Set_Blackilst_Title);
        accountItems.add(blackListItem);

        SetModel dndItem = new SetModel();
        dndItem.targetClass = SetDndActivity.class;
        dndItem.title = manager.context.getResources().getString(R.string.Set_Dnd);
        accountItems.add(dndItem);


        supportItems = new ArrayList<>();
        SetModel questionItem = new SetModel();
        questionItem.targetClass = SetQuestionActivity.class;
        questionItem.title = manager.context.getResources().getString(R.string.Set_MyQuestion);
        supportItems.add(questionItem);

        SetModel feedbackItem = new SetModel();
        feedbackItem.targetClass = SetFeedBackActivity.class;
        feedbackItem.title = manager.context.getResources().getString(R.string.Set_Feedback);
        supportItems.add(feedbackItem);

        // The invite code entry has no target class and is disabled, so it is listed but leads
        // nowhere.
        SetModel inviteCodeItem = new SetModel();
        inviteCodeItem.targetClass = null;
        inviteCodeItem.setEnabled(false);
        inviteCodeItem.title = manager.context.getResources().getString(R.string.Set_Invitcode);
        supportItems.add(inviteCodeItem);

        // Inserted before About, so in debug mode About moves from fourth to fifth place in the
        // support list.
        if (Debug.debugMode) {
            SetModel languageItem = new SetModel();
            languageItem.targetClass = SetLanguageActivity.class;
            languageItem.title = manager.context.getResources().getString(R.string.Set_Language);
            supportItems.add(languageItem);
        }

        SetModel aboutItem = new SetModel();
        aboutItem.targetClass = SetAboutActivity.class;
        aboutItem.title = manager.context.getResources().getString(R.string.Set_About);
        supportItems.add(aboutItem);

        //提示manager更新数据
        manager.sendEmptyMessage(100);
    }

    //获取账户
    public List<SetModel> getAccountItems() {
        // Returns null until buildSettingItems has run at least once. It returns the engine's own
        // list, so a caller's changes show in later reads until the next rebuild.
        return accountItems;
    }

    //获取设置
    public List<SetModel> getSupportItems() {
        return supportItems;
    }

    //请求profile
    public void requestProfile() {
        profileDao = new ProfileDao(manager.context);
        // Asks for the current user's profile, passing the user id as both ids. The callback
        // builds the items with whatever arrives, so a null profile still produces a list with the
        // bind-phone entry.
        profileDao.loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, true, new DaoResponse.Listener<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel profileModel) {
                buildSettingItems(profileModel);
            }
        });
    }

    public void logout() {
        // Cancels pending requests tagged with the manager's context before the rest of logout
        // runs.
        RequestManager.cancelRequests((Object) manager.context); //退出所有界面请求
        UserDaoImpl userDao = new UserDaoImpl(manager.context);
        // The result of fetchFlag is ignored; the call is only fired.
        userDao.fetchFlag(new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean success) {
            }
        });
        // The user center opens 200 ms later on the manager's handler, after the steps below have
        // already run. The cast requires the manager to be a SetManager.
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((SetManager) manager).openUserCenter();
            }
        }, 200);
        FBManager.getInstance().logout();
        Utils.clearProfileCache();
    }
}
