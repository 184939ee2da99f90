package com.ixdevex.pengpeng.model.preload.game;

/**
 * One preloaded question of a game (truth, dare, personality, rush answer), as its table keeps it.
 */
public class GameContentAllBaseModel {

	public int id;

	public String gameContentID;
}
