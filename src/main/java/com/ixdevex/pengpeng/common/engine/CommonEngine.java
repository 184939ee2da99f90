/*
 * Holds server requests shared by several managers. checkPhone shows loading, posts the number,
 * keeps only the reply's code field and turns it into one of three manager messages.
 */
package com.ixdevex.pengpeng.common.engine;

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
 * Requests that several screens share.
 */
public class CommonEngine extends BaseEngine {

    public CommonEngine(BaseManager m, BaseModel mm) {
        super(m, mm);
    }

    /**
     * Asks whether a phone number (with its "+" calling code) has an account, showing loading
     * meanwhile. The manager gets 9000 when it has none, 9001 when it is registered, 9009 when
     * the request failed.
     */
    public void checkPhone(String mobilePhone, String loadingText) {
        // onResponse dismisses this first, before choosing a message.
        manager.showLoading(loadingText);
        RequestModel request = new RequestModel();
        request.context = manager.context;
        request.url = "http://service.appdomain.example/user/checkphone";
        request.params = new JSONObject();
        // IMMEDIATE moves this request ahead of normal-priority ones in the Volley queue.
        request.priority = Request.Priority.IMMEDIATE;
        try {
            request.params.put("mobilePhone", mobilePhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // A null body gives a null code, which onResponse reports as 9009.
                return jsonString == null ? null : new Json(jsonString).getString("code");
            }
        }, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String code) {
                manager.dismissLoading();
                if (code == null) {
                    manager.sendEmptyMessage(9009);
                } else if (BaseModel.isRegistered(code)) {
                    manager.sendEmptyMessage(9001);
                } else {
                    manager.sendEmptyMessage(9000);
                }
            }
        });
    }
}
