/*
 * Maps the gameContentAllRushAnswer table using only fields inherited from
 * GameContentAllBaseModel.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;

@Table(name = "gameContentAllRushAnswer")
public class GameContentAllRushAnswerModel extends GameContentAllBaseModel {
	

}
