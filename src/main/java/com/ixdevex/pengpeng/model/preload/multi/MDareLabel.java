/*
 * Maps the multi_language_dare_label table: a label id and name with int type and gender codes,
 * plus the base columns. MTruthLabel reuses this whole column set.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="multi_language_dare_label")
public class MDareLabel extends MBaseModel{
	
	@Column(column="labelId")
	public int labelId;
	
	@Column(column="labelName")
	public String labelName;
	
	/**
	 * Stored as a raw int; no codes are interpreted in this class.
	 */
	@Column(column="type")
	public int type;

	@Column(column="gender")
	public int gender;
	
	public int getGender() {
		return gender;
	}

	public int getLabelId() {
		return labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public int getType() {
		return type;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setType(int type) {
		this.type = type;
	}
}
