/*
 * Groups the personality, rush-answer, truth and dare category rows into four public lists that
 * carry no table mapping of their own.
 */
package com.ixdevex.pengpeng.model.preload.game;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有类别问题一起，当然本来其实可以用list<one type>了，不过返回格式定死了
 * @ClassName GameContentCategoryListModel    
 *
 */
public class GameContentCategoryListModel {

	/**
	 * Each list starts empty, so a new instance never holds null lists unless a caller assigns
	 * one.
	 */
	public List<GameContentCategoryPersonlityModel> PERSONALITY = new ArrayList<GameContentCategoryPersonlityModel>();

	public List<GameContentCategoryRunAnswerModel> RUSH_ANSWER = new ArrayList<GameContentCategoryRunAnswerModel>();

	public List<GameContentCategoryTruthModel> TRUTH = new ArrayList<GameContentCategoryTruthModel>();

	public List<GameContentCategoryDareModel> DARE = new ArrayList<GameContentCategoryDareModel>();
}
