/*
 * Ties one user id and a record type (0, 1 or 2) to a PersonalDB, loads that user's level record
 * on construction, and posts results to the owning manager as Messages. Messages sent through
 * sendMessage carry a Bundle with the uid and whether it is the logged-in user; sendLevelModel
 * posts without one.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class PersonBaseEngine extends BaseEngine {
	private int type = -1; // -1 undefined; 0 pers; 1 ra; 2 tod
	public boolean isSelf=false;// 是否是自己的标记
	public PersonalUserLevelModel userLevel;
	public PersonalDB db;
	public String userId;// 多用户标记
	public boolean ready = true;

	public PersonBaseEngine(BaseManager manager, final int type, String uid) {
		super(manager,null);
		// The database is created and type and userId are set before init runs, because
		// loadLevelModel reads all three.
		db = new PersonalDB(manager.context, manager);
		this.type = type;
		userId = uid;
		init();
	};

	/**
	 * Empty or null ids are valid. At or above 40000, or when parsing fails, an id is valid only
	 * if the IM filter accepts it. Example: "123" gives true, while "abc" gives the filter's
	 * verdict. If the filter itself throws, the result is false.
	 */
	public static boolean isValidUid(Context context, String userId) {
		boolean isValid = true;
		boolean isServiceUid = false;
		try {
			if (!TextUtils.isEmpty(userId)) {
				if (ImDataFilterImpl.getInstance().acceptContent(userId)) {
					isServiceUid = true;
				}
				// uid 小于 40000 时视为有效
				if (Long.parseLong(userId) >= 40000) {
					isValid = isServiceUid;
				}
			}
		} catch (Exception e) {
			isValid = isServiceUid;
			e.printStackTrace();
		}
		return isValid;
	}

	public void init() {
		loadLevelModel();
	}

	public void sendMessage(final int what, final Object o) {
		try {
			Message msg = manager.obtainMessage();
			msg.what = what;
			msg.obj = o;
			attachBundle(msg);
			msg.sendToTarget();
		} catch (Exception e) {
			// Failures are reported to statistics and not rethrown, so a dropped message is silent
			// to the caller.
			StatisticsManager.reportError(manager.context, e);
		}
	}

	// 包裹传递参数
	public void attachBundle(Message msg) {
		// With no userId the message is sent without a data Bundle, so receivers get no uid or
		// ismydata.
		if (msg == null || TextUtils.isEmpty(userId))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("uid", userId);
		bundle.putBoolean("ismydata", isSelf());
		msg.setData(bundle);
	}

	public void sendLevelModel(final PersonalUserLevelModel usrLevel,
			final int type) {
		if (usrLevel == null)
			return;
		Message msg = manager.obtainMessage();
		msg.obj = usrLevel;
		msg.what = type;
		msg.sendToTarget();
	}

	/**
	 * Only entries equal to "-1" are removed; null and empty strings stay. The list's iterator
	 * must support remove.
	 */
	public void removeEmptyIds(List<String> ids) {
		if (!Utils.isEmpty(ids)) {
			for (Iterator<String> iterator = ids.iterator(); iterator.hasNext();) {
				String string = iterator.next();
				if (!TextUtils.isEmpty(string)) {
					if ("-1".equals(string)) {
						iterator.remove();
					}
				}
			}
		}
	}

	public void loadLevelModel() {
		try {
			String typeStr = null;
			// A type outside 0 to 2 leaves typeStr null and passes it to the lookup. On failure
			// the message is reported and userLevel keeps its previous value.
			switch (type) {
			case 0:
				typeStr = "pers";
				break;
			case 1:
				typeStr = "ra";
				break;
			case 2:
				typeStr = "tod";
				break;
			}
			userLevel = db.findUserLevel(typeStr, userId);
		} catch (Exception e) {
			StatisticsManager.reportMessage(manager.context, e.getMessage());
		}
	}

	public boolean isSelf() {
		if (TextUtils.isEmpty(userId))return false;
		return UserConfigs.getUid().equals(userId);
	}
}
