package com.ixdevex.pengpeng.model.preload.game;

/**
 * One content category of a game (truth, dare, personality, rush answer): its key and its shown
 * name, as the preload tables keep them.
 */
public class GameContentCategoryBaseModel {

	public int id;

	public String category;

	public String categoryName;
}
