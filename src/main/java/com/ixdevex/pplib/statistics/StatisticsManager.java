/*
 * Acts as a static front for analytics. Calls are forwarded to an IStatistics backend, and
 * onEventHappenCount and onEventHappenType also build a JSON record and store it in localDb, which
 * is given to an UploadScheduler. initAnalytics must run first: it sets debug mode, configures
 * MobclickAgent, refreshes the online config and opens the database. Every backend call and every
 * record call is guarded by enabled; the direct MobclickAgent calls (page tracking and the
 * initAnalytics setup) and startUpload are not.
 */
package com.ixdevex.pplib.statistics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixdevex.pplib.config.PpDebug;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.zallario.UploadScheduler;
import com.zalneren.LocalDb;
import com.zalneren.UploadConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

	/**
	 * Copied once when the class loads, so a later change to PpDebug.statisticsEnabled does not
	 * affect this class.
	 */
	private static boolean enabled = PpDebug.statisticsEnabled;

	/**
	 * Every guarded call forwards to this backend, so replacing it swaps the provider for all the
	 * static methods.
	 */
	static IStatistics statistics = new UmengStatisticsImpl();

	/** The records of onEventHappen*, kept here until the upload scheduler sends them. */
	static LocalDb localDb;

	public static void initAnalytics(Context context) {
		setDebugMode(PpDebug.statisticsDebug);
		// 禁止友盟内部错误捕获
		MobclickAgent.setCatchUncaughtExceptions(false);
		// 开启友盟加密功能
		AnalyticsConfig.enableEncrypt(true);
		updateOnlineConfig(context);
		// 禁用友盟的自动页面追踪
		MobclickAgent.openActivityDurationTrack(false);
		// Runs last; until it sets localDb, record drops every event.
		startUpload(context);
	}

	/**
	 * Opens the local record database and starts its upload to /v2/device/profile, the address
	 * HttpTransport names (its host from the system property pengpeng.upload.host).
	 */
	private static void startUpload(Context context) {
		try {
			LocalDb db = new LocalDb(new LocalDb.DbConfig(), context);
			db.createTable();
			// Assigned only after createTable succeeds, so an IOException leaves localDb null and
			// record keeps skipping.
			localDb = db;
			UploadScheduler scheduler = new UploadScheduler();
			// The scheduler starts only if init accepts the config and database; otherwise records
			// still build up in localDb but this scheduler does not send them. The host comes from
			// a system property, with a built-in default.
			if (scheduler.init(new UploadConfig("http://" + System.getProperty("pengpeng.upload.host", "203.0.113.1") + "/v2/device/profile"), db)) {
				scheduler.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keeps one event record for the upload, while the database has room. */
	private static void record(JSONObject jb) {
		LocalDb.Record record = new LocalDb.Record();
		// The stored payload is the event's JSON text.
		record.recordData = jb.toString();
		try {
			// When the database is full or was never opened, the record is dropped, not queued.
			if (localDb != null && !localDb.isFull()) {
				localDb.insert(record);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attr, int value) {
		if (enabled) {
			statistics.onEventValue(context, eventId, attr, value);
		}
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public static void reportPlatform(String name, Context context) {
		// A null name is ignored; any other name is sent as the platform attribute of an
		// attributed event.
		if (name != null) {
			Map<String,String> attr=new HashMap<String,String>();
			attr.put("platform", name);
			StatisticsManager.onEventHappenType(new StatisticsModel(context,PpStatisticsConstant.shareInvitationCodeEvent,attr));
		}
	}

	public static void setDebugMode(boolean debug) {
		if (enabled) {
			statistics.setDebugMode(debug);
		}
	}

	public static void onResume(Context context) {
		if (enabled) {
			statistics.onResume(context);
		}
	}

	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPause(Context context) {
		if (enabled) {
			statistics.onPause(context);
		}
	}

	public static void onEventWithGender(Context context, String eventId) {
		Map<String, String> attr = new HashMap<String, String>();
		// The gender is read from PpUserConfigs each time this is called.
		attr.put("gender", PpUserConfigs.getUserGender());
		StatisticsManager.onEventHappenType(new StatisticsModel(context, eventId, attr));
	}

	public static void updateOnlineConfig(Context context) {
		if (enabled) {
			statistics.updateOnlineConfig(context);
		}
	}

	public static void onKillProcess(Context context) {
		if (enabled) {
			statistics.onKillProcess(context);
		}
	}

	public static void onEventBegin(StatisticsModel model) {
		if (enabled) {
		}
	}

	/**
	 * 统计计数事件
	 */
	@SuppressLint("SimpleDateFormat")
	public static void onEventHappenCount(StatisticsModel model) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("dv", "Android");
			jb.put("eid", model.getEventId());
			jb.put("uid", PpUserConfigs.getUserId());
			long temp = System.currentTimeMillis();
			// Stored in whole seconds, e.g. 12345 ms becomes 12.
			jb.put("ct", temp / 1000);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The JSON is built even when statistics are disabled, but it is then neither sent to the
		// backend nor recorded.
		if (enabled) {
			statistics.onEvent(model.context, model.eventId);
			record(jb);
		}
	}

	/**
	 * 计数统计事件
	 */
	public static void onEventHappenType(StatisticsModel model) {
		JSONObject jb = new JSONObject();
		JSONObject attrJson = new JSONObject();
		@SuppressWarnings("unchecked")
		HashMap<String, String> params = (HashMap<String, String>) model.getAttr();
		// Each attribute is copied into a nested JSON object stored under attr; an empty map gives
		// an empty object.
		if (params.size() > 0) {
			Iterator<?> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = params.get(key);
				try {
					attrJson.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			jb.put("dv", "Android");
			jb.put("eid", model.getEventId());
			jb.put("attr", attrJson);
			jb.put("uid", PpUserConfigs.getUserId());
			jb.put("ct", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (enabled) {
			// The backend receives the original map, and the stored record receives the JSON copy
			// plus the user id and time.
			statistics.onEvent(model.context, model.eventId, params);
			record(jb);
		}
	}

}
