/*
 * Holds one comment's text, the commented user's uid and a user name, stored in the
 * feedmsgcommetcontent table and turned into JSON by toString. The local id and the display text
 * uniCodeText are kept out of the JSON.
 */
package com.ixdevex.pengpeng.model.feed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "feedmsgcommetcontent")
public class FeedCommentContentModel extends FeedAddBaseModel {
	@Id(column = "id")
	@JSONField(serialize = false)
	public int id;
	
	@Column(column = "text")
	public String text;
	
	@Column(column = "commentedUID")
	public String commentedUID;
	
	@Column(column = "uname")
	public String uname;
	
	//不需要提交的参数
	@JSONField(serialize = false)
	public String uniCodeText;

	public String getCommentedUID() {
		return commentedUID;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getUname() {
		return uname;
	}

	/**
	 * Builds the display text lazily. Only when uniCodeText is empty and text is not does it run
	 * StringEscapeUtils.unescapeJava on text and cache the result. A later setText does not
	 * refresh a cached value that is non-empty.
	 */
	public String getUniCodeText() {
		
		if(TextUtils.isEmpty(uniCodeText) && !TextUtils.isEmpty(text)){
			this.uniCodeText = StringEscapeUtils.unescapeJava(this.text);
		}
		
		return uniCodeText;
	}

	public void setCommentedUID(String commentedUID) {
		this.commentedUID = commentedUID;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUniCodeText(String uniCodeText) {
		this.uniCodeText = uniCodeText;
	}
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
