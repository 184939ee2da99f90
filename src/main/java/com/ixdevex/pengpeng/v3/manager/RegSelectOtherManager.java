/*
 * Runs the third-party sign-in choices on the registration screen. A click picks Facebook, Sina or
 * the other provider. Each login method shows a cancellable loading dialog, sets the inherited
 * regType and retry limits, and then starts authorization. Facebook results come back through the
 * FBManager callbacks. The user id is checked with checkThirdLogin, which leads either to a direct
 * credential login or to the profile step.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.init.fb.FBManager;
import com.ixdevex.pengpeng.model.fb.GraphUserModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.dc.RegSelectOtherDC;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

/**
 * The manager is its own FBManager listener, so FBManager.getInstance().login(context, this)
 * delivers onLoginStart, onUserInfo and onLoginCancel here.
 */
public class RegSelectOtherManager extends RegSelectManager implements FBManager.FBlistener {
    public RegSelectOtherDC dc;

    public RegSelectOtherManager(Fragment f, LayoutInflater inflater, ViewGroup container) {
        super(f, inflater, container);
        dc = new RegSelectOtherDC(this, inflater, container);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onLoginStart(int regType) {
        dismissLoading();
        showAlert(context.getString(R.string.login_other_128));
    }

    @Override
    public void onUserInfo(final GraphUserModel model) {
        if (model != null) {
            if (!context.isFinishing()) {
                if (TextUtils.isEmpty(model.getId())) {
                    showAlert(context.getString(R.string.fb_get_user_error));
                } else {
                    // The loading dialog is shown through post, so it runs on the handler's thread
                    // rather than inside the callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(R.string.liveroom_wait);
                        }
                    });
                    // regType here is the value set by the login method that started this flow,
                    // so that method must assign it before starting the login.
                    loginEngine.checkThirdLogin(model.getId(), model.getAccessToken(), regType, new DaoResponse.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            // The Boolean has three outcomes: null means the check failed, true
                            // logs in straight away, and false starts registration.
                            if (result == null) {
                                dismissLoading();
                                showAlert(context.getString(R.string.password_reset_has_an_error));
                            } else if (result) {
                                // The access token fills both the second and the third argument,
                                // just as openId and accessToken both take it in the false branch.
                                loginWithCredentials(model.getId(), model.getAccessToken(), model.getAccessToken());
                            } else {
                                dismissLoading();
                                // These inherited fields are set before gotoRegProfile runs, so
                                // the id and token are already stored when the profile step opens.
                                unionId = model.getId();
                                openId = model.getAccessToken();
                                accessToken = model.getAccessToken();
                                gotoRegProfile(model.getName(), model.getImgUrl());
                            }
                        }
                    });
                }
            }
        } else {
            showAlert(context.getString(R.string.fb_get_user_error));
        }
    }

    @Override
    public void onLoginCancel(int regType) {
        dismissLoading();
    }

    public void loginWithFacebook() {
        // Cancelling the dialog cancels the requests RequestManager holds for this activity, so a
        // user who backs out also stops the pending network calls.
        context.showLoading("", new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RequestManager.cancelRequests((Object) context);
            }
        }, true);
        // Facebook uses regType 4 and allows up to 3 auth retries. Sina uses 5 and the other
        // provider 6, each with 1. Every attempt starts authRetryCount again at 0.
        regType = 4;
        authRetryCount = 0;
        maxAuthRetries = 3;
        // Only Facebook goes through FBManager; Sina and the other provider go through
        // loginEngine.authorize with their regType.
        FBManager.getInstance().login(context, this);
    }

    public void loginWithSina() {
        context.showLoading("", new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RequestManager.cancelRequests((Object) context);
            }
        }, true);
        regType = 5;
        authRetryCount = 0;
        maxAuthRetries = 1;
        loginEngine.authorize(regType);
    }

    public void loginWithOther() {
        context.showLoading("", new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RequestManager.cancelRequests((Object) context);
            }
        }, true);
        regType = 6;
        authRetryCount = 0;
        maxAuthRetries = 1;
        loginEngine.authorize(regType);
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.ll_fb_login:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_login_page_facebook_login"));
                // Every third-party choice clears the WeChat flag before its login
                // starts.
                isWechatLogin = false;
                loginWithFacebook();
                // The platform report is sent after the login has started, with the same key "k1"
                // for Facebook and Sina.
                reportRegPlatform("e_reg_platform", "k1");
                break;
            case R.id.ll_sina_login:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_login_page_sina_login"));
                isWechatLogin = false;
                loginWithSina();
                reportRegPlatform("e_reg_platform", "k1");
                break;
            case R.id.tv_reg_login_from_other:
                isWechatLogin = false;
                BaseFragment loginFragment = LoginFragment.newInstance();
                Bundle bundle = new Bundle();
                // REG_FROM is 0 here, while both visitor managers pass 1 to the same
                // LoginFragment.
                bundle.putInt("REG_FROM", 0);
                loginFragment.setArguments(bundle);
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, loginFragment, LoginFragment.class.getName(), true);
                break;
            default:
                // Any id not handled above goes to RegSelectManager.
                super.onClicked(id);
                break;
        }
    }
}
