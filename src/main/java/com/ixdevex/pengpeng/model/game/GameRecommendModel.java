package com.ixdevex.pengpeng.model.game;

import org.xutils.db.annotation.Table;

/**
 * A recommended game or banner shown at the top of the game list, stored by xUtils in table
 * h5gamerecommend. type "banner" opens url as a page, type "game" plays the game; shiftTime is the
 * banner's scroll time, taken from the recommend block.
 */
@Table(name = "h5gamerecommend")
public class GameRecommendModel {

	public int id;
	public String banner;
	public String desc;
	public String game;
	public String image;
	public String name;
	public String orientation;
	public int shiftTime;
	public String total;
	public String type;
	public String url;

	public String getBanner() {
		return banner;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setShiftTime(int shiftTime) {
		this.shiftTime = shiftTime;
	}
}
