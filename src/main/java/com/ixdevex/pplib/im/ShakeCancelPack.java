/*
 * Builds a GET IQ of type 15 whose query, in the shakingCancel namespace, sends the longitude,
 * latitude and gType given to the constructor.
 */
package com.ixdevex.pplib.im;

import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class ShakeCancelPack extends BasePack {

	double longitude;
	double latitude;

	public ShakeCancelPack(double longitude, double latitude, int gType) {
		setType(15);
		setGType(String.valueOf(gType));
		this.longitude = longitude;
		this.latitude = latitude;
		setPacketId(UUID.randomUUID().toString());
	}

	@Override
	public Packet getPacket() {

		// A new IQ is built on every call but reuses the constructor's id. For 116.4, 39.9 and
		// gType 2 the child is <query ...><lon>116.4</lon><lat>39.9</lat><gtype>2</gtype></query>.
		IQ packet = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				return buildChildXml();
			}

			public String buildChildXml() {

				StringBuffer sb = new StringBuffer();
				sb.append("<query xmlns=\"ai:game:shakingCancel\">");
				sb.append("<lon>" + longitude + "</lon>");
				sb.append("<lat>" + latitude + "</lat>");
				sb.append("<gtype>" + getGType() + "</gtype>");
				sb.append("</query>");
				return sb.toString();
			}
		};
		packet.setPacketID(getPacketId());
		packet.setType(IQ.Type.GET);
		return packet;
	}
}
