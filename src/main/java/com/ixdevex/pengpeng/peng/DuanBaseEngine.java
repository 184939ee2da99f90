/*
 * Base engine that posts Messages to its manager and reads the code field from JSON responses.
 * Each send helper fills what, and optionally obj and arg1, on a message from
 * manager.obtainMessage. parseCode returns an empty string for empty or unparsable input, and
 * otherwise the code value from optString.
 */
package com.ixdevex.pengpeng.peng;

import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class DuanBaseEngine
        extends BaseEngine {
    public void sendMessage(int what, Object obj) {
        Message message = this.manager.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void sendMessage(int what, Object obj, int arg1) {
        Message message = this.manager.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        message.sendToTarget();
    }

    public DuanBaseEngine(BaseManager manager) {
        super(manager, null);
    }

    public DuanBaseEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    /**
     * For example, {"code":"200"} gives "200", {"msg":"x"} gives "" because optString returns an
     * empty string for a missing key, and text that is not JSON fails to parse and also gives "".
     */
    public String parseCode(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        JSONObject json = null;
        try {
            json = NBSJSONObjectInstrumentation.init(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the response was not valid JSON
        if (json == null) {
            return "";
        }
        return json.optString("code");
    }

    /**
     * Sets only what; arg1 and obj keep whatever obtainMessage gave them.
     */
    public void sendEmptyMessage(int what) {
        Message message = this.manager.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }
}
