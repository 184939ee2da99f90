/*
 * Feeds visitor counts to the UI as message 10008, and marks the user's visitors as shown in the
 * local database. loadVisitCount posts the total cached in SharedPreferences under a key built
 * from the user id. loadVisitors fetches fresh counts from the VIP config, posts them and
 * overwrites that cache, so later cached reads return the last fetched total.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.content.SharedPreferences;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileVipDao;
import com.ixdevex.pengpeng.dao.users.ProfileVipDaoImpl;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;

import java.util.Map;

public class VisitLimitEngine extends MsgBaseEngine {
	private DbDao dbDao;
	private ProfileVipDao profileVipDao;

	public VisitLimitEngine(BaseManager manager) {
		super(manager);
		dbDao = UserConfigs.getUserDao();
		profileVipDao = new ProfileVipDaoImpl(manager.context);
	}

	public void loadVisitCount() {
		SharedPreferences prefs = UserConfigs.getDefaultPrefs();
		String key = "visitorCount" + UserConfigs.getUserId();
		String visitorCountStr = prefs.getString(key, "0");
		int visitorCount = Integer.parseInt(visitorCountStr);
		// The cached path has no recent count, so 0 is posted in that slot.
		postMessageWithArg(10008, 0, visitorCount);
	}

	public void loadVisitors() {
		profileVipDao.getVipConfig(new DaoResponse.Listener<Map<String, String>>() {
			@Override
			public void onResponse(Map<String, String> response) {
				if (response == null) {
					postEmptyMessage(10009);
				} else {
					int visitorCount;
					Object visitorRecentCount;

					String visitorRecentCountStr = response.get("recentVistorCount");
					String visitorTotalCountStr = response.get("vistorTotalCount");

					// A missing or empty recent count becomes the integer 0; otherwise the raw
					// string is posted unparsed.
					if (visitorRecentCountStr == null || "".equals(visitorRecentCountStr))
						visitorRecentCount = 0;
					else
						visitorRecentCount = visitorRecentCountStr;

					// For example, a response of recentVistorCount "3" and vistorTotalCount "12"
					// posts "3" and 12, and then caches "12".
					if (visitorTotalCountStr == null || "".equals(visitorTotalCountStr))
						visitorCount = 0;
					else
						visitorCount = Integer.parseInt(visitorTotalCountStr);

					postMessageWithArg(10008, visitorRecentCount, visitorCount);

					SharedPreferences prefs = UserConfigs.getDefaultPrefs();
					String key = "visitorCount" + UserConfigs.getUserId();
					// commit writes synchronously. A null total is passed to putString, which on
					// Android removes the key, so loadVisitCount falls back to "0".
					prefs.edit().putString(key, visitorTotalCountStr).commit();
				}
			}
		}, new DaoResponse.ErrorListener() {

			@Override
			public void onError(Object response) {
				postEmptyMessage(10006);
			}
		});
	}

	public void markVisitorsShown() {
		NewVisitorModel nvm = new NewVisitorModel();
		nvm.setMyId(UserConfigs.getUserId());
		nvm.setShown(true);
		// Only myId and the shown flag are set on the model. The call is given the column myId
		// with the current user's id, and the column name isShown.
		dbDao.updateByColumn(nvm, "myId", nvm.getMyId(), "isShown");
	}
}
