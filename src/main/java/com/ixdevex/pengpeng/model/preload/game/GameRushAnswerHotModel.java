/*
 * Extends GameTopicHotBaseModel without a table annotation or any added fields.
 */
package com.ixdevex.pengpeng.model.preload.game;

public class GameRushAnswerHotModel extends GameTopicHotBaseModel {

}
