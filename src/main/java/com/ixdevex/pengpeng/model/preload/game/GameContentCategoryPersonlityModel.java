/*
 * Maps the gameContentCategoryPersonlity table, adding no fields to GameContentCategoryBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gameContentCategoryPersonlity")
public class GameContentCategoryPersonlityModel extends GameContentCategoryBaseModel {
	

}
