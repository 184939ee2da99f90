/*
 * Starts and stops the IM session for the logged-in user. connect pings only when a user id, a
 * password and the login state are all present, and only once until disconnect clears the flag.
 * disconnect flushes the resend queue first, then closes the IM and XMPP layers.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.resender.ImMsgQueueDaoImpl;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.core.Xmpp;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;

public class ImDaoImpl extends DbOrNetCommonDao implements ImDao {

    /**
     * Only the context of the first getInstance call is used; later contexts are ignored.
     */
    private static ImDao instance = null;

    private boolean connected = false;
    
    public ImDaoImpl(Context context) {
        super(context);
    }

    public static ImDao getInstance(Context context) {

        if (instance == null) {
            instance = new ImDaoImpl(context);
        }

        return instance;
    }

	@Override
	public void connect() {
		if (!TextUtils.isEmpty(UserConfigs.getUserId())
				&& !TextUtils.isEmpty(UserConfigs.getUserPass()) && !connected
				&& UserConfigs.isLoginState()) {

			connected = true;
			ImMsg.sendPing();

		}

    }

	@Override
	public void disconnect() {
		ImMsgQueueDaoImpl.create().flushQueue();
        
        ImMsg.disconnect();
        
        connected = false;
        
		Xmpp.disconnect();

    }
    
}
