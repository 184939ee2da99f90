/*
 * Parses an incoming IQ into a PPIQ. It copies the id, to, from and type attributes, then reads
 * each named element before the closing query tag into a flat Json keyed by element name.
 */
package com.ixdevex.ppim.im.iq;

import android.text.TextUtils;

import com.ixdevex.ppim.im.utils.Json;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 将IQ消息中的对象转成Json对象
 */
public class PPIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		String pid = parser.getAttributeValue("", "id");
		String to = parser.getAttributeValue("", "to");
		String from = parser.getAttributeValue("", "from");
		IQ.Type type = IQ.Type.fromString(parser.getAttributeValue("", "type"));

		Json json = new Json();

		String clazz;
		// The loop ends only at a query end tag.
		while (true) {
			int eventType = parser.next();
			clazz = parser.getName();

			if (eventType == XmlPullParser.END_TAG && "query".equals(clazz)) {

				// 返回
				PPIQ q = new PPIQ();
				q.setPacketID(pid);
				q.setTo(to);
				q.setFrom(from);
				q.setType(type);
				q.setJson(json);

				return q;

			} else if (!TextUtils.isEmpty(clazz)) {

				// nextText reads the element's text and its end tag, so those end tags never reach
				// the query check; text-only events have no name and are skipped.
				json.putObject(clazz, parser.nextText());
			}
		}
	}

}
