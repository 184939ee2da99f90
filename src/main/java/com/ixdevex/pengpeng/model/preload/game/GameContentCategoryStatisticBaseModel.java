/*
 * Holds the columns shared by category statistic rows: a category and subcategory, the game type,
 * right and total counts, and an update time. It has no table annotation of its own, so only
 * subclasses such as GameCategoryStatisticAllRushAnswerModel bind these fields to a table.
 */
package com.ixdevex.pengpeng.model.preload.game;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

public class GameContentCategoryStatisticBaseModel extends BaseModel {

	public int id;
	
	public String category;
	public String subCategory;
	public String gameType;//游戏类型
	/**
	 * The right and total counts are kept as strings, so any arithmetic on them needs parsing and
	 * a null check first.
	 */
	public String right;
	public String total;
	/**
	 * A string here, unlike the int updateTime used by the multi-language models.
	 */
	public String updateTime;
	
	
	public String getCategory() {
		return category;
	}
	public String getGameType() {
		return gameType;
	}
	public int getId() {
		return id;
	}
	public String getRight() {
		return right;
	}
	public String getSubCategory() {
		return subCategory;
	}
	public String getTotal() {
		return total;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRight(String right) {
		this.right = right;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	@Override
	public Json toJson() {
		return null;
	}
	@Override
	public void parseJson(Json gson) {
		
	}
}
