/*
 * Keeps a city list as a JSON string in the locations column of feedchannelcity, next to an id key
 * and a currTime string. getCity turns that string back into a list on demand.
 */
package com.ixdevex.pengpeng.model.feed;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feedchannelcity")
public class FeedCity {
	
	@Id(column = "id")
	public int id;
	
	@Column(column = "currTime")
	public String currTime;
	
	@Column(column = "locations")
	public String locations;
	
	@Transient
	public List<String> city;

	/**
	 * Returns the in-memory city list when it is set. Otherwise it parses locations on every call
	 * and does not store the result in city.
	 */
	public List<String> getCity() {
		
		try {
			if(city == null && locations != null){				
				return JSON.parseArray(locations, String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when city is already set, when locations is null, or when parsing failed; in the
		// last case the result is the still-null city.
		return city;
	}

	public String getCurrTime() {
		return currTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocations() {
		return locations;
	}

	public void setLocations(String locations) {
		this.locations = locations;
	}
	
}
