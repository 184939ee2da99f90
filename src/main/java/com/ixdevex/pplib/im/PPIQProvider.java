/*
 * Turns an incoming IQ into a PPIQ that keeps the id, to, from and type attributes. The text of
 * each child element is stored in a Json, keyed by the element name, until the closing query tag.
 */
package com.ixdevex.pplib.im;

import android.text.TextUtils;

import com.ixdevex.pplib.utils.Json;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PPIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		String id = parser.getAttributeValue("", "id");
		String to = parser.getAttributeValue("", "to");
		String from = parser.getAttributeValue("", "from");
		String t = parser.getAttributeValue("", "type");
		IQ.Type type = IQ.Type.fromString(t);
		int next;
		String name;
		Json json = new Json();
		while (true) {
			next = parser.next();
			name = parser.getName();
			// For <query><a>1</a></query>, nextText reads "1" and leaves the parser on </a>, so
			// the next event is </query> and the Json holds {"a":"1"}. A repeated element name
			// overwrites the earlier value.
			if (next == XmlPullParser.END_TAG && "query".equals(name)) {
				PPIQ packet = new PPIQ();
				packet.setPacketID(id);
				packet.setTo(to);
				packet.setFrom(from);
				packet.setType(type);
				packet.setJson(json);
				return packet;
			}
			if (!TextUtils.isEmpty(name)) {
				json.put(name, parser.nextText());
			}
		}
	}

}
