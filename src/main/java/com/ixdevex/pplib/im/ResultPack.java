/*
 * Extends BasePack with result fields: a Json payload that can be read back, plus a code and a
 * message.
 */
package com.ixdevex.pplib.im;

import com.ixdevex.pplib.utils.Json;

public class ResultPack extends BasePack {

	private Json json;
	private String code;
	private String message;

	public void setJson(Json json) {
		this.json = json;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Json getJson() {
		return json;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
