/*
 * Describes one entry of a game list, mapped to the xUtils database table h5gamelist, with plain
 * getters and setters over public fields. Fields marked @Transient stay in memory only and are
 * left out of the table. The remaining fields are not marked that way, including vTime, which is
 * declared at the bottom. Values such as total and isFullScreen are held as strings rather than
 * numbers or booleans.
 */
package com.ixdevex.pengpeng.model.game;

import com.ixdevex.pengpeng.model.feed.FeedChannelModel;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * xUtils uses the table name given here for this class, independent of the class name.
 */
@Table(name = "h5gamelist")
public class GameListModel {

	public String desc;
	public String game;
	public String gameId;
	public String gameListType;
	public int id;
	public String image;
	public String isFullScreen;
	public String name;
	public String orientation;
	public String tagIcon;
	public String total;
	/**
	 * txt1 holds a whole FeedChannelModel object with no column form here, so it is excluded from
	 * storage and must be set in memory.
	 */
	@Transient
	public FeedChannelModel txt1;
	public String type;
	public String url;
	@Transient
	public int viewType;

	/**
	 * gameType starts at 0 on each new instance and, being transient, is never written to the
	 * table.
	 */
	@Transient
	public int gameType = 0;


	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameListType() {
		return gameListType;
	}

	public void setGameListType(String gameListType) {
		this.gameListType = gameListType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsFullScreen() {
		return isFullScreen;
	}

	public void setIsFullScreen(String isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getTagIcon() {
		return tagIcon;
	}

	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public FeedChannelModel getTxt1() {
		return txt1;
	}

	public void setTxt1(FeedChannelModel txt1) {
		this.txt1 = txt1;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getGameType() {
		return this.gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public long vTime;
	public long getvTime() {
		return vTime;
	}
	public void setvTime(long vTime) {
		this.vTime = vTime;
	}
}
