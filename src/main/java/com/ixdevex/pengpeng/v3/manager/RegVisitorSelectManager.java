/*
 * Chooses the first step of the visitor flow. The start button asks thirdLoginDao for a result for
 * this device's Android id and posts the reply to checkDevice. checkDevice branches on the reply's
 * code. It can show the quick login, show the login-only view, log straight in, open
 * LoginFragment, or show a ban dialog. After a N000000 reply, the checked flag sends later start
 * presses straight to the login-only view, with no request.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDao;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDaoImpl;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegVisitorSelectDC;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegVisitorPagerFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.Date;

/**
 * Extends BaseManager, not RegSelectManager, so none of the regType or loginEngine state of the
 * other managers is present here.
 */
public class RegVisitorSelectManager extends BaseManager {
    public RegVisitorSelectDC dc;
    ThirdLoginDao thirdLoginDao;

    public RegVisitorSelectManager(Fragment f, LayoutInflater inflater, ViewGroup container) {
        super(f, inflater, container);
        dc = new RegVisitorSelectDC(this, inflater, container);
        thirdLoginDao = new ThirdLoginDaoImpl(context);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.visitor_regist_btn:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_quick_reg_page_start"));
                LogInfo.debug("RegVisitorSelectManager.checkDevice.onClick");
                // Once checked is set, a start press skips the network and only calls
                // showLoginOnly. Nothing in this class resets the flag.
                if (checked) {
                    RegVisitorPagerFragment f = (RegVisitorPagerFragment) context.getSupportFragmentManager()
                            .findFragmentByTag(RegVisitorPagerFragment.class.getName());
                    if (f != null) {
                        f.showLoginOnly();
                    }
                } else {
                    showLoading();
                    LogInfo.debug("RegVisitorSelectManager.checkDevice.start");
                    thirdLoginDao.fetchAccessToken(Utils.getAndroidId(context), new DaoResponse.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            // The response is posted, so checkDevice and all its UI calls run on
                            // the handler's thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    LogInfo.debug("RegVisitorSelectManager.checkDevice.result.response");
                                    checkDevice(response);
                                }
                            });
                        }
                    });
                }
                break;
            // The login button ignores checked and never makes a request.
            case R.id.visitor_login_btn:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_quick_reg_page_login"));
                RegVisitorPagerFragment f = (RegVisitorPagerFragment) context.getSupportFragmentManager()
                        .findFragmentByTag(RegVisitorPagerFragment.class.getName());
                if (f != null) {
                    f.showLoginFromSelect();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingCacel() {
        RequestManager.cancelRequests((Object) context);
    }


    /**
     * Stays false until a N000000 reply, then stays true for the life of this manager.
     */
    boolean checked = false;

    private void checkDevice(String response) {
        LogInfo.debug("RegVisitorSelectManager.checkDevice.onResponse");
        Json resultJson = new Json(response);
        String code = resultJson.getString("code");
        Json result = resultJson.getJson("data");
        LogInfo.debug("RegVisitorSelectManager.checkDevice.result.code=" + code);
        // E000222 is tested before the empty check, so it works even when the reply has no data
        // object. Every later code needs a non-empty code and a non-null data object.
        if ("E000222".equals(code)) {

            dismissLoading();
            RegVisitorPagerFragment f = (RegVisitorPagerFragment) context.getSupportFragmentManager()
                    .findFragmentByTag(RegVisitorPagerFragment.class.getName());
            if (f != null) {
                f.showLoginQuick();
            }

        } else if (TextUtils.isEmpty(response) || TextUtils.isEmpty(code) || result == null) {

            dismissLoading();
            showAlert(context.getString(R.string.password_reset_has_an_error));

        } else if ("N000000".equals(code)) {
            dismissLoading();
            RegVisitorPagerFragment f = (RegVisitorPagerFragment) context.getSupportFragmentManager()
                    .findFragmentByTag(RegVisitorPagerFragment.class.getName());
            LogInfo.debug("RegVisitorSelectManager.checkDevice.splashToGender.RegVisitorPagerFragment=" + f);
            if (f != null) {
                f.showLoginOnly();
            }
            // checked is set even when the pager fragment is not found.
            checked = true;

        } else if ("E000221".equals(code)) {
            // The data fields are mapped into InitRegModel: the avatar goes into fbId and the
            // userToken into email, and saveRegModelAndJump reads them back as avatar and token.
            int regType = result.getInt("regType");
            if (regType == 1) { //已经注册了,现在跳首页面
                InitRegModel initRegModel = new InitRegModel();
                initRegModel.setUid(result.getString("uid"));
                initRegModel.setUsername(result.getString("username"));
                initRegModel.setPassword(result.getString("password"));
                initRegModel.setFbId(result.getString("avatar"));
                initRegModel.setGender(result.getString("gender"));
                initRegModel.setBirthday(result.getInt("birthday"));
                initRegModel.setEmail(result.getString("userToken"));

                // No dismissLoading call is needed here, because saveRegModelAndJump closes the
                // dialog itself, either delayed or on failure.
                saveRegModelAndJump(initRegModel);
                LogInfo.debug("RegVisitorSelectManager.checkDevice.onTokenSuccess.regType=" + regType);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_quick_reg_page_login_complete"));
            } else { //没完全注册，进入登录页面
                dismissLoading();
                // The bundle matches the mobile option in RegVisitorLoginManager: REG_FROM 1 and
                // the SIM country, or calling code 86 as a fallback.
                BaseFragment loginFragment = LoginFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("REG_FROM", 1);
                InitSelectCountryManager.CountryModel countryByCode = InitSelectCountryManager.findCountryByCode(Utils.getSimCountryIso2(context));
                if (countryByCode != null) {
                    bundle.putInt("COUNTRY_CODE", countryByCode.getCallingCode());
                    bundle.putString("MOBILE_NO", "");
                    bundle.putString("KEY0", countryByCode.getName());
                } else {
                    bundle.putInt("COUNTRY_CODE", 86);
                    bundle.putString("MOBILE_NO", "");
                    bundle.putString("KEY0", InitSelectCountryManager.getCountryName(86));
                }
                loginFragment.setArguments(bundle);

                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, loginFragment, LoginFragment.class.getName(), true);
                LogInfo.debug("RegVisitorSelectManager.checkDevice.gotoLogin.regType=" + regType + ",f=" + fragment);
            }
        } else if ("E000211".equalsIgnoreCase(code)) {
            dismissLoading();
            UserConfigs.setUserId(result.getString("uid"));
            long tDay = result.getLong("forbidDuration");
            long timestamp = result.getLong("forbidEndTime");

            String ban = context.getString(R.string.blocked_110);
            // The detailed text is used only when both the end time and the duration are positive;
            // otherwise the generic blocked_110 text is shown.
            if (timestamp > 0 && tDay > 0) {
                String dispTime = "";
                // Ban length shown as 1 day when under a week, else 7 days
                int countDay = (int) (tDay / 60 / 60 / 24);
                if (countDay < 7) {
                    countDay = 1;
                } else {
                    countDay = 7;
                }
                // forbidEndTime is in seconds, so it is multiplied by 1000 for Date's millisecond
                // constructor.
                Date endDate = new Date(timestamp * 1000);
                try {
                    // If formatting throws, dispTime stays empty and the message is still built
                    // with it.
                    dispTime = DateFormat.format("yyyy/MM/dd kk:mm:ss", endDate).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ban = context.getString(R.string.blocked_age_banalysis_041, countDay, dispTime);
            }

            // The confirm button opens SetFeedBackActivity. The second listener is null, so that
            // button has no extra action.
            showAlert(ban, R.string.blocked_age_banalysis_031, R.string.blocked_age_banalysis_021, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    JumpUtils.jumpToAnimatedWithBoolean(context, SetFeedBackActivity.class, "KEY0", true);
                }
            }, null);

        } else {
            // Any other code, including a known code without a data object, shows the generic
            // error.
            dismissLoading();
            showAlert(context.getString(R.string.password_reset_has_an_error));
        }
    }

    /**
     * Saves to UserConfigs in the same order as RegVisitorLoginManager, but jumps with jumpToMain
     * and writes no warning-tip pref.
     */
    private void saveRegModelAndJump(InitRegModel initRegModel) {
        UserConfigs.setLoginType(7);
        UserConfigs.setLoginState(true);
        UserConfigs.setUserId(initRegModel.getUid());
        UserConfigs.setUserToken(initRegModel.getEmail());
        UserConfigs.setUserName(initRegModel.getUsername());
        UserConfigs.setUserGender(initRegModel.getGender());
        UserConfigs.setUserAvatar(initRegModel.getFbId());
        UserConfigs.setNewUser(false);
        if (initRegModel.getPassword() != null && !initRegModel.getPassword().equals("")) {
            UserConfigs.setUserPass(initRegModel.getPassword());
            ImDaoImpl.getInstance(context).connect();
            JumpUtils.jumpToMain(context);
            context.finishAnimation();
            LogInfo.debug("checkDevice.onTokenSuccess.jumpToMain");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 2000);


        } else {
            dismissLoading();
            showAlert(context.getString(R.string.registration_is_incorrect));
        }

    }
}
