package com.ixdevex.pplib.model.dao;

import android.content.Context;

import java.util.Map;

/**
 * Event data for StatisticsManager. attr is set only by the third constructor; the other two leave
 * it null.
 */
public class StatisticsModel {

	public Context context;
	public String eventId;
	public String uid;
	public String time;
	public Map<String, String> attr;

	public StatisticsModel(Context context, String eventId) {
		super();
		this.context = context;
		this.eventId = eventId;
	}

	public StatisticsModel(Context context, String eventId, String uid, String time) {
		super();
		this.context = context;
		this.eventId = eventId;
		this.uid = uid;
		this.time = time;
	}

	public StatisticsModel(Context context, String eventId, Map<String, String> attr) {
		super();
		this.context = context;
		this.eventId = eventId;
		this.attr = attr;
	}

	public Map<String, String> getAttr() {
		return attr;
	}

	public void putAttr(String key, String value) {
		// Throws NullPointerException when attr is null, i.e. when the model was built without a
		// map.
		this.attr.put(key, value);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
