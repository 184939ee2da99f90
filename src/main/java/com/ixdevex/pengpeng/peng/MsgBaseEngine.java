/*
 * Base engine that talks to its manager through messages. Each post method takes a Message from
 * the manager, fills in what and, where given, obj and arg1, and sends it back to the manager for
 * handling. parseCode reads the code field from a JSON reply string.
 */
package com.ixdevex.pengpeng.peng;

import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MsgBaseEngine extends BaseEngine {

    /**
     * Leaves the model null for engines that need none.
     */
    public MsgBaseEngine(BaseManager manager) {
        super(manager, null);
    }

    public MsgBaseEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    public void postMessage(int what, Object obj) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void postMessageWithArg(int what, Object obj, int arg) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        msg.obj = obj;
        msg.sendToTarget();
    }


    public void postEmptyMessage(int what) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }


    /**
     * Returns an empty string for null or empty input, the code field (empty if absent) for
     * parseable JSON, and null when the text is not valid JSON.
     */
    public String parseCode(String data) {
        if (TextUtils.isEmpty(data))
            return "";
        JSONObject response = null;
        try {
            response = NBSJSONObjectInstrumentation.init(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response != null) {
            return response.optString("code");
        }
        return null;
    }
}
