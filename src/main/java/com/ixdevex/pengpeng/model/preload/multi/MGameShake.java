/*
 * Maps the multi_language_game_shake table: a single ppText column plus the base columns.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="multi_language_game_shake")
public class MGameShake extends MBaseModel{
	//抖一抖文案
	public MGameShake() {
		// Does the same as the default constructor.
		super();
	}
	
	@Column(column="ppText")
	public String ppText;
	

	
	public String getPpText() {
		return ppText;
	}

	public void setPpText(String ppText) {
		this.ppText = ppText;
	}
}
