/*
 * Carries the fields of a feed post that shares a web game: icon, link, name, game type, a brief
 * title and a cover image, plus the sender's uid, name and avatar. Every field is public, and its
 * getter and setter store and return the value unchanged. toString turns the whole object into a
 * JSON string through fastjson.
 */
package com.ixdevex.pengpeng.model.feed;

import com.alibaba.fastjson.JSON;

public class FeedAddH5GameModel extends FeedSendBaseModel {
	// icon
	public String icon;
	// Web的链接
	public String link;
	public String name;
	public String gameType;
	// Web的描述
	public String briefTitle;
	// Web的封面图
	public String briefImage;

	// sender ---- begin
	public String senderUid;
	public String senderName;
	public String senderAvatar;

	// sender ---- end

	// GET ---- begin

	public String getBriefImage() {
		return briefImage;
	}

	public String getBriefTitle() {
		return briefTitle;
	}

	public String getGameType() {
		return gameType;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderUid() {
		return senderUid;
	}

	// GET ---- end
	// SET -----  begin

	public void setBriefImage(String briefImage) {
		this.briefImage = briefImage;
	}

	public void setBriefTitle(String briefTitle) {
		this.briefTitle = briefTitle;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderUid(String senderUid) {
		this.senderUid = senderUid;
	}

	// SET -----  end

	@Override
	public String toString() {
		// fastjson writes this object's properties, including those inherited from
		// FeedSendBaseModel, as they stand at call time. With fastjson's default settings, null
		// fields are left out of the string.
		return JSON.toJSONString(this);
	}
}
