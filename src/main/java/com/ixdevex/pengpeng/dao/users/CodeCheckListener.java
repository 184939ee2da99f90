/*
 * Serves as a response parser that reduces a server reply to a Boolean that is true only when the
 * top-level code field equals N000000.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class CodeCheckListener implements DaoResponse.OtherListener {

    final ProfileDao dao;

    CodeCheckListener(ProfileDao dao) {
        this.dao = dao;
    }

    @Override
    public Object parseOther(String response) {
        Boolean data = false;

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            // A missing code key, or text that is not JSON, throws JSONException, which is
            // swallowed and leaves false.
            data = jsonObject.getString("code").equals("N000000");
        } catch (JSONException e) {

        }

        return data;
    }
}
