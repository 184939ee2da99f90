/*
 * Reads the online-visibility value from the cached profile and sends changes through PrivacyDao,
 * reporting the outcome to the manager.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.PrivacyDao;
import com.ixdevex.pengpeng.dao.users.PrivacyDaoImpl;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

public class PrivacyEngine extends BaseEngine {

    public PrivacyEngine(BaseManager manager) {
        super(manager);
        privacyDao = new PrivacyDaoImpl(manager.context);
    }

    private PrivacyDao privacyDao;

    public int getShowOnline() {
        // Reads the cached profile only and sends no request.
        return UserConfigs.getProfile().showOnline;
    }

    /**
     * Any non-null response posts 10008 with the requested value, and a null response posts 10009.
     * No error listener is given here.
     */
    public void setShowOnline(final int showOnline) {
        privacyDao.setPrivacy(showOnline, new DaoResponse.Listener() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    manager.sendMessage(manager.obtainMessage(10008, showOnline));
                } else {
                    manager.sendMessage(manager.obtainMessage(10009));
                }
            }
        });
    }
}
