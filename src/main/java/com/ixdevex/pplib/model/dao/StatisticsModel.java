package com.ixdevex.pplib.model.dao;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Event data for StatisticsManager. attr is set by the third constructor or by putAttr; the other
 * two constructors leave it null.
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
		// Creates the map when the model was built without one.
		if (this.attr == null) {
			this.attr = new HashMap<String, String>();
		}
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
