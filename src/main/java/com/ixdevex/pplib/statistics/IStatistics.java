/*
 * Defines the contract for an analytics backend: session resume and pause, plain, attributed and
 * valued events, debug mode, online config refresh and process shutdown. StatisticsManager calls
 * it through its static statistics field.
 */
package com.ixdevex.pplib.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public interface IStatistics {

	void onResume(Context context);

	void onEventValue(Context context, String eventId, Map<String, String> attr, int i);

	void setDebugMode(boolean debug);

	void onPause(Context context);

	void updateOnlineConfig(Context context);

	void onKillProcess(Context context);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, HashMap<String, String> attr);
	
}
