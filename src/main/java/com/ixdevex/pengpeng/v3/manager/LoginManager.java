/*
 * Runs the login screen. The constructor picks a country from the SIM and chooses a LoginDC form
 * from the saved login state. onClicked starts a password, mobile-code or third-party login, and
 * loginListener stores the session and moves on to the next screen. handleMessage switches between
 * login channels, logging each choice. regType, isWechatLogin and loginEngine come from
 * RegSelectOtherManager and are shared by these paths: onClicked sets regType before a request,
 * and a successful reply saves it as the login type.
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
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.init.dc.InitChangeLoginDialog;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.statistics.StatisticsConstant;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.dc.LoginDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.RegProfileFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegVisitorPagerFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.ResetPassFragment;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginManager extends RegSelectOtherManager {
    /**
     * Holds the open login-switch dialog, if any, so a new click can dismiss it before opening
     * another.
     */
    private InitChangeLoginDialog changeLoginDialog = null;

    public LoginDC loginDc;
    /**
     * Calling code for mobile-code logins. It starts at 86 and is replaced by setCountry or
     * handleRegFrom.
     */
    int countryCode = 86;

    public LoginManager(Fragment fragment, LayoutInflater inflates, ViewGroup container) {
        super(fragment, inflates, container);
        // The view must exist before setCountry below, which forwards the country to it.
        loginDc = new LoginDC(this, inflates, container);

        // If the SIM country matches no known country, countryCode keeps its default.
        String simCountryIso2 = Utils.getSimCountryIso2(context);
        InitSelectCountryManager.CountryModel country = InitSelectCountryManager.findCountryByCode(simCountryIso2);

        if (null != country) {
            setCountry(country.getName(), country.getCallingCode());
        }
        // A saved session with a non-empty stored password restores a form chosen by the stored
        // login type, except type 7. For example, stored type 0 shows the account form, type 1 the
        // quick-login form, and any other type the region hint. Every other case falls back to the
        // mobile input form with regType 1.
        if (UserConfigs.isLoggedIn() && !TextUtils.isEmpty(UserConfigs.getUserPass()) && UserConfigs.getLoginType() != 7) {
            switch (UserConfigs.getLoginType()) {
                case 0:
                    showMobileLogin();
                    break;

                case 1:
                    showEmailLogin();
                    break;

                default:
                    showOtherLogin();
                    break;
            }
            regType = UserConfigs.getLoginType();
            reportRegPlatform("e_log_select_platform", "k1");
        } else {
            regType = 1;
            loginDc.showInputForm(countryCode, InitSelectCountryManager.getCountryName(countryCode), "");
            reportRegPlatform("e_log_select_platform", "k1");
        }

    }

    /**
     * Expects a non-null bundle, since containsKey is called on it directly. A "REG_FROM" of 1
     * refills the input form with the passed country code, the "KEY0" string as the second
     * argument, and the mobile number. A value of 0 shows the login form, and any other value or a
     * missing key changes nothing.
     */
    public void handleRegFrom(Bundle bundle){
        if (bundle.containsKey("REG_FROM")) {
            int regFromType = bundle.getInt("REG_FROM");
            if (regFromType == 1) {
                countryCode = bundle.getInt("COUNTRY_CODE");
                String mobileNo = bundle.getString("MOBILE_NO");
                String key_0 = bundle.getString("KEY0");
                loginDc.showInputForm(countryCode, key_0, mobileNo);
            }else if(regFromType == 0){
                loginDc.showLoginForm();
            }
        }
    }

    /**
     * Keeps the calling code for later loginWithCode calls and shows both values in the view.
     */
    public void setCountry(String name, int callingCode) {
        this.countryCode = callingCode;
        loginDc.setCountry(name, callingCode);
    }

    public void resetLoginForm() {
        loginDc.showLoginForm();
    }

    /**
     * This and the two methods below only switch the LoginDC form; no request is sent.
     */
    public void showEmailLogin() {
        loginDc.showQuickLogin();
    }

    public void showMobileLogin() {
        loginDc.showAccountLogin();
    }

    public void showOtherLogin() {
        loginDc.showRegionHint();
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh map is built for each message and carries the chosen channel under "k1".
        Map<String, String> map = new HashMap<>();
        switch (msg.what) {
            // Each code from 1001 to 1007 selects one login channel. It logs the account switch,
            // sets isWechatLogin (true only for 1003), opens that channel's form or flow, and
            // reports the platform event; other codes do nothing.
            case 1001:
                map.put("k1", StatisticsConstant.mobilePhoneChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                loginDc.showInputForm(countryCode, InitSelectCountryManager.getCountryName(countryCode), "");
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1002:
                map.put("k1", StatisticsConstant.ppChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                loginDc.showLoginForm();
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1003:
                map.put("k1", StatisticsConstant.weixinChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = true;
                startWechatLogin();
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1004:
                map.put("k1", StatisticsConstant.qqChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                startQqLogin();
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1005:
                map.put("k1", StatisticsConstant.facebookChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                loginWithFacebook();
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1006:
                map.put("k1", StatisticsConstant.sinaChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                loginWithSina();
                reportRegPlatform("e_log_select_platform", "k1");
                break;

            case 1007:
                map.put("k1", StatisticsConstant.renrenChannel);
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_union_reg_info_switch_account", map));
                isWechatLogin = false;
                loginWithOther();
                reportRegPlatform("e_log_select_platform", "k1");
                break;
            
            default:
                break;
        }
    }

    // shown in the password field in place of a saved password
    public static String passwordMask = "******";

    @Override
    public void onClicked(int res) {
        switch (res) {
            // Submit picks the path from the form shown. Quick-login mode sends the typed username
            // and password as regType 0. Country mode sends countryCode and the typed values as
            // regType 1. Otherwise the stored login type decides.
            case R.id.loginSubmit:
            case R.id.submit_button:
                if (loginDc.isQuickLoginMode()) {
                    // Cancelling the loading dialog cancels pending requests tagged with this
                    // context.
                    context.showLoading("", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RequestManager.cancelRequests((Object) context);
                        }
                    }, true);
                    regType =0;
                    isWechatLogin = false;
                    loginEngine.loginWithPassword(loginDc.getUsername(), loginDc.getPassw(), false, loginListener);
                } else if (loginDc.isCountryMode()) {
                    context.showLoading("", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RequestManager.cancelRequests((Object) context);
                        }
                    }, true);
                    regType = 1;
                    isWechatLogin = false;
                    loginEngine.loginWithCode(countryCode, loginDc.getUsername(), loginDc.getPassw(), false, loginListener);
                } else {
                    // Saved-account path: regType is taken from the stored login type. Only types
                    // 0 and 1 show a loading dialog here, types 2 to 6 start a third-party flow,
                    // and any other value does nothing.
                    regType = UserConfigs.getLoginType();
                    switch (regType) {
                        case 0:
                            context.showLoading("", new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    RequestManager.cancelRequests((Object) context);
                                }
                            }, true);
                            isWechatLogin = false;
                            // The mask in the password field means the saved password is reused.
                            // For example, with "******" shown and no recorded change, the call is
                            // loginWithPassword(stored id, stored password, true); with "abc123"
                            // typed, it is loginWithPassword(stored id, "abc123", false).
                            if (passwordMask.equals(loginDc.getPassw())) {
                                if (UserConfigs.isChangedAfterRememberPass()) {
                                    // The loading dialog shown above must be closed here because
                                    // no request is sent on this path. Confirming the alert shows
                                    // the login form again.
                                    dismissLoading();
                                    showAlert(context.getString(R.string.reg_hint_update_pwd), new CommonDialog.CommonOnClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog) {
                                            resetLoginForm();
                                        }
                                    });
                                } else {
                                    loginEngine.loginWithPassword(UserConfigs.getUserId(), UserConfigs.getUserPass(), true, loginListener);
                                }
                            } else {
                                loginEngine.loginWithPassword(UserConfigs.getUserId(), loginDc.getPassw(), false, loginListener);
                            }
                            break;

                        case 1:
                            context.showLoading("", new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    RequestManager.cancelRequests((Object) context);
                                }
                            }, true);
                            isWechatLogin = false;
                            // Same rule as type 0, but the login uses the stored country number
                            // and mobile phone. Confirming the alert refills the mobile input form
                            // with those stored values.
                            if (passwordMask.equals(loginDc.getPassw())) {
                                if (UserConfigs.isChangedAfterRememberPass()) {
                                    dismissLoading();
                                    showAlert(context.getString(R.string.reg_hint_update_pwd), new CommonDialog.CommonOnClickListener() {
                                        @Override
                                        public void onClick(CommonDialog dialog) {
                                            loginDc.showInputForm(UserConfigs.getCountryNumber(), InitSelectCountryManager.getCountryName(UserConfigs.getCountryNumber()), UserConfigs.getMobilePhone());
                                        }
                                    });
                                } else {
                                    loginEngine.loginWithCode(UserConfigs.getCountryNumber(), UserConfigs.getMobilePhone(), UserConfigs.getUserPass(), true, loginListener);
                                }
                            } else {
                                loginEngine.loginWithCode(UserConfigs.getCountryNumber(), UserConfigs.getMobilePhone(), loginDc.getPassw(), false, loginListener);
                            }
                            break;

                        case 2:
                            isWechatLogin = true;
                            startWechatLogin();
                            break;

                        case 3:
                            isWechatLogin = false;
                            startQqLogin();
                            break;

                        case 4:
                            isWechatLogin =false;
                            loginWithFacebook();
                            break;

                        case 5:
                            isWechatLogin =false;
                            loginWithSina();
                            break;
                        case 6:
                            isWechatLogin =false;
                            loginWithOther();
                            break;
                        default:
                            break;
                    }

                }
                break;
            case 2131361953:
            case 2131361955:
            case 2131362888:
                // Opens the country picker, whose result returns under request code 10001.
                JumpUtils.startFragmentForResult(fragment, SelectCountryActivity.class, 10001);
                break;
            case R.id.head_right:
            case R.id.llPpRight:
                // The back stack is cleared before the visitor pager, with its selection view
                // shown, replaces this fragment.
                FragmentUtils.clearBackStack(context);
                RegVisitorPagerFragment regVisitorPagerFragment = RegVisitorPagerFragment.newInstance();
                regVisitorPagerFragment.showSelect();
                FragmentUtils.replaceFragment(context, R.id.baseFragmentLayoutId, fragment, regVisitorPagerFragment, RegVisitorPagerFragment.class.getName());
                break;
            case R.id.head_back:
            case R.id.llPpLeft:
                backOnKeyDown();
                break;
            case R.id.change_lgoin:
            case R.id.action_button_2:

                // Dismissing and dropping any earlier dialog first keeps at most one switch dialog
                // open; the new one is given this manager.
                if(changeLoginDialog != null){
                    changeLoginDialog.dismiss();
                    changeLoginDialog=null;
                }
                changeLoginDialog =new InitChangeLoginDialog(context,this);
                changeLoginDialog.show();

                break;
            case R.id.reset:
            case R.id.forgot_text:
                ResetPassFragment resetFrag=ResetPassFragment.newInstance();
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, resetFrag, ResetPassFragment.class.getName(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the replies to the password and code logins started in onClicked; every branch
     * first closes the loading dialog.
     */
    private DaoResponse.Listener<InitLoginRsModel> loginListener = new DaoResponse.Listener<InitLoginRsModel>() {
        @Override
        public void onResponse(final InitLoginRsModel res) {
            dismissLoading();
            // A null reply and an empty code both count as network errors; unlisted codes get the
            // invalid-account alert.
            if (null == res) {
                showAlert(context.getString(R.string.pp_info_network_error));
            } else if (res.isCodeOK()) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_log_success"));
                // regType, set before the request, becomes the stored login type, and all these
                // session fields are saved before the password check below.
                UserConfigs.setLoginType(regType);
                UserConfigs.setLoginState(true);
                UserConfigs.setUserId(res.getUid());
                UserConfigs.setUserToken(res.getUserToken());
                UserConfigs.setUserName(res.getUsername());
                UserConfigs.setUserGender(res.getGender());
                UserConfigs.setUserAvatar(res.getAvatar());
                UserConfigs.setLoginState(true);
                UserConfigs.saveToken(System.currentTimeMillis());
                reportRegPlatform("e_login_success", "k1");
                // Without a password in the reply, an error alert is shown and neither the IM
                // connection nor any navigation happens.
                if (null == res.getPassword() || res.getPassword().equals("")) {
                    showAlert(context.getString(R.string.init_register_unknow_error));
                } else {
                    UserConfigs.setUserPass(res.getPassword());
                    ImDaoImpl.getInstance(context).connect();

                    // An invited user ("1") goes to profile setup instead of the main screen.
                    // Intent extras and then fragment arguments are added after the values set
                    // here, and putAll replaces equal keys. For example, a "REG_FROM" of 0 in the
                    // fragment arguments overrides the 1 set here.
                    if ("1".equals(res.getIsInviteUser())) {
                        RegProfileFragment regProfileFragment = RegProfileFragment.newInstance();

                        Bundle arguments = new Bundle();
                        arguments.putBoolean("INVITED", true);
                        arguments.putString("MOBILE_NO", loginDc.getUsername());
                        arguments.putString("PWD", res.getPassword());
                        arguments.putInt("COUNTRY_CODE", countryCode);
                        arguments.putString("KEY3", res.getUsername());
                        arguments.putString("KEY4", res.getAvatar());
                        arguments.putInt("REG_FROM", 1);
                        
                        if (context.getIntent().getExtras() != null) {
                            arguments.putAll(context.getIntent().getExtras());
                        }

                        if (fragment != null && fragment.getArguments() != null) {
                            arguments.putAll(fragment.getArguments());
                        }

                        regProfileFragment.setArguments(arguments);
                        FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, regProfileFragment, RegProfileFragment.class.getName(), true);
                    } else {

                        // Other users go to MainActivity, and this screen runs its finish
                        // animation 3000 ms later.
                        JumpUtils.jumpTo(context, MainActivity.class);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.finishAnimation();
                            }
                        }, 3000L);

                    }
                }
            } else if (res.isCodeEmpty()) {
                showAlert(context.getString(R.string.pp_info_network_error));
            } else if ("E000204".equalsIgnoreCase(res.getCode())) {
                showAlert(context.getString(R.string.reg_hint_account_pwd_error));
            } else if ("E000211".equalsIgnoreCase(res.getCode())) {
                // The uid is stored even though the login is refused.
                UserConfigs.setUserId(res.getUid());
                String showText = context.getString(R.string.dlg_text_forbided_login);
                // A timed ban shows its end time and a limit of 7 when it lasts at least 7 days,
                // otherwise 1. For example, 3 days gives 1 and 10 days gives 7.
                if (res.isForbidTime()) {
                    int timeLimit = 1;
                    if (res.getForbidDurationDay() >= 7) {
                        timeLimit = 7;
                    }
                    showText = context.getString(R.string.dlg_forbidden_login, timeLimit, res.getForbidEndTime());
                }
                showAlert(showText, R.string.dlg_feedback_title, R.string.dlg_tool_cancel,
                        new CommonDialog.CommonOnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                // The feedback page receives the uid and user name as
                                // Base64-encoded JSON in the "userinfo" parameter, along with
                                // type=4. An empty or null name is sent as an empty string.
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("uid", res.getUid());
                                    json.put("userName",
                                            TextUtils.isEmpty(res.getUsername()) ? "" : res.getUsername());

                                    LogInfo.log("feedback", json.toString());
                                    String fedUrl = "/feedback/feedback.html";
                                    String trace = "?userinfo=" + CommonUtils.encodeBase64(json.toString()) + "&type=4";
                                    GameUtils.openUrlGame(context, "http://social.example" + fedUrl + trace);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
            } else {
                showAlert(context.getString(R.string.reg_hint_login_valid_account));
            }
        }
    };

}
