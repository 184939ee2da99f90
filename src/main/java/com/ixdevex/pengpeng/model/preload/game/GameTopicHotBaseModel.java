package com.ixdevex.pengpeng.model.preload.game;

/**
 * One hot topic of a game (truth, dare, personality, rush answer), as its table keeps it.
 */
public class GameTopicHotBaseModel {

	public int id;

	private String gameContentID;

	public String getGameContentID() {
		return gameContentID;
	}
}
