/*
 * Makes the two requests of binding a phone number. The first asks for a bindphone SMS code. The
 * second changes the account's phone using that code, the login token and the encoded password.
 * Both go through send, which reads only the "code" field of the reply and turns it into an empty
 * message to the manager. The manager therefore gets no other data from the server.
 */
package com.ixdevex.pengpeng.init.engine;

import com.android.volley.Request;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SMS code for the phone to bind and binds it. Results go to the manager as messages:
 * 10087 code sent, 9001 code refused or not sent; 10090 phone bound, 10088 bind refused, 10089 no
 * answer.
 */
public class InitRegBindPhoneNumberEngine extends BaseEngine {

    public InitRegBindPhoneNumberEngine(BaseManager m, BaseModel mm) {
        super(m, mm);
    }

    public void sendSmsCode(String phone) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobilePhone", phone);
            params.put("type", "bindphone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Refused and failed both map to 9001, so the manager cannot tell a refusal from a missing
        // reply here.
        send("http://service.appdomain.example/sms/safe/sendcode", params, 10087, 9001, 9001);
    }

    /** token is the account's login token; password is already MD5-encoded. */
    public void modifyPhone(String uid, String phone, String verifyCode, String token, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("mobilePhone", phone);
            params.put("code", verifyCode);
            params.put("token", token);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this request shows the loading state; send neither shows nor hides it.
        manager.showLoading();
        send("http://api.example/user/auto/changephone", params, 10090, 10088, 10089);
    }

    private void send(String url, JSONObject params, final int okWhat, final int refusedWhat, final int failedWhat) {
        RequestModel request = new RequestModel();
        request.context = manager.context;
        request.url = url;
        request.params = params;
        request.priority = Request.Priority.IMMEDIATE;
        RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // A null body gives a null code, which onResponse sends as failedWhat.
                return jsonString == null ? null : new Json(jsonString).getString("code");
            }
        }, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String code) {
                // The order matters: null is tested first, then success by BaseModel.isCodeOK, and
                // any other non-null code goes out as refusedWhat.
                if (code == null) {
                    manager.sendEmptyMessage(failedWhat);
                } else if (BaseModel.isCodeOK(code)) {
                    manager.sendEmptyMessage(okWhat);
                } else {
                    manager.sendEmptyMessage(refusedWhat);
                }
            }
        });
    }
}
