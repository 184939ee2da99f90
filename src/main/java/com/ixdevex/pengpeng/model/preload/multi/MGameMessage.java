/*
 * Maps the multi_language_game_message table, holding a text line and its type plus the base
 * columns.
 */
package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 测试游戏用抖动文案
 *
 */
@Table(name="multi_language_game_message")
public class MGameMessage extends MBaseModel{

	
	@Column(column="gameText")
	public String gameText;
	
	/**
	 * A string here, where the other multi-language models store type as an int.
	 */
	@Column(column="type")
	public String type;

	public String getGameText() {
		return gameText;
	}

	public String getType() {
		return type;
	}

	public void setGameText(String gameText) {
		this.gameText = gameText;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
