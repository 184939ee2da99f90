/*
 * Builds packet ids and turns an ImMsgPack into a Smack packet ready to send. Types -108 and -110
 * become GET IQs whose query XML is built from the pack's Json each time Smack asks for it. All
 * other types become an ImMessage, chat or group chat, addressed under Xmpp.domain, with a
 * delivery receipt request for certain MType values. A static counter shared by all callers
 * supplies the sequence part of each id.
 */
package com.ixdevex.ppim.im.core;

import android.text.TextUtils;

import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.config.ImConfigs;
import com.ixdevex.ppim.im.utils.Json;

import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * IM消息工具类，用于创建PACKETID，将自定义的ImMsgPack转化为smack中的Packet对象
 */
public class ImMsgUtils {

	/**
	 * Holds the last sequence number handed out; it runs 1 to 9999 and then wraps.
	 */
	private static AtomicInteger sequence = new AtomicInteger(0);

	// 生成PACKETID：xxx_时间戳(毫秒)_序号
	public static final String createPacketId() {
		return buildPacketId(ImConfigs.getAppName());
	}

	public static final String buildPacketId(String type) {

		// 序号在1到9999之间循环
		int seq;
		// The lock makes the increment and the reset one step, so two threads cannot both pass
		// 9999 and skip the reset. After 9999 the next call gets 10000, resets, and returns 1.
		synchronized (sequence) {
			seq = sequence.incrementAndGet();

			if (seq > 9999) {
				sequence.set(1);
				seq = 1;
			}
		}

		// For example, type "app" and sequence 5 give "app_<millis>_5".
		return type + "_" + System.currentTimeMillis() + "_" + seq;
	}

	public static Packet toPacket(ImMsgPack pack) {

		Packet packet = null;

		// The packet id comes from the pack's sender field, not from buildPacketId.
		if (pack.getType() == -108) {
			packet = new IQ() {
				public String buildShakingCancelXml() {
					Json json = pack.getJson();

					StringBuffer buffer = new StringBuffer();
					buffer.append("<query xmlns=\"ai:game:shakingCancel\">");
					buffer.append("<lon>" + json.getDouble("lon") + "</lon>");
					buffer.append("<lat>" + json.getDouble("lat") + "</lat>");
					buffer.append("<gtype>" + pack.getMType() + "</gtype>");
					buffer.append("</query>");

					return buffer.toString();
				}

				public CharSequence getChildElementXML() {
					return buildShakingCancelXml();
				}
			};
			packet.setPacketID(pack.getSender());
			((IQ) packet).setType(IQ.Type.GET);

		} else if (pack.getType() == -110) {
			packet = new IQ() {
				public String buildShakingXml() {
					Json json = pack.getJson();
					StringBuffer buffer = new StringBuffer();
					buffer.append("<query xmlns=\"ai:game:shaking\">");
					buffer.append("<gtimes>" + json.getLong("gtimes") + "</gtimes>");
					buffer.append("<lon>" + json.getDouble("lon") + "</lon>");
					buffer.append("<lat>" + json.getDouble("lat") + "</lat>");
					// gtype is added only when MType parses to a positive number; a non-numeric
					// MType throws here.
					if (Integer.parseInt(pack.getMType()) > 0) {
						buffer.append("<gtype>" + pack.getMType() + "</gtype>");
					}
					buffer.append("</query>");
					return buffer.toString();
				}

				public CharSequence getChildElementXML() {
					return buildShakingXml();
				}
			};
			packet.setPacketID(pack.getSender());
			((IQ) packet).setType(IQ.Type.GET);

		} else {

			ImMessage message = new ImMessage();
			int mtype = 0;

			// A non-numeric MType leaves mtype at 0, which gets no receipt request.
			try {
				mtype = Integer.parseInt(pack.getMType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ImConfigs.sendJsonBody) {
				// Removing "upt" changes the caller's own Json before it is serialised as the
				// body.
				if (null != pack.getJson() && pack.getJson().containsKey("upt")) {
					pack.getJson().remove("upt");
					message.setBody(pack.getJson().toString());
				} else {
					message.setBody(pack.getBody());
				}
			} else {
				message.setBody(pack.getBody());
			}

			message.setMType(pack.getMType());
			message.setPacketID(pack.getSender());
			// Xmpp.domain is assigned by Xmpp.connect, so these addresses depend on an earlier
			// connect call.
			message.setTo(pack.getTo() + "@" + Xmpp.domain);
			message.setFrom(pack.getExtra() + "@" + Xmpp.domain + "/PPIOS");

			message.setFromid(pack.getExtra());

			// Type 19 is sent as group chat, with the target id also stored as the group id.
			if (pack.getType() == 19) {
				message.setType(Message.Type.groupchat);
				message.setSubject("group_broadcast");
				message.setGid(pack.getTo());
			} else {
				message.setType(Message.Type.chat);
			}

			// The check stops a second receipt request being added to the same message.
			if (needsDeliveryReceipt(mtype) && !DeliveryReceiptManager.hasDeliveryReceiptRequest(message)) {
				DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			}
			packet = message;
		}

		return packet;
	}

	public static boolean needsDeliveryReceipt(int mtype) {
		switch (mtype) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
		case 9:
		case 51:
		case 52:
		case 53:
		case 60:
		case 61:
		case 62:
		case 70:
		case 72:
		case 73:
		case 74:
		case 200:
		case 300:
		case 301:
		case 2001:
			return true;

		default:
			return false;
		}
	}

	// 获取jid中@前面的用户名
	public static String extractUsername(String jid) {
		// Null, empty, or "@"-less input gives ""; "u1@host/res" gives "u1".
		if (TextUtils.isEmpty(jid) || !jid.contains("@")) {
			return "";
		}
		return jid.substring(0, jid.indexOf("@"));
	}

	/**
	 * Removes the "_pp" + app name suffix from the id, if present.
	 */
	public static String removeAppSuffix(String id) {

		String appSuffix = "_pp" + ImConfigs.getAppName();
		// The length check keeps an id equal to the suffix itself unchanged. With app name "X",
		// "42_ppX" gives "42".
		if (id.endsWith(appSuffix) && id.length() > appSuffix.length()) {
			return id.substring(0, id.length() - appSuffix.length());
		} else {
			return id;
		}
	}

}
