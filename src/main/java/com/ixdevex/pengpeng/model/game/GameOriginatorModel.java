/*
 * Holds one game link record as public string fields: URLs, titles, images, out-prefixed
 * descriptions, an expired value and a link id. Every field except oldUrl has a getter and setter
 * that only read or assign it.
 */
package com.ixdevex.pengpeng.model.game;

public class GameOriginatorModel {

	public String shortUrl;
	public String outDesc;
	public String outTitle;
	public String url;
	/**
	 * oldUrl has no accessors, so code that works through getters and setters never sees it; it
	 * can be reached only as a public field.
	 */
	public String oldUrl;
	public String outImg;
	/**
	 * expired is a string, so any check against it compares text, not a time or a boolean.
	 */
	public String expired;
	public String img;
	public String title;
	public String linkInfoId;

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public String getOutDesc() {
		return outDesc;
	}

	public void setOutDesc(String outDesc) {
		this.outDesc = outDesc;
	}

	public String getOutTitle() {
		return outTitle;
	}

	public void setOutTitle(String outTitle) {
		this.outTitle = outTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOutImg() {
		return outImg;
	}

	public void setOutImg(String outImg) {
		this.outImg = outImg;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkInfoId() {
		return linkInfoId;
	}

	public void setLinkInfoId(String linkInfoId) {
		this.linkInfoId = linkInfoId;
	}
}
