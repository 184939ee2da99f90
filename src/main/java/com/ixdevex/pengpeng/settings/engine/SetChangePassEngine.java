/*
 * Sends the uid with the old and new passwords, each hashed with MD5, as JSON on a background
 * request. The reply is turned into one of three manager messages. Loading is shown when the
 * request starts and is dismissed as soon as the result arrives, before the message is sent.
 */
package com.ixdevex.pengpeng.settings.engine;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.ppim.im.utils.Json;

/**
 * Changes the password of the signed-in user. Replies to the manager: 100 changed, 102 refused by
 * the server (the old password did not match), 101 no answer.
 */
public class SetChangePassEngine extends BaseEngine {

    public SetChangePassEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    public void changePassword(String oldPassword, String newPassword) {
        Json json = new Json();
        json.putObject("uid", UserConfigs.getUserId());
        // Both passwords are sent only as MD5 digests of the entered text.
        json.putObject("oldPassword", MD5.encode(oldPassword));
        json.putObject("password", MD5.encode(newPassword));
        httpRequestNewThread("http://api.example/user/auto/changepassword", json.toString(), new HttpEngineListener() {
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
                // A null or empty body means there was no answer (101); a non-empty body is parsed
                // for its code field, and any code that isCodeOK rejects gives 102.
                if (TextUtils.isEmpty(response)) {
                    manager.sendEmptyMessage(101);
                } else if (BaseModel.isCodeOK(new Json(response).getString("code"))) {
                    manager.sendEmptyMessage(100);
                } else {
                    manager.sendEmptyMessage(102);
                }
            }
        });
    }
}
