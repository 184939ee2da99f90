/*
 * Sends user feedback through SettingDao and reports the outcome to the manager as a message. It
 * sends 101 when the server replies with code N000000, and 102 for any other code or a null reply.
 * A loading indicator is shown while the request runs.
 */
package com.ixdevex.pengpeng.settings.engine;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.dao.setting.SettingDao;
import com.ixdevex.pengpeng.dao.setting.SettingDaoImpl;
import com.ixdevex.pengpeng.model.dao.request.FeedbackRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFeedBackEngine extends BaseEngine {
    private SettingDao settingDao;

    public SetFeedBackEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        settingDao = new SettingDaoImpl(manager.context);
    }

    //发送反馈
    public void submitFeedback(FeedbackRequest feedbackRequest) {
        manager.showLoading();
        settingDao.sendFeedback(feedbackRequest, new DaoResponse.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed first, so the indicator closes whatever the reply holds.
                manager.dismissLoading();
                if (jsonObject == null) {
                    manager.sendEmptyMessage(102);
                } else {
                    try {
                        if ("N000000".equals(jsonObject.getString("code"))) {
                            manager.sendEmptyMessage(101);
                        } else {
                            manager.sendEmptyMessage(102);
                        }
                    } catch (JSONException e) {
                        // If the reply has no string code field, neither 101 nor 102 is sent; only
                        // the stack trace is printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
