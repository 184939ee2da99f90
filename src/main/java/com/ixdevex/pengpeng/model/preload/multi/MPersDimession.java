/*
 * Maps the multi_language_personality_dimension table, pairing a dimension id with its display
 * name.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="multi_language_personality_dimension")
public class MPersDimession extends MBaseModel {
	/**
	 * "dimensionId": 1, //人格测试类别id
       "dimensionName": "心理测试测试", //人格测试类别dimesion name
	 */

	@Column(column="dimensionId")
	public int dimensionId;
	
	@Column(column="dimensionName")
	public String dimensionName;

	public int getDimensionId() {
		return dimensionId;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionId(int dimensionId) {
		this.dimensionId = dimensionId;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	
}
