/*
 * Holds one row of the systemconfig table as a name and string value pair keyed by an int id, read
 * and written through plain getters and setters.
 */
package com.ixdevex.pengpeng.model.preload;

import org.xutils.db.annotation.Table;

@Table(name = "systemconfig")
public class SystemConfigModel {
	public int id;

	public String name;
	/**
	 * Kept as text whatever it encodes, so callers convert it themselves.
	 */
	public String configValue;
	
	
	
	public String getConfigValue() {
		return configValue;
	}
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
