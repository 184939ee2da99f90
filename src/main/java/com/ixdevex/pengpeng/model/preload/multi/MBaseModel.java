/*
 * Supplies the id, language and creation and update time columns shared by the multi-language
 * tables. Subclasses add the table name and their own columns.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;

public class MBaseModel {
	/**
	 * The primary key of every subclass table.
	 */
	@Id
	public int id;

	@Column(column="language")
	public String language;

	/**
	 * Both timestamps are plain ints, so their unit is whatever the source data provides.
	 */
	@Column(column="updateTime")
	public int  updateTime;
	
	@Column(column="createTime")
	public int createTime;

	public int getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
