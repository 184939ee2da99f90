/*
 * Serves as a response parser that pulls the point and diamond integers out of a reply's data
 * object into a map, or returns null if either is missing.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class PointsListener implements DaoResponse.OtherListener {

    final ProfileDao dao;
    Map<String, Integer> map;

    PointsListener(ProfileDao dao) {
        this.dao = dao;
    }

    @Override
    public Object parseOther(String response) {
        Map<String, Integer> data = null;

        try {
            JSONObject jsonData = NBSJSONObjectInstrumentation.init(response).getJSONObject("data");
            map = new HashMap<>();
            map.put("point", jsonData.getInt("point"));
            map.put("diamond", jsonData.getInt("diamond"));
            // Assigned only after both reads succeed, so any JSONException returns null while the
            // map field may keep a partial entry.
            data = map;
        } catch (JSONException e) {

        }

        return data;
    }
}
