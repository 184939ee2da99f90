/*
 * Holds an IQ payload as Json. getChildElementXML returns the Json's string form in place of XML,
 * or null when no Json is set.
 */
package com.ixdevex.ppim.im.iq;

import com.ixdevex.ppim.im.utils.Json;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ消息的抽象,查询通知等系统通知都属于IQ消息，该类和provider配合使用,主要用于服务器返回的应答消息的封装
 */
public class PPIQ extends IQ {

	private Json json;
	public String getJsonString() {
		return json==null?null:json.toString();
	}
	
	public void setJson(Json json) {
		this.json = json;
	}
	
	public Json getJson() {
		return json;
	}
	
	@Override
	public CharSequence getChildElementXML() {
		return getJsonString();
	}
}
