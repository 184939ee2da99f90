/*
 * Builds and sends the device check, bind checks and third-party logins to the service. Each
 * method fills a fresh RequestModel with the stored context, a fixed endpoint, IMMEDIATE priority
 * and JSON params. It then passes the model to RequestUtils.sendRequestWithParser, together with
 * an OtherListener that turns the raw body into the listener's type. The check methods reduce the
 * body's "code" field to a Boolean. The login methods read the stored location first and parse the
 * body into an InitLoginRsModel. Parse exceptions are swallowed and yield null, so a null result
 * covers both a missing body and an unreadable one.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Priority;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.XmlBase64;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DaoResponse.Listener;
import com.ixdevex.pplib.dao.DaoResponse.OtherListener;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.ResponseCode;
import com.ixdevex.ppim.im.utils.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginDaoImpl extends DbOrNetCommonDao implements ThirdLoginDao {

    /**
     * Context kept alongside the one given to the superclass. Every request here carries it, and
     * the login methods also read the stored location through it.
     */
    private Context context2;

    public ThirdLoginDaoImpl(Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Sends an encoded form of the device id and hands the server's body back as a plain string,
     * without parsing it.
     */
    @Override
    public void fetchAccessToken(String mDeviceId, final Listener<String> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://service.social-app.example/user/checkdevice";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            // The value sent is Base64(mDeviceId + first five chars of
            // MD5.digest(Base64(Base64(mDeviceId)))). For an id "abc", the result is the Base64 of
            // "abc" followed by those five digest characters. getBytes uses the platform charset.
            // A null mDeviceId throws NullPointerException, and a digest string shorter than five
            // characters makes substring throw; the JSONException handler catches neither.
            String encodeTwice = XmlBase64.encode((XmlBase64.encode(mDeviceId.getBytes())).getBytes());
            String md5 = MD5.digest(encodeTwice);
            String subString = md5.substring(0, 5);
            String newString = mDeviceId + subString;
            String deviceID = XmlBase64.encode(newString.getBytes());
            requestModel.params.put("deviceID", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        LogInfo.log("ThirdLoginDaoImpl.checkDevice.start");
        // The caller's listener is fed from the parse step with the unparsed body, which is also
        // returned as the parsed result. The listener passed last only writes a log line.
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                LogInfo.log("ThirdLoginDaoImpl.checkDevice.OtherListener.response=" + response);
                if (listener != null) {
                    listener.onResponse(response);
                }
                return response;
            }

        }, new DaoResponse.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogInfo.log("ThirdLoginDaoImpl.checkDevice.abort.response=" + response);
            }
        });
    }

    /**
     * Picks endpoint and param names by bindType: 3 sends qqId/qqToken to checkqq, 5 sends
     * sinaId/sinaToken to checkweibo, and 6 sends rrId/rrToken to checkrr. Any other value keeps
     * the checkqq endpoint set just above, and the params stay empty.
     */
    @Override
    public void checkBindStatus(String bindId, String token, int bindType, Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        requestModel.url = "https://service.social-app.example/user/checkqq";

        switch (bindType) {
            case 3:
                try {
                    requestModel.url = "https://service.social-app.example/user/checkqq";
                    requestModel.params.put("qqId", bindId);
                    requestModel.params.put("qqToken", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
                break;
            case 5:
                try {
                    requestModel.url = "https://service.social-app.example/user/checkweibo";
                    requestModel.params.put("sinaId", bindId);
                    requestModel.params.put("sinaToken", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
                break;
            case 6:
                try {
                    requestModel.url = "https://service.social-app.example/user/checkrr";
                    requestModel.params.put("rrId", bindId);
                    requestModel.params.put("rrToken", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
                break;
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Boolean result = null;
                try {
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(response);
                        String status = jsonObj.getString("code");
                        // The order of tests matters: "N000000" maps to false before
                        // ResponseCode.isSuccess is tried, so that code never becomes true. Other
                        // success codes give true. Any other code, a null body or a parse
                        // exception leaves null.
                        if ("N000000".equals(status)) {// 可以绑定
                            result = new Boolean(false);
                        } else if (ResponseCode.isSuccess(status)) {
                            result = new Boolean(true);
                        }
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }

    /**
     * Same request-and-map pattern as checkBindStatus, but for the wx pair, with unionid sent in
     * place of a token. The Boolean mapping of "code" is identical.
     */
    @Override
    public void checkThirdAccount(final String openid, final String unionid, final Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://service.social-app.example/user/checkwx";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            requestModel.params.put("wxopenid", openid);
            requestModel.params.put("wxunionid", unionid);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Boolean result = null;
                try {
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(response);
                        String status = jsonObj.getString("code");
                        if ("N000000".equals(status)) {// 可以绑定
                            result = new Boolean(false);
                        } else if (ResponseCode.isSuccess(status)) {
                            result = new Boolean(true);
                        }
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }

    /**
     * Logs in with loginId "wx_" + unionid and the token as password, so unionid "u1" sends
     * loginId "wx_u1". The openid travels in its own wxopenid field.
     */
    @Override
    public void loginWithThirdParty(final String unionid, final String openid, final String token, final Listener<InitLoginRsModel> listener) {
        // Location is read before the request is built. It is sent as the String.valueOf text of
        // getLon and getLat, whatever values the file held.
        LBSModel lbsModel = new LBSModel();
        lbsModel.readFromFile(context2, "");
        final String lon = String.valueOf(lbsModel.getLon());
        final String lat = String.valueOf(lbsModel.getLat());
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://safe.social-app.example/user/login";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            String login_id = "wx_" + unionid;
            requestModel.params.put("loginId", login_id);
            requestModel.params.put("password", token);
            requestModel.params.put("wxopenid", openid);
            requestModel.params.put("zip_longitude", lon);
            requestModel.params.put("zip_latitude", lat);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Object result = null;
                try {
                    if (response != null) {
                        // The model is assigned only after parseJson returns. An exception inside
                        // it therefore leaves null, never a partly filled model.
                        InitLoginRsModel initModel = new InitLoginRsModel();
                        initModel.parseJson(new Json(response));
                        result = initModel;
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }

    /**
     * Posts to the same login endpoint as loginWithThirdParty and prefixes openid by type: 3 gives
     * "qq_", 5 "wb_" and 6 "rr_". For example, type 5 with openid "abc" sends loginId "wb_abc".
     * For any other type no loginId is put, while password and location still are.
     */
    @Override
    public void registerThirdParty(final String openid, final String token, final int type, final Listener<InitLoginRsModel> listener) {
        LBSModel lbsModel = new LBSModel();
        lbsModel.readFromFile(context2, "");
        final String lon = String.valueOf(lbsModel.getLon());
        final String lat = String.valueOf(lbsModel.getLat());
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://safe.social-app.example/user/login";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            String login_id;
            switch (type) {
                case 3:
                    login_id = "qq_" + openid;
                    requestModel.params.put("loginId", login_id);
                    break;
                case 5:
                    login_id = "wb_" + openid;
                    requestModel.params.put("loginId", login_id);
                    break;
                case 6:
                    login_id = "rr_" + openid;
                    requestModel.params.put("loginId", login_id);
                    break;
            }
            requestModel.params.put("password", token);
            requestModel.params.put("zip_longitude", lon);
            requestModel.params.put("zip_latitude", lat);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Object result = null;
                try {
                    if (response != null) {
                        InitLoginRsModel initModel = new InitLoginRsModel();
                        initModel.parseJson(new Json(response));
                        result = initModel;
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }

    /**
     * Posts fbId and fbToken to the checkfb endpoint. The reply is mapped exactly as in
     * checkBindStatus: "N000000" becomes false, other success codes become true, and anything else
     * becomes null.
     */
    @Override
    public void unbindThirdAccount(String accessToken, String openId, Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://service.social-app.example/user/checkfb";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            requestModel.params.put("fbId", openId);
            requestModel.params.put("fbToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Boolean result = null;
                try {
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(response);
                        String status = jsonObj.getString("code");
                        if ("N000000".equals(status)) {// 可以绑定
                            result = new Boolean(false);
                        } else if (ResponseCode.isSuccess(status)) {
                            result = new Boolean(true);
                        }
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }

    /**
     * Logs in with loginId "fb_" + openid and fbtoken as password, plus the stored location. For
     * example, openid "42" sends "fb_42". The body is parsed into an InitLoginRsModel the same way
     * as in the other login methods.
     */
    @Override
    public void quickLoginThirdParty(String fbtoken, String openid, final Listener<InitLoginRsModel> listener) {
        LBSModel lbsModel = new LBSModel();
        lbsModel.readFromFile(context2, "");
        final String lon = String.valueOf(lbsModel.getLon());
        final String lat = String.valueOf(lbsModel.getLat());
        RequestModel requestModel = new RequestModel();
        requestModel.context = context2;
        requestModel.url = "https://safe.social-app.example/user/login";
        requestModel.params = new JSONObject();
        requestModel.priority = Priority.IMMEDIATE;
        try {
            String login_id = "fb_" + openid;
            requestModel.params.put("loginId", login_id);
            requestModel.params.put("password", fbtoken);
            requestModel.params.put("zip_longitude", lon);
            requestModel.params.put("zip_latitude", lat);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {

            @Override
            public Object parseOther(String response) {
                Object result = null;
                try {
                    if (response != null) {
                        InitLoginRsModel initModel = new InitLoginRsModel();
                        initModel.parseJson(new Json(response));
                        result = initModel;
                    }
                } catch (Exception e) {
                }
                return result;
            }

        }, listener);
    }
}
