/*
 * Registers this install's push token with the server in two ways: addDevice sends a full device
 * record tied to the logged-in user, and addAnonymousDevice reports the install once while nobody
 * is logged in. Both read the static pushToken, which PushUtils.onTokenReceived fills before
 * calling them, and both return at once while it is empty. registeredUid and the isSendFirstStart
 * preference stop each report from going out again once it has been sent or has succeeded.
 */
package com.ixdevex.pengpeng.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.setting.SettingDao;
import com.ixdevex.pengpeng.dao.setting.SettingDaoImpl;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.request.AddDeviceRequest;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Locale;

import org.json.JSONObject;

public class AddDeviceManager {

    /**
     * Set by PushUtils.onTokenReceived; until a token arrives both methods here do nothing.
     */
    public static String pushToken = "";
    /**
     * User id whose device record was last sent. It is reset to null on the two error codes or on
     * a parse failure, so the next call retries.
     */
    static String registeredUid = null;

    public static void addDevice(Context context) {
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(UserConfigs.getUserId())
                || TextUtils.isEmpty(UserConfigs.getUserToken())
                || UserConfigs.getUserId().equals(registeredUid)) { //防止重复调用
            return;
        }
        // Set before the request goes out, so a second call while the first is still in flight
        // stops at the guard above instead of sending twice.
        registeredUid = UserConfigs.getUserId();
        SettingDao settingDao = new SettingDaoImpl(context);
        AddDeviceRequest addDeviceRequest = new AddDeviceRequest();
        addDeviceRequest.setUid(UserConfigs.getUserId());
        addDeviceRequest.setBrand(Build.BRAND);
        addDeviceRequest.setChannel(Configs.channel);
        addDeviceRequest.setDeviceId(Utils.getDeviceId(context));

        // The same id passed to setDeviceId, sent again with the two other ids from Utils as
        // separate fields.
        addDeviceRequest.deviceId1 = Utils.getDeviceId(context);
        addDeviceRequest.deviceId2 = Utils.getDeviceId2(context);
        addDeviceRequest.deviceId3 = Utils.getDeviceId3(context);

        addDeviceRequest.setLanguage(Configs.acceptLanguage);
        addDeviceRequest.setModel(Build.MODEL);
        // Language and country joined by a dash, for example "zh-CN" for Chinese in China.
        addDeviceRequest.setOsLanguage(
                Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        addDeviceRequest.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        addDeviceRequest.setPushToken(pushToken);
        addDeviceRequest.setResolution(Utils.getScreenWidth(context) + "x" + Utils.getScreenHeight(context));
        addDeviceRequest.setClientVersion(Configs.appVersion);
        // Numeric code of the active push service from PushUtils.getPushTypeCode, for example 5
        // while GETUI is in use.
        addDeviceRequest.type = PushUtils.getPushTypeCode();

        settingDao.addDevice(addDeviceRequest, new DaoResponse.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                if (result != null) {
                    try {
                        String code = result.getString("code");
                        // Only N000000 saves the token. Any code other than the two below leaves
                        // registeredUid set, so later calls for the same user send nothing.
                        if ("N000000".equals(code)) {
                            UserConfigs.savePushToken(pushToken);
                        } else if ("E000211".equals(code)
                                || "E000216".equals(code)) {
                            // The guard is cleared before logout, so the next login sends its
                            // record again, even for this same user.
                            registeredUid = null;
                            UserCenter.getInstance().
                                    logout(1);
                        }
                    } catch (Exception e) {
                        // A reply without a "code" string ends up here; clearing the guard lets
                        // the next call retry.
                        registeredUid = null;
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void addAnonymousDevice(Context context) {
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        // A logged-in user is covered by addDevice, so the flag is set without sending the install
        // report.
        if (!TextUtils.isEmpty(UserConfigs.getUserId())) { //已登录
            UserConfigs.getDefaultPrefs().edit().putBoolean("isSendFirstStart", true).commit();
        } else if (!UserConfigs.getDefaultPrefs().getBoolean("isSendFirstStart", false)) {
            SettingDao addDeviceDao = new SettingDaoImpl(context);
            LBSModel lbsModel = new LBSModel(); //地址信息
            // Loads the stored LBSModel so it can be sent with the install report.
            lbsModel.readFromFile(context, "");
            addDeviceDao.reportInstall(Utils.getDeviceId(context), Utils.getDeviceId2(context),
                    Utils.getDeviceId3(context), null,
                    PushUtils.getPushTypeCode(), pushToken, Utils.getDeviceInfo(context), lbsModel,
                    new DaoResponse.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                if (result != null) {
                                    LogInfo.log(result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
                                    String code = result.getString("code");
                                    // Any other code leaves the flag false, so the report is sent
                                    // again with the next token.
                                    if (code.equals("N000000")) {
                                        //保存在本地,防止再次调用
                                        UserConfigs.getDefaultPrefs().edit()
                                                .putBoolean("isSendFirstStart", true)
                                                .commit();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
