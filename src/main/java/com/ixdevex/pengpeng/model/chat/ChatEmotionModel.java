/*
 * Extends EmotionModel with the fields one chat emotion needs: a resource path, a name, a separate
 * PNG path and an int package id, each with a plain getter and setter. ChatEmotionPkgModel holds
 * these in its pages array.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.mall.EmotionModel;

import java.io.Serializable;

public class ChatEmotionModel extends EmotionModel implements Serializable {
	/**
	 * 唯一标识属性
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 表情资源图片地址
	 */
	private String path;
	private String name;
	private String pngPath;
	private int pkgId;

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getPkgId() {
		return pkgId;
	}

	public String getPngPath() {
		return pngPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}

	public void setPngPath(String pngPath) {
		this.pngPath = pngPath;
	}
}
