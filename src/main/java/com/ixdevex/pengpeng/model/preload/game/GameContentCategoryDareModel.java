/*
 * Maps the gameContentCategoryDareModel table, adding no fields to GameContentCategoryBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gameContentCategoryDareModel")
public class GameContentCategoryDareModel extends GameContentCategoryBaseModel {

}
