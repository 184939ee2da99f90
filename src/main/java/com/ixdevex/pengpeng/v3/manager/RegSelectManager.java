/*
 * Drives the registration-choice screen: it routes button taps to the phone, WeChat, QQ,
 * other-method or existing-account screens, and runs third-party sign-in through RegLoginEngine,
 * receiving that engine's auth and user-data callbacks through the listener it implements. A
 * third-party flow goes authorize, then onAuthComplete, then a server check of whether the account
 * is known. A known account is logged in through loginWithCredentials, which saves the session in
 * UserConfigs and opens MainActivity. An unknown account has its ids kept in the instance fields
 * and is sent to RegProfileFragment with a nickname and avatar. regType, the id fields and
 * weixinUser are shared state that each step reads from the step before it.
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
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.model.weixin.WeixinUserModel;
import com.ixdevex.pengpeng.settings.activity.SetFeedBackActivity;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegSelectDC;
import com.ixdevex.pengpeng.v3.engine.RegLoginEngine;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegMobileFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegProfileFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegSelectOtherFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Each callback runs against the regType chosen by the last button tap, so a second sign-in
 * started before the first finishes overwrites the fields the first one still reads.
 */
public class RegSelectManager extends BaseManager implements ShareController.AuthInfoListener {

    // 0 uid, 1 mobile, 2 weixin, 3 qq, 4 facebook, 5 sina, 6 rr
    protected int regType = 1;
    /**
     * 三方账号信息：unionId，openId，accessToken
     */
    protected String unionId, openId, accessToken;

    /**
     * Static, so the value is shared by every instance; startWechatLogin and startQqLogin each
     * reset it before authorizing, which keeps the limit matched to the platform being used.
     */
    protected static int maxAuthRetries = 1;

    /**
     * Counts failed auth attempts for the current sign-in; it is reset to 0 on each start and
     * raised in onAuthError before being compared with maxAuthRetries.
     */
    protected int authRetryCount = 0;
    /**
     * 保存三方登录账号信息
     */
    WeixinUserModel weixinUser;
    /**
     * 微信登陆
     */
    protected boolean isWechatLogin = false;

    /**
     * Public so the owning fragment can reach the view side built for the same inflater and
     * parent.
     */
    public RegSelectDC selectDc;
    // 三方登陆管理
    protected RegLoginEngine loginEngine;

    /**
     * The engine gets this object twice, once in each of the two roles its constructor takes, so
     * both auth results and user-data results come back to the callbacks below.
     */
    public RegSelectManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        selectDc = new RegSelectDC(this, inflater, parent);
        loginEngine = new RegLoginEngine(this, this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Clearing isWechatLogin here means cancelWechatLoading stops dismissing the dialog once user
     * data has started loading, so the loading shown below stays up until the data arrives.
     */
    @Override
    public void onDataStart() {
        LogInfo.log("get user start");
        isWechatLogin = false;
        showLoading();
    }

    /**
     * Only status 200 with a non-null map counts as success; any other status, or a null result,
     * ends in the generic error alert.
     */
    @Override
    public void onDataComplete(int rType, Map<String, Object> result) {

        LogInfo.log("onGetUserComplete.status--->" + rType);
        // Each key is logged with its toString(), so a map entry holding a null value would throw
        // here before any profile field is read.
        if (rType == 200 && result != null) {

            String item = "";
            for (String key : result.keySet())
                item += ("\r\n" + key + "=" + result.get(key).toString());

            LogInfo.log(item);

            // For WeChat this fills the weixinUser created in onAuthComplete, so that method must
            // have run first for this sign-in.
            if (regType == 2) {
                // openid and unionid keep the values from the auth bundle when the profile lacks
                // them, because onWeixinUserReady rejects the user if either is empty.
                weixinUser.openid = result.containsKey("openid") ? String.valueOf(result.get("openid")) : weixinUser.openid;
                // String.valueOf turns a missing key into the text "null" rather than null, so
                // these fields are never null after this block.
                weixinUser.nickname = String.valueOf(result.get("nickname"));
                weixinUser.sex = String.valueOf(result.get("sex"));
                weixinUser.language = String.valueOf(result.get("language"));
                weixinUser.city = String.valueOf(result.get("city"));
                weixinUser.province = String.valueOf(result.get("province"));
                weixinUser.country = String.valueOf(result.get("country"));
                weixinUser.headimgurl = String.valueOf(result.get("headimgurl"));
                weixinUser.privilege = String.valueOf(result.get("privilege"));
                weixinUser.unionid = result.containsKey("unionid") ? String.valueOf(result.get("unionid")) : weixinUser.unionid;

                onWeixinUserReady(weixinUser);

            } else {
                // Non-WeChat profiles use screen_name and profile_image_url, and an absent value
                // becomes an empty string before being passed to the profile screen.
                final String screenName = result.get("screen_name") == null ? "" : result.get("screen_name").toString();
                final String profileImageUrl = result.get("profile_image_url") == null ? "" : result.get("profile_image_url").toString();

                // The dialog change and the fragment switch are queued through post instead of
                // running inline on this callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        gotoRegProfile(screenName, profileImageUrl);
                    }
                });

            }
        } else {
            // Unlike the success branch, this dismisses and alerts inline without going through
            // post.
            dismissLoading();
            showAlert(context.getString(2131166253));
        }
    }

    @Override
    public void onAuthStart(SHARE_MEDIA regType) {
        LogInfo.log(regType.name() + " auth start");
    }

    /**
     * The parameter regType here is the SHARE_MEDIA value and hides the int field of the same
     * name; only the loading dialog is closed, with no alert.
     */
    @Override
    public void onAuthCancel(SHARE_MEDIA regType) {
        LogInfo.log(regType.name() + " onAuthCancel" + authRetryCount);
        post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Retries use this.regType, the int field, because the parameter of the same name is the
     * SHARE_MEDIA value.
     */
    @Override
    public void onAuthError(SocializeException e, SHARE_MEDIA regType) {
        LogInfo.log(regType.name() + " auth error:" + authRetryCount);
        // Counting before the check means maxAuthRetries is the total number of attempts. With
        // WeChat's 1, the first error makes the count 1, 1 < 1 fails, and the alert shows. With
        // QQ's 3, errors one and two retry and the third alerts.
        authRetryCount++;
        // A retry also needs a live network; without one the alert is shown at once, whatever the
        // count.
        if (authRetryCount < maxAuthRetries && HttpUtils.isNetworkAvailable(context)) {
            loginEngine.authorize(this.regType);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showAlert(context.getString(2131166253));
                }
            });
        }
    }

    /**
     * Inside this method the bare name regType is the int field, since the parameter is named
     * type.
     */
    @Override
    public void onAuthComplete(Bundle values, SHARE_MEDIA type) {
        LogInfo.log(type.name() + " onAuthComplete" + authRetryCount);

        if (values == null) {
            showAlert(context.getString(2131166253));
        } else {
            // Stops without closing the dialog when the activity is already finishing, so no UI is
            // touched on a closing screen.
            if (context.isFinishing()) {
                return;
            }
            // WeChat keeps its ids in a fresh weixinUser and waits for the profile data in
            // onDataComplete; every other platform is checked against the server right here.
            if (type == SHARE_MEDIA.WEIXIN) {
                weixinUser = new WeixinUserModel();

                weixinUser.openid = values.getString("openid");
                weixinUser.unionid = values.getString("unionid");
                weixinUser.accessToken = values.getString("access_token");

                if (values == null || TextUtils.isEmpty(weixinUser.openid)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showToast(2131166113);
                        }
                    });

                } else {
                    // With a non-empty openid the loading dialog is shown again and the engine is
                    // told to end the auth step. The WeChat flow goes on when onDataComplete fills
                    // and passes on this weixinUser.
                    showLoading();
                    loginEngine.cancelAuthorize(regType);
                }
            } else {
                // The platform's uid is read as openId; an empty one ends in the generic alert and
                // no server check is made.
                final String openId = values.getString("uid");

                if (TextUtils.isEmpty(openId)) {
                    showAlert(context.getString(2131166253));
                } else {
                    // Falls back to access_secret when the bundle has no access_token, so the
                    // token is whichever of the two the platform returned.
                    final String accessToken = values.getString("access_token") == null ? values.getString("access_secret") : values.getString("access_token");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(2131165998);
                        }
                    });

                    // The listener gets null on failure, true when the third-party account is
                    // already registered, and false when it is new.
                    loginEngine.checkThirdLogin(openId, accessToken, regType, new DaoResponse.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            if (response == null) {
                                dismissLoading();
                                showAlert(context.getString(2131166113));
                            } else if (response) {
                                loginWithCredentials(openId, accessToken, accessToken);
                            } else {
                                // A new account from regType 5 is refused with a fixed message
                                // instead of starting registration.
                                if (regType == 5) {
                                    dismissLoading();
                                    showAlert("微博注册服务已关闭\n请使用其它方式注册账号~");
                                } else {
                                    // These fields carry the ids to gotoRegProfile once the
                                    // profile data arrives through onDataComplete, which reads
                                    // them into the next screen's bundle.
                                    unionId = openId;
                                    RegSelectManager.this.openId = accessToken;
                                    RegSelectManager.this.accessToken = accessToken;

                                    loginEngine.cancelAuthorize(regType);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDataEmpty(SHARE_MEDIA type) {
        LogInfo.log(type.name() + " auth onAuthExpired");
        post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showAlert(context.getString(2131166253));
            }
        });
    }

    /**
     * 获取微信用户信息后，检查该三方账号是否已注册
     *
     * @param weixinUser 成功返回的用户
     */
    public void onWeixinUserReady(final WeixinUserModel weixinUser) {

        // Leaves the loading dialog as it is when the activity is finishing, matching the early
        // return in onAuthComplete.
        if (context.isFinishing()) {
            return;
        }

        // Both openid and unionid must be non-null and non-empty; a missing value that
        // String.valueOf turned into "null" still passes this check.
        if (weixinUser == null || weixinUser.openid == null || weixinUser.openid.length() < 1 || weixinUser.unionid == null || weixinUser.unionid.length() < 1) {
            dismissLoading();
            post(new Runnable() {
                @Override
                public void run() {
                    showToast(2131166113);
                }
            });

        } else {
            LogInfo.log("response " + weixinUser.openid + " unionid  " + weixinUser.unionid);
            // WeChat is checked by the openid and unionid pair; the listener's null, true and
            // false mean the same as in onAuthComplete.
            loginEngine.checkThirdLogin(weixinUser.openid, weixinUser.unionid, regType, new DaoResponse.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    if (response == null) {
                        dismissLoading();
                        showAlert(context.getString(2131166113));
                    } else if (response) {
                        loginWithCredentials(weixinUser.unionid, weixinUser.openid, weixinUser.accessToken);
                    } else {
                        // A new WeChat account keeps unionid, openid and token for gotoRegProfile,
                        // which places them in KEY0, KEY1 and KEY2 in that order.
                        unionId = weixinUser.unionid;
                        openId = weixinUser.openid;
                        accessToken = weixinUser.accessToken;

                        final String nickname = weixinUser.getNickname();
                        final String headimgurl = weixinUser.getHeadimgurl();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                gotoRegProfile(nickname, headimgurl);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Activity extras are added first and fragment arguments second, so a key present in both
     * takes the fragment's value; the registration keys written after them override either.
     */
    protected void gotoRegProfile(String nickname, String headimgurl) {
        BaseFragment f = RegProfileFragment.newInstance();

        Bundle bundle = new Bundle();
        if (context.getIntent().getExtras() != null) {
            bundle.putAll(context.getIntent().getExtras());
        }
        if (fragment != null && fragment.getArguments() != null) {
            bundle.putAll(fragment.getArguments());
        }
        // REG_FROM carries the int regType, so the profile screen sees which of the platform codes
        // listed on the regType field began the flow.
        bundle.putInt("REG_FROM", regType);
        bundle.putString("KEY0", unionId);
        bundle.putString("KEY1", openId);
        bundle.putString("KEY2", accessToken);
        bundle.putString("KEY3", nickname);
        bundle.putString("KEY4", headimgurl);
        f.setArguments(bundle);
        FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, f, RegProfileFragment.class.getName(), true);
    }

    /**
     * 第三方登录
     *
     * @param uid      用户id
     * @param openId   三方生成的id
     * @param token    口令
     */
    protected void loginWithCredentials(String uid, String openId, String token) {
        // The loading dialog is dismissed first, so every outcome below, success or alert, runs
        // with it closed.
        loginEngine.thirdPartyLogin(uid, openId, token, regType, new DaoResponse.Listener<InitLoginRsModel>() {
            @Override
            public void onResponse(InitLoginRsModel response) {
                dismissLoading();

                // Success needs a non-null code that isCodeOK accepts, then a non-empty uid. The
                // uid, login type, login state and token are saved before the password check, so
                // they stay stored even when that check fails.
                if (response != null && response.getCode() != null) {
                    if (response.isCodeOK()) {
                        if (response.getUid() != null && !response.getUid().equals("")) {
                            // 设置uid
                            UserConfigs.setUserId(response.getUid());
                            // 设置登录方式
                            UserConfigs.setLoginType(regType);
                            // 设置登录状态
                            UserConfigs.setLoginState(true);
                            // 用户令牌
                            UserConfigs.setUserToken(response.getUserToken());
                            // The IM connection and the jump to MainActivity happen only when the
                            // response also holds a non-empty password, which is saved before the
                            // connect call.
                            if (response.getPassword() != null && !response.getPassword().equals("")) {
                                //保存用户ppim密码
                                UserConfigs.setUserPass(response.getPassword());

                                //连接服务器
                                ImDaoImpl.getInstance(context).connect();

                                UserConfigs.setUserName(response.getUsername());
                                UserConfigs.setUserGender(response.getGender());
                                UserConfigs.setUserAvatar(response.getAvatar());

                                reportRegPlatform("e_login_success", "k1");

                                //登录成功
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_log_success"));

                                JumpUtils.startActivity(context, MainActivity.class);
                            } else {
                                showAlert(context.getString(2131165935));
                            }
                        } else {
                            showAlert(context.getString(2131165935));
                        }
                    } else {
                        // Codes are compared ignoring case; any code other than these two falls to
                        // the generic alert.
                        if ("E000204".equalsIgnoreCase(response.getCode())) {
                            showAlert(context.getString(2131165421));
                        } else if ("E000211".equalsIgnoreCase(response.getCode())) {
                            // The uid is saved even though login failed, so the feedback screen
                            // opened from this dialog can use it.
                            UserConfigs.setUserId(response.getUid());
                            int sure = 2131165210;
                            String msg = context.getString(2131165214);
                            if (response.isForbidTime()) {
                                // Any forbid length under 7 days is shown as 1 day and anything
                                // else as 7; for example 3 becomes 1, and 7 or 30 becomes 7. It is
                                // then formatted with the end time.
                                int day = response.getForbidDurationDay() < 7 ? 1 : 7;
                                msg = context.getString(2131165215, day, response.getForbidEndTime());
                            }
                            // Only the confirm button gets a listener, which opens
                            // SetFeedBackActivity with KEY0 set to true; the other button passes
                            // null.
                            showAlert(msg, 2131165213, sure, new CommonDialog.CommonOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    JumpUtils.jumpToAnimatedWithBoolean(context, SetFeedBackActivity.class, "KEY0", true);
                                }
                            }, null);
                        } else {
                            showAlert(context.getString(2131166113));
                        }
                    }
                } else {
                    showAlert(context.getString(2131166113));
                }
            }
        });
    }

    /**
     * Maps the int regType to the label stored under the given key. A regType outside 0 to 6
     * matches no case, so the event is still sent but with an empty map.
     */
    public void reportRegPlatform(String event, String key) {
        Map<String, String> hashMap = new HashMap<String, String>();
        //0 uid 直接登录， 1 phone 手机注册登陆， 2 weixin 微信登陆， 3 qq qq 登录， 4 facebook 脸谱登陆
        switch (regType) {
            case 0:
                hashMap.put(key, "uid");
                break;
            case 1:
                hashMap.put(key, "moblie");
                break;
            case 2:
                hashMap.put(key, "wechat");
                break;
            case 3:
                hashMap.put(key, "qq");
                break;
            case 4:
                hashMap.put(key, "facebook");
                break;
            case 5:
                hashMap.put(key, "sina");
                break;
            case 6:
                hashMap.put(key, "rr");
                break;
        }

        // The event goes through onEventHappenType, which carries the map, whereas the plain
        // counts in this class use onEventHappenCount.
        StatisticsModel model = new StatisticsModel(context, event, hashMap);
        StatisticsManager.onEventHappenType(model);
    }

    /**
     * 启动微信登陆
     */
    public void startWechatLogin() {
        // If WeChat is not installed, only a toast is shown and regType, the retry counters and
        // the loading state stay as they were.
        if (ShareController.isWeixinInstalled(context)) {
            // Cancelling this dialog cancels the requests tagged with the activity, which stops
            // pending server checks for this sign-in.
            context.showLoading("", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RequestManager.cancelRequests((Object) context);
                }
            }, true);
            regType = 2;
            authRetryCount = 0;
            // WeChat gets a single attempt; see authRetryCount for how the limit is applied.
            maxAuthRetries = 1;
            loginEngine.authorize(regType);
        } else {
            showToast(2131165943);
        }
    }
    /**
     * 启动QQ登陆
     */
    public void startQqLogin() {
        // Unlike WeChat, no install check is made before authorizing QQ.
        context.showLoading("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestManager.cancelRequests((Object) context);
            }
        }, true);
        regType = 3;
        authRetryCount = 0;
        // QQ allows three attempts in total, so an auth error may trigger up to two automatic
        // retries.
        maxAuthRetries = 3;
        loginEngine.authorize(regType);
    }
    /**
     * 关闭微信提示
     */
    public void cancelWechatLoading() {
        // Dismisses only while a WeChat sign-in is pending, which holds from the WeChat tap until
        // onDataStart clears the flag.
        if (isWechatLogin)
            dismissLoading();
    }

    /**
     * Every branch that opens a new screen passes on the merged activity extras and fragment
     * arguments, in the same order as gotoRegProfile.
     */
    @Override
    public void onClicked(int id) {
        Bundle bundle = new Bundle();
        switch (id) {
            // Phone registration sets regType before reportRegPlatform, so the event is tagged
            // with the phone label.
            case R.id.earlyRegByPhoneId://手机号码注册
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mobile_reg"));
                regType = 1;
                BaseFragment f = RegMobileFragment.newInstance();
                if (context.getIntent().getExtras() != null) {
                    bundle.putAll(context.getIntent().getExtras());
                }
                if (fragment != null && fragment.getArguments() != null) {
                    bundle.putAll(fragment.getArguments());
                }
                f.setArguments(bundle);
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, f, RegMobileFragment.class.getName(), true);
                reportRegPlatform("e_reg_platform", "k1");
                break;

            // The platform event is reported right after startWechatLogin, which sets regType to 2
            // only when WeChat is installed; otherwise the event carries the previous regType.
            case R.id.earlyRegByWechatId://微信登陆
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_login_page_wechat_login"));
                isWechatLogin = true;
                startWechatLogin();
                reportRegPlatform("e_reg_platform", "k1");
                break;
            case R.id.earlyRegByQQId://qq登陆
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_login_page_qq_login"));
                isWechatLogin = false;
                startQqLogin();
                reportRegPlatform("e_reg_platform", "k1");
                break;


            // This branch leaves regType unchanged and reports no platform event.
            case R.id.earlyRegByMoreId://其他方式 登陆
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_reg_page_others"));
                BaseFragment otherFragment = RegSelectOtherFragment.newInstance();
                if (context.getIntent().getExtras() != null) {
                    bundle.putAll(context.getIntent().getExtras());
                }
                if (fragment != null && fragment.getArguments() != null) {
                    bundle.putAll(fragment.getArguments());
                }
                otherFragment.setArguments(bundle);
                // The current fragment is pushed onto the activity's back stack before
                // replaceFragment, unlike the other branches, which use switchFragment.
                context.fragmentBackStack.push(fragment);
                FragmentUtils.replaceFragment(context, R.id.baseFragmentLayoutId, fragment, otherFragment, RegSelectOtherFragment.class.getName());
                break;
            // Opens the plain login screen for users who already have an account, without changing
            // regType.
            case R.id.earlyRegHasAccountByViewId://登陆过  已有账号
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_log_pepper"));
                BaseFragment loginFragment = LoginFragment.newInstance();
                if (context.getIntent().getExtras() != null) {
                    bundle.putAll(context.getIntent().getExtras());
                }
                if (fragment != null && fragment.getArguments() != null) {
                    bundle.putAll(fragment.getArguments());
                }
                loginFragment.setArguments(bundle);
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, loginFragment, LoginFragment.class.getName(), true);
                break;
            // Both the back image and the forwarded cancel id take the same back action.
            case R.id.baseBackImageViewId:
            case R.id.llPpLeft: // The title bar's Cancel, which RegSelectOtherDC passes on by its id.
                backOnKeyDown();
                break;
        }
    }

}
