/*
 * Carries one outgoing message: an id, a numeric type, a gType string, a free payload and a Smack
 * packet created on first use. ShakePack and ShakeCancelPack override getPacket to build their own
 * IQ.
 */
package com.ixdevex.pplib.im;

import org.jivesoftware.smack.packet.Packet;

public class BasePack {
	private Packet packet;
	private String packetId;
	private int type;
	private String gType;
	private Object data;

	public Packet getPacket() {
		if (packet == null) {
			// The default packet's getXml calls BasePack.getXml, which calls this same packet's
			// toXML. The building flag breaks that loop, so the nested call returns an empty
			// string instead of recursing without end.
			packet = new Packet() {

				private boolean building;

				public String getXml() {
					if (building) {
						return "";
					}
					building = true;
					try {
						return BasePack.this.getXml();
					} finally {
						building = false;
					}
				}

				@Override
				public CharSequence toXML() {
					return getXml();
				}

			};
		}
		return packet;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public void setPacket(Packet packet) {
		this.packet = packet;
	}

	public String getXml() {
		return packet == null ? null : packet.toXML().toString();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPacketRef(Packet packet) {
		this.packet = packet;
	}

	public void setGType(String gType) {
		this.gType = gType;
	}

	public String getPacketId() {
		return packetId;
	}

	public int getType() {
		return type;
	}

	public String getGType() {
		return gType;
	}

	public Object getData() {
		return data;
	}

}
