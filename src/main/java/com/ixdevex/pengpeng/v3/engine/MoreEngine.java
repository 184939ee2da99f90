/*
 * Posts the locally cached profile to the manager as message 400, with no network request.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class MoreEngine extends BaseEngine {
    public MoreEngine(BaseManager manager) {
        super(manager);
    }

    public void sendProfile() {
        manager.sendMessage(manager.obtainMessage(400, UserConfigs.getProfile()));
    }

}
