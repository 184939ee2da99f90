package com.ixdevex.pplib.im;

import com.ixdevex.pplib.utils.Json;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ whose body is a flat JSON object, as PPIQProvider reads it from the query element.
 */
public class PPIQ extends IQ {

	private Json json;

	public void setJson(Json json) {
		this.json = json;
	}

	public Json getJson() {
		return json;
	}

	/**
	 * The child element is the JSON text rather than XML. It is null when no Json is set.
	 */
	@Override
	public CharSequence getChildElementXML() {
		return json == null ? null : json.toString();
	}
}
