/*
 * Turns the result of a social post into UI feedback. Every completion dismisses the manager's
 * loading indicator. Status 200 notifies the optional listener, and 5035 shows a support toast;
 * any other status only dismisses the loading indicator.
 */
package com.ixdevex.pengpeng.game.game;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class GameShareListener implements SocializeListeners.SnsPostListener {

	final BaseManager manager;
    final DaoResponse.Listener listener;

    GameShareListener(BaseManager manager, DaoResponse.Listener listener) {
        this.manager = manager;
        this.listener = listener;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete(SHARE_MEDIA media, int i,
                           SocializeEntity socializeEntity) {
        manager.context.dismissLoading();
		if (i == 200) {
            if (listener != null) {
                // The listener receives null, so callers learn only that the post succeeded and
                // get no payload.
                listener.onResponse(null);
            }

		} else if (i == 5035) {
            manager.context.showToast(manager.context.getString(R.string.fb_need_support));
		} 
	}
}
