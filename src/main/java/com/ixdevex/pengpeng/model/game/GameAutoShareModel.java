/*
 * Holds the data for one automatic game share as public string fields, each paired with a getter
 * and setter that only read or assign it. Because the fields are public, callers may skip the
 * accessors, and both routes reach the same storage.
 */
package com.ixdevex.pengpeng.model.game;

public class GameAutoShareModel {

	/**
	 * The accessor names keep this field's underscore, so renaming the field means renaming
	 * getGame_event_id and setGame_event_id to match.
	 */
	public String game_event_id;
	public String sharePlatform;
	public String shortOriginUrl;
	public String showComment;
	public String showImageUrl;
	public String showTitle;
	public String showText;

	public String getGame_event_id() {
		return game_event_id;
	}

	public void setGame_event_id(String game_event_id) {
		this.game_event_id = game_event_id;
	}

	public String getSharePlatform() {
		return sharePlatform;
	}

	public void setSharePlatform(String sharePlatform) {
		this.sharePlatform = sharePlatform;
	}

	public String getShortOriginUrl() {
		return shortOriginUrl;
	}

	public void setShortOriginUrl(String shortOriginUrl) {
		this.shortOriginUrl = shortOriginUrl;
	}

	public String getShowComment() {
		return showComment;
	}

	public void setShowComment(String showComment) {
		this.showComment = showComment;
	}

	public String getShowImageUrl() {
		return showImageUrl;
	}

	public void setShowImageUrl(String showImageUrl) {
		this.showImageUrl = showImageUrl;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}
}
