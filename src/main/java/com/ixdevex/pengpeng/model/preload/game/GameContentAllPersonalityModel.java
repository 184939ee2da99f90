package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

/**
 * 人格测试题目
 * @ClassName GameContentAllPersonalityModel    
 *
 */
@Table(name = "gameContentAllPersonality")
public class GameContentAllPersonalityModel extends GameContentAllBaseModel {
	

}
