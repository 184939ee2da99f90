/*
 * Maps the gamePersonalityHot table, adding no fields to GameTopicHotBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gamePersonalityHot")
public class GamePersonalityHotModel extends GameTopicHotBaseModel {

}
