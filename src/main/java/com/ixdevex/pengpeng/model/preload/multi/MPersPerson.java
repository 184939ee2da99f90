/*
 * Maps the multi_language_personality_person table: a user id, a nickname, a type code and a
 * packed dimension score string.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="multi_language_personality_person")
public class MPersPerson extends MBaseModel {
	/**
	 *   {
        "uid":11,				//用户id
        "dimensionScore":"1:23,2:3", //用户维度数据  多个能力维度的分值  包含维度id和分值
        "userName":"",		//用户昵称
        "type":0   有这个字段为0 没这个字段就是1
	      }
	 */

	public MPersPerson() {
		super();
	}
	@Column(column="uid")
	public int uid;
	
	/**
	 * Stored unparsed. Read as comma-separated id:score pairs, "1:23,2:3" gives dimension 1 a
	 * score of 23 and dimension 2 a score of 3. Nothing here splits it.
	 */
	@Column(column="dimensionScore")
	public String dimensionScore;
	
	@Column(column="userName")
	public String userName;
	
	/**
	 * An int code, held as given, that this class does not interpret.
	 */
	@Column(column="type")
	public int type;

	public String getDimensionScore() {
		return dimensionScore;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setDimensionScore(String dimensionScore) {
		this.dimensionScore = dimensionScore;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
