/*
 * Drives the SMS verification step. setPhoneInfo stores the number and flow, button taps reach
 * onClicked, which either sends a code or checks the typed one through RegDao, and the DAO
 * callbacks update the SmsCodeVerifyDC view or move on. A successful send restarts the view's
 * countdown, and handleMessage forwards each tick to it. A verified code in the register flow
 * replaces this page with RegPwdFragment, carrying the activity extras and this fragment's
 * arguments. setPhoneInfo must run before any button is tapped, because both requests read phone,
 * countryCode and flowType from fields.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.dao.users.RegDao;
import com.ixdevex.pengpeng.dao.users.RegDaoImpl;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SmsCodeVerifyDC;
import com.ixdevex.pengpeng.v3.ui.fragment.RegPwdFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashSet;
import java.util.Set;

public class SmsCodeVerifyManager extends BaseManager {

    public SmsCodeVerifyDC smsCodeVerifyDc;
    private RegDao regDao;
    String phone; // 手机号码
    int countryCode; // 国家码
    String flowType; // 注册register/找回密码findpwd/绑定bindphone
    /**
     * Static, so every instance shares it for the life of the process; it records which
     * country-prefix-plus-phone keys have already logged the resend statistic.
     */
    private static Set<String> resendKeys = new HashSet<>();

    public SmsCodeVerifyManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup rootContainer) {
        super(fragment, layoutInflater, rootContainer);
        smsCodeVerifyDc = new SmsCodeVerifyDC(this, layoutInflater, rootContainer);
        regDao = new RegDaoImpl(fragment.getActivity());
    }

    /**
     * Called after the server accepts a send; it restarts the countdown on the view.
     */
    public void resetVerifyView() {
        smsCodeVerifyDc.startCountdown();
    }

    public void setPhoneInfo(String phone, int countryCode, String flowType) {
        this.phone = phone;
        this.countryCode = countryCode;
        this.flowType = flowType;

    }

    /**
     * The RegPwdFragment arguments take the activity's intent extras first and then this
     * fragment's arguments, so a key present in both keeps the fragment's value. The new fragment
     * replaces this one in baseFragmentLayoutId and is tagged with its class name.
     */
    public void openRegPwdPage() {

        if ("register".equals(flowType)) {
            // 注册 跳转到设置密码
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_2nd_page_mobile_reg"));
            BaseFragment fragment = RegPwdFragment.newInstance();
            Bundle bundle = new Bundle();
            if (context.getIntent().getExtras() != null) {
                bundle.putAll(context.getIntent().getExtras());
            }
            if (this.fragment != null && this.fragment.getArguments() != null) {
                bundle.putAll(this.fragment.getArguments());
            }
            fragment.setArguments(bundle);
            FragmentUtils.replaceFragment(context, R.id.baseFragmentLayoutId, this.fragment, fragment, RegPwdFragment.class.getName());

        } else if ("bindphone".equals(flowType)) {
            // 绑定手机

        } else if ("findpwd".equals(flowType)) {
            // 找回密码
        }

    }

    /**
     * Rejects a null or empty code with an alert before any request is made; any non-empty text
     * passes, with no length or digit check here.
     */
    public boolean checkVerifyCode() {
        boolean flag = true;
        if (smsCodeVerifyDc.getVerifyCode() == null || smsCodeVerifyDc.getVerifyCode().length() < 1) {
            showAlert(context.getString(R.string.user_tip_vc));
            flag = false;
        }
        return flag;
    }

    /**
     * The listener's Boolean has three outcomes: null shows a network-error toast and stays on the
     * page, true restarts the countdown, and false shows a failure toast and leaves through
     * backOnKeyDown. dismissLoading runs first in all three.
     */
    public void sendVerifyRequest() {
        showLoading();
        regDao.sendVerifyCode(phone, countryCode, flowType, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                dismissLoading();
                if (result == null) {
                    showToast(R.string.config_net_error);
                } else {
                    if (result) {
                        resetVerifyView();
                    } else {
                        showToast(R.string.v3_common_failed);
                        backOnKeyDown();
                    }
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Message code 20001 advances the countdown by one tick; every other code is ignored.
        switch (msg.what) {
            case 20001:
                smsCodeVerifyDc.onCountdownTick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.bt_send_code: {

                // The number is checked against its country code first; an invalid number gets an
                // alert and no request is sent.
                if (Utils.isValidPhone(countryCode, phone)) {
                    String key = Utils.getCountryCodePrefix(countryCode) + phone;
                    // The statistic is counted once per key per process. Tapping send again for
                    // the same number still sends a request but logs nothing.
                    if (!resendKeys.contains(key)) {
                        resendKeys.add(key);
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mobile_code_resend"));
                    }
                    sendVerifyRequest();
                } else {
                    showAlert(context.getString(R.string.user_reg_user_err));
                }
                break;
            }
            case R.id.bt_submit_code:
                // Unlike the send path, a failed verify shows alerts rather than toasts: null
                // means a network error, false means a wrong code, and true opens the next page
                // for the flow.
                if (checkVerifyCode()) {
                    showLoading();
                    regDao.verifyCode(phone, countryCode, flowType, smsCodeVerifyDc.getVerifyCode(), new DaoResponse.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean result) {
                            dismissLoading();
                            if (result == null) {
                                showAlert(context.getString(R.string.config_net_error));
                            } else {
                                if (result) {
                                    openRegPwdPage();
                                } else {
                                    showAlert(context.getString(R.string.user_tip_vc_error));
                                }
                            }
                        }
                    });
                }
                break;
            // The left header area acts as back.
            case R.id.leftContent:
                backOnKeyDown();
                break;
        }
    }
}
