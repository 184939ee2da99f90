/*
 * Passes each IStatistics call straight to the matching static MobclickAgent method with the same
 * arguments and keeps no state or checks of its own. StatisticsManager creates it as the default
 * backend.
 */
package com.ixdevex.pplib.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengStatisticsImpl implements IStatistics {

	@Override
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onEventValue(Context context, String eventId, Map<String, String> attr, int i) {
		MobclickAgent.onEventValue(context, eventId, attr, i);

	}

	@Override
	public void setDebugMode(boolean debug) {
		MobclickAgent.setDebugMode(debug);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	public void updateOnlineConfig(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	@Override
	public void onKillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
	}

	@Override
	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	@Override
	public void onEvent(Context context, String eventId, HashMap<String, String> attr) {
		MobclickAgent.onEvent(context, eventId, attr);
	}

}
