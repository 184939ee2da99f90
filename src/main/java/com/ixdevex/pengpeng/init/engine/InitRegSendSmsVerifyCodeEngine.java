/*
 * Asks the server for an SMS code and resets a forgotten password with one. Both requests go
 * through send, which keeps only the reply's "code" field. That code becomes arg1 of a single
 * message, 20002 or 20003, so one handler case per request reads every outcome.
 */
package com.ixdevex.pengpeng.init.engine;

import android.os.Message;

import com.android.volley.Request;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.request.FindpwdRequest;
import com.ixdevex.pengpeng.model.dao.request.SendcodeRequest;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SMS code for a phone and resets a password with it. Results go to the manager as
 * messages: 20002 for the code (arg1 1 sent, 2 refused for this phone, 3 refused otherwise,
 * 0 failed) and 20003 for the reset (arg1 1 done, 2 wrong code, 3 refused otherwise, 4 no such
 * account, 0 failed).
 */
public class InitRegSendSmsVerifyCodeEngine extends BaseEngine {

    public InitRegSendSmsVerifyCodeEngine(BaseManager m, BaseModel mm) {
        super(m, mm);
    }

    public void sendVerifyCode(SendcodeRequest sendcode) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobilePhone", sendcode.getMobilePhone());
            params.put("type", sendcode.getModule());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("http://service.appdomain.example/sms/safe/sendcode", params, 20002);
    }

    public void sendFindpwdCode(FindpwdRequest findpwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobilePhone", findpwd.getMobilePhone());
            params.put("smsCode", findpwd.getSmsCode());
            params.put("newPassword", findpwd.getNewPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("https://service.appdomain.example/user/findpwd", params, 20003);
    }

    private void send(String url, JSONObject params, final int what) {
        RequestModel request = new RequestModel();
        request.context = manager.context;
        request.url = url;
        request.params = params;
        // Volley takes IMMEDIATE requests from its queue ahead of those with normal priority.
        request.priority = Request.Priority.IMMEDIATE;
        RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // A null body becomes a null code and so arg1 0.
                return jsonString == null ? null : new Json(jsonString).getString("code");
            }
        }, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String code) {
                // The message comes from the manager, so sendToTarget below delivers it back to
                // the manager.
                Message msg = manager.obtainMessage(what);
                // Codes are tested in order and the first match wins: null gives 0, a code
                // BaseModel.isCodeOK accepts gives 1, E000305 or E000306 gives 2, E000204 gives 4
                // for the reset only, and anything else gives 3.
                if (code == null) {
                    msg.arg1 = 0;
                } else if (BaseModel.isCodeOK(code)) {
                    msg.arg1 = 1;
                } else if ("E000305".equals(code) || "E000306".equals(code)) {
                    msg.arg1 = 2;
                } else if (what == 20003 && "E000204".equals(code)) {
                    msg.arg1 = 4;
                } else {
                    msg.arg1 = 3;
                }
                msg.sendToTarget();
            }
        });
    }
}
