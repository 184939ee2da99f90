/*
 * Maps the gameContentCategoryTruth table, adding no fields to GameContentCategoryBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gameContentCategoryTruth")
public class GameContentCategoryTruthModel extends GameContentCategoryBaseModel {
	
}
