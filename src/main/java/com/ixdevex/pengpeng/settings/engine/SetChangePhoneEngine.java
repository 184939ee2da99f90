package com.ixdevex.pengpeng.settings.engine;

import android.text.TextUtils;

import com.android.volley.Request;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.settings.model.SetChangePhoneRequest;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SMS code for a new phone number. A code the server refuses (or no answer) is told to
 * the manager as 9001, which shows the wrong-phone toast; a code sent needs no reply, the
 * manager's countdown is already running.
 */
public class SetChangePhoneEngine extends BaseEngine {

    public SetChangePhoneEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    public void requestSmsCode(String phone) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobilePhone", phone);
            params.put("type", "changephone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestModel request = new RequestModel();
        request.context = manager.context;
        request.url = "http://service.appdomain.example/sms/safe/sendcode";
        request.params = params;
        request.priority = Request.Priority.IMMEDIATE;
        RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                return jsonString == null ? null : new Json(jsonString).getString("code");
            }
        }, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String code) {
                if (!BaseModel.isCodeOK(code)) {
                    manager.sendEmptyMessage(9001);
                }
            }
        });
    }

    /**
     * Sends the new phone with its SMS code. 1002 on success (the manager reloads the profile),
     * 1006 when no answer came, 1001 when the server refused it.
     */
    public void changePhone(SetChangePhoneRequest request) {
        Json json = new Json();
        json.putObject("uid", UserConfigs.getUserId());
        json.putObject("mobilePhone", request.getNewPhone());
        json.putObject("code", request.getCode());
        httpRequestNewThread("http://api.example/user/auto/changephone", json.toString(), new HttpEngineListener() {
            @Override
            public void onStart() {
                manager.showLoading();
            }

            @Override
            public String processResponse(String response) {
                return response;
            }

            @Override
            public void onResult(String response) {
                manager.dismissLoading();
                if (TextUtils.isEmpty(response)) {
                    manager.sendEmptyMessage(1006);
                } else if (BaseModel.isCodeOK(new Json(response).getString("code"))) {
                    manager.sendEmptyMessage(1002);
                } else {
                    manager.sendEmptyMessage(1001);
                }
            }
        });
    }
}
