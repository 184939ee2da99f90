package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

/**
 * 各种真心话等的正确错误数统计
 * @ClassName GameCategoryStatisticAllRushAnswerModel    
 *
 */
@Table(name = "gameCategoryStatisticAllRushAnswer")
public class GameCategoryStatisticAllRushAnswerModel extends GameContentCategoryStatisticBaseModel {


}
