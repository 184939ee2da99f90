/*
 * Maps the multi_language_map_rule table, where each row pairs a source language with the target
 * language it maps to.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="multi_language_map_rule")
public class MMapRule extends MBaseModel{
	/**
	    "dstLanguage": "en",//目标语言
        "srcLanguage": "zh-Hant",//从某种语言转过来
	 */
	public MMapRule() {
		super();
	}
	
	/**
	 * Both language fields are free text, and no rule here checks them against the language column
	 * of other tables.
	 */
	@Column(column="srcLanguage")
	public String srcLanguage;
	
	
	@Column(column="dstLanguage")
	public String dstLanguage;


	public String getDstLanguage() {
		return dstLanguage;
	}


	public String getSrcLanguage() {
		return srcLanguage;
	}


	public void setDstLanguage(String dstLanguage) {
		this.dstLanguage = dstLanguage;
	}


	public void setSrcLanguage(String srcLanguage) {
		this.srcLanguage = srcLanguage;
	}
	
	
}
