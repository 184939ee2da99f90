/*
 * Drives the mobile-number step of registration. It reads input from a RegMobileDC view holder and
 * checks the number's format, then asks the login DAO whether the number can register. Depending
 * on the answer, it offers login, sends an SMS code, or goes straight to the password page. The
 * phone-check result arrives in onResponse because the manager is its own listener, while SMS
 * sending and code verification use inline listeners. The fields mobileNo and countryCode carry
 * state between steps, so a successful Next press must come before SMS sending or code
 * verification use mobileNo.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.dao.users.LoginDao;
import com.ixdevex.pengpeng.dao.users.LoginDaoImpl;
import com.ixdevex.pengpeng.dao.users.RegDao;
import com.ixdevex.pengpeng.dao.users.RegDaoImpl;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pengpeng.model.user.CheckRegRsModel;
import com.ixdevex.pengpeng.settings.activity.SetAgreementActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegMobileDC;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegPwdFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

/**
 * Being the DaoResponse listener means onResponse below receives only the phone-check result; the
 * other requests pass their own listeners.
 */
public class RegMobileManager extends BaseManager implements DaoResponse.Listener<CheckRegRsModel> {

    public RegMobileDC regMobileDc;

    RegDao regDao;

    LoginDao loginDao;

    /**
     * Set only after a number passes the format check in onClicked; SMS sending, code verification
     * and the page arguments read this copy rather than the text field, so edits made afterwards
     * are not seen until Next is pressed again.
     */
    String mobileNo;

    /**
     * Used until the SIM country lookup or the country picker replaces it through setCountry.
     */
    int countryCode = 86;

    public RegMobileManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        regMobileDc = new RegMobileDC(this, inflater, parent);
        loginDao = new LoginDaoImpl(context);
        regDao = new RegDaoImpl(context);

        // 获取手机号对应的国家代码
        InitSelectCountryManager.CountryModel countryModel = InitSelectCountryManager.findCountryByCode(Utils.getSimCountryIso2(context));
        // Must run after regMobileDc is built, because setCountry updates its hint; when the
        // lookup returns null the default of 86 stays.
        if (countryModel != null) setCountry(countryModel.getName(), countryModel.getCallingCode());
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.text_reg_mobile_no_hint:
            case R.id.vCodeWrap:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_switch_countries"));
                // The picked country comes back to the fragment as a result under this request
                // code.
                JumpUtils.startFragmentForResult(fragment, SelectCountryActivity.class, 0x2711);
                break;
            case R.id.ivLeft:
                backOnKeyDown();
                break;
            case R.id.tvNext:
            case R.id.btn_reg_mobile_code:
                String mobileNo = regMobileDc.getMobileNo();
                // The format check depends on countryCode, so choosing another country changes
                // which numbers pass; only on success is the number stored and the server check
                // started, with its answer delivered to onResponse.
                if (Utils.checkPhoneNumber(countryCode, mobileNo)) {
                    this.mobileNo = mobileNo;
                    showLoading();
                    loginDao.requestCheckPhone(mobileNo, countryCode, this);
                } else {
                    showAlert(context.getString(R.string.sing_format_error));
                }
                break;
            case R.id.tvReg:
            case R.id.btn_reg_mobile_submit:
                if (isVerifyCodeValid()) {
                    showLoading();
                    // Sends the number stored by the last successful Next press together with the
                    // code typed now; N000000 leads to the password page, E000306 asks for another
                    // try, null shows a general error and any other code a verification failure.
                    regDao.verifySmsCode(this.mobileNo, countryCode, "register", regMobileDc.getVerifyCode(), new DaoResponse.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            if (response == null) {
                                showAlert(context.getString(R.string.error_code_9999));
                            } else if ("N000000".equals(response)) {
                                goToRegPwd();
                            } else if ("E000306".equals(response)) {
                                showAlert(context.getString(R.string.verify_error_again));
                            } else {
                                showAlert(context.getString(R.string.sms_verify_fail));
                            }
                        }
                    });
                }
                break;
            case R.id.tvAgreement://用户协议
                JumpUtils.startActivity(context, SetAgreementActivity.class);
                break;

        }
    }

    public void requestSmsCode() {
        showLoading();
        // On N000000 the countdown starts for this number; E000305 shows an account error, null a
        // general error, and any other code the SMS limit message.
        regDao.sendSmsCode(mobileNo, countryCode, "register", new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                if (response == null) {
                    showToast(R.string.error_code_9999);
                } else if ("N000000".equals(response)) {
                    regMobileDc.startCountdown(mobileNo);
                } else if ("E000305".equals(response)) {
                    showToast(R.string.mobile_reg_account_error);
                } else {
                    showToast(R.string.error_code_4_sms_limit);
                }
            }
        });
    }

    @Override
    public void onResponse(CheckRegRsModel response) {

        // 请求failed
        if (response == null) {
            dismissLoading();
            showAlert(context.getString(R.string.error_code_9999));
        }

        // 手机号已经注册
        else if ("E000200".equals(response.getCode())) {
            dismissLoading();
            CommonDialog commonDialog = new CommonDialog(context, 1);
            // The left button has no listener, so cancel only closes the dialog; the right button
            // builds the login page's arguments and switches to it.
            commonDialog.setDesStr(R.string.mobile_number_reg).setLeftButton(R.string.cancel, null).setRightButton(R.string.login_title, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    Bundle bundle = new Bundle();
                    // Intent extras are copied first and fragment arguments second, so an argument
                    // with the same key replaces the extra, and the four keys put afterwards
                    // override both.
                    if (context.getIntent().getExtras() != null)
                        bundle.putAll(context.getIntent().getExtras());
                    if (fragment != null && fragment.getArguments() != null)
                        bundle.putAll(fragment.getArguments());

                    bundle.putString("KEY0", InitSelectCountryManager.getCountryName(countryCode));
                    bundle.putString("MOBILE_NO", mobileNo);
                    bundle.putInt("COUNTRY_CODE", countryCode);
                    bundle.putInt("REG_FROM", 1);

                    BaseFragment loginFragment = LoginFragment.newInstance();
                    loginFragment.setArguments(bundle);
                    FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, RegMobileManager.this.fragment, loginFragment, LoginFragment.class.getName(), true);

                }
            });

            context.showDialog(commonDialog);
        }

        // 是否能注册
        else if ("N000000".equals(response.getCode())) {
            // Loading is left shown for updown 0 because requestSmsCode shows and dismisses it
            // itself; updown 3 is reported as a format error, and any other value, null included,
            // skips SMS and opens the password page directly.
            if ("0".equals(response.getUpdown())) { // 调用短信验证码接口，发送验证码
                requestSmsCode();
            } else if ("3".equals(response.getUpdown())) {
                dismissLoading();
                showAlert(context.getString(R.string.sing_format_error));
            } else {
                dismissLoading();
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mobile_confirm"));
                RegPwdFragment fragment = RegPwdFragment.newInstance();
                String tag = RegPwdFragment.class.getName();
                Bundle b = new Bundle();
                b.putString("MOBILE_NO", mobileNo);
                b.putInt("COUNTRY_CODE", countryCode);
                b.putString("MODULE", "register");
                // Here the extras and arguments are copied after MOBILE_NO, COUNTRY_CODE and
                // MODULE, so same-named keys from them replace those values, the reverse of the
                // order used in goToRegPwd.
                if (context.getIntent().getExtras() != null)
                    b.putAll(context.getIntent().getExtras());
                if (this.fragment != null && this.fragment.getArguments() != null)
                    b.putAll(this.fragment.getArguments());

                fragment.setArguments(b);
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, this.fragment, fragment, tag, true);
            }
        }
    }

    /**
     * Changes the code used by all later checks and requests and refreshes the hint in the view.
     */
    public void setCountry(String country, int countryCodeNew) {
        countryCode = countryCodeNew;
        regMobileDc.setHint(country, countryCode);
    }

    public boolean isVerifyCodeValid() {
        // Only emptiness is checked here; whether the code is right is decided by the server in
        // verifySmsCode.
        if (regMobileDc.getVerifyCode() == null || regMobileDc.getVerifyCode().length() < 1) {
            showAlert(context.getString(R.string.code_verification_error));
            return false;
        }

        return true;
    }

    public void goToRegPwd() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_2nd_page_mobile_reg"));
        BaseFragment fragment = RegPwdFragment.newInstance();

        Bundle bundle = new Bundle();
        if (context.getIntent().getExtras() != null)
            bundle.putAll(context.getIntent().getExtras());
        if (this.fragment != null && this.fragment.getArguments() != null)
            bundle.putAll(this.fragment.getArguments());
        // Put after the copied extras and arguments, so the current country code and stored number
        // win over same-named keys.
        bundle.putInt("COUNTRY_CODE", countryCode);
        bundle.putString("MOBILE_NO", mobileNo);

        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(context, R.id.baseFragmentLayoutId, this.fragment, fragment, RegPwdFragment.class.getName());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each message with this code passes one tick to the countdown kept by regMobileDc;
            // other message codes are ignored.
            case 20001:
                regMobileDc.tickCountdown();
                break;
        }
    }
}
