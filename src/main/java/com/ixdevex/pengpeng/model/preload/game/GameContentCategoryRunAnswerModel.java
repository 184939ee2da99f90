/*
 * Maps the gameContentCategoryRunAnswer table, adding no fields to GameContentCategoryBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gameContentCategoryRunAnswer")
public class GameContentCategoryRunAnswerModel extends GameContentCategoryBaseModel {
	

}
