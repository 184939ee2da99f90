/*
 * Declares the same table, multi_language_game_category, and the same columns as MGameCategory, so
 * rows written through either class are read back by both. Only the class name sets them apart.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 语言话题表
 *
 */
@Table(name="multi_language_game_category")
public class MSpeakTopic extends MBaseModel{
	/**
	 *   "category": 1,
        "categoryname": "真心话",
        "subcategory": 1,
        "subcategoryname": "加减乘除",
	 */
	@Column(column="category")
	public int category;
	
	/**
	 * The display name paired with the numeric category code.
	 */
	@Column(column="categoryname")
	public String categoryname;
	
	@Column(column="subcategory")
	public int subcategory;
	
	/**
	 * The display name paired with the numeric subcategory code.
	 */
	@Column(column="subcategoryname")
	public String subcategoryname;
	
	@Column(column="type")
	public int type;

	public int getCategory() {
		return category;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public String getSubcategoryname() {
		return subcategoryname;
	}

	public int getType() {
		return type;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public void setSubcategoryname(String subcategoryname) {
		this.subcategoryname = subcategoryname;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
