/*
 * Builds a GET IQ of type 13 whose query, in the shaking namespace, sends the shake count,
 * longitude and latitude. It adds gType only when that value is positive.
 */
package com.ixdevex.pplib.im;

import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class ShakePack extends BasePack {

	double longitude;
	double latitude;
	long gTimes;

	public ShakePack(int gTimes, double longitude, double latitude, int gType) {
		setType(13);
		setGType(String.valueOf(gType));
		this.gTimes = gTimes;
		this.longitude = longitude;
		this.latitude = latitude;
		setPacketId(UUID.randomUUID().toString());
	}

	@Override
	public Packet getPacket() {

		IQ packet = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				return buildChildXml();
			}

			public String buildChildXml() {

				StringBuffer sb = new StringBuffer();
				sb.append("<query xmlns=\"ai:game:shaking\">");
				sb.append("<gtimes>" + gTimes + "</gtimes>");
				sb.append("<lon>" + longitude + "</lon>");
				sb.append("<lat>" + latitude + "</lat>");
				// gType was stored from an int, so parsing it back cannot fail. With gType 0 the
				// query ends <lat>...</lat></query> and has no gtype element. A new IQ reuses the
				// constructor's id on each call.
				int type = Integer.parseInt(getGType());
				if (type > 0) {
					sb.append("<gtype>" + getGType() + "</gtype>");
				}
				sb.append("</query>");
				return sb.toString();
			}
		};
		packet.setPacketID(getPacketId());
		packet.setType(IQ.Type.GET);
		return packet;
	}
}
