/*
 * Sends a check-in request carrying the user id under "uid" and passes the reply to the listener
 * as a JSONObject. The JSONObject is built from the raw response text by the parser given to
 * RequestUtils.sendRequestWithParser, and the request is marked not cacheable.
 */
package com.ixdevex.pengpeng.dao.checkin;

import android.content.Context;

import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinDaoImpl extends DbOrNetCommonDao {
    public CheckinDaoImpl(Context context) {
        super(context);
    }


    public void checkin(String userId, final DaoResponse.Listener<JSONObject> listener) {
        RequestModel info = new RequestModel();
        info.context = context;
        info.params = new JSONObject();
        info.cacheable = false;
        try {
            info.params.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        info.url = "http://me.app.example/point/checkin";
        // The parser returns null when the reply text is null or is not valid JSON. A parse error
        // is only printed, so no exception leaves parseOther.
        RequestUtils.sendRequestWithParser(info, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String otherString) {
                JSONObject res = null;
                if (otherString != null){
                    try {
                        res = NBSJSONObjectInstrumentation.init(otherString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return res;
            }
        },listener);
    }
}
