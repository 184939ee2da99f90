/*
 * Builds an XMPP chat Message from a sender id, a receiver id and a text body, and gives each pack
 * a random UUID packet id when it is constructed. The body is set either directly or through
 * setJson, which keeps the Json and its text together. getPacket fills in the single ImMessage
 * held by the pack and returns it, adding a delivery-receipt request for types that isChatType
 * accepts. getXml serializes that same packet.
 */
package com.ixdevex.pengpeng.im;

import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.ppim.im.core.ImMessage;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class ChatPack extends BasePack {

    private String fromUser;

    private String toUser;

    private String body;

    private Json json;

    /**
     * There is one ImMessage per pack. Each getPacket call overwrites its fields and returns the
     * same object rather than building a new message.
     */
    ImMessage message = new ImMessage();

    public ChatPack() {
        setPacketId(UUID.randomUUID().toString());
    }

    /**
     * 当前类型为聊天（需要送达回执）
     */
    public static boolean isChatType(int type) {
        // Messages of the types listed here get a delivery-receipt request in getPacket. Any other
        // value, including the fallback 0, returns false.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 50:
            case 51:
            case 52:
            case 53:
            case 200:
            case 300:
            case 301:
                return true;
        }
        return false;
    }

    @Override
    public Packet getPacket() {
        int type = 0;
        try {
            // If the group type is null or not numeric, the exception is caught and type stays 0,
            // which isChatType rejects, so no receipt request is added.
            type = Integer.parseInt(getGType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In debug builds "upt" is removed from the stored json itself, so later calls send it
        // without that key. The body field is updated to the same text.
        if (Debug.DEBUG) {
            if (json != null && json.has("upt")) {
                json.remove("upt");
                body = json.toString();
                message.setBody(body);
            } else {
                message.setBody(body);
            }
        } else {
            message.setBody(body);
        }

        message.setMType(getGType());
        message.setPacketID(getPacketId());
        message.setTo(toUser + "@" + Xmpp.host);

        // The sender JID always carries the fixed resource /PPIOS, while the receiver is a bare
        // id@host.
        message.setFrom(fromUser + "@" + Xmpp.host + "/PPIOS");
        message.setFromid(fromUser);
        message.setType(Message.Type.chat);

        if (isChatType(type)) {
            // This check keeps a repeated getPacket call on the same message from adding a second
            // receipt request.
            if (!DeliveryReceiptManager.hasDeliveryReceiptRequest(message))
                DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        }

        return message;
    }

    /**
     * A null Json also clears the body. Otherwise body becomes the Json's text as of this call.
     */
    public void setJson(Json json) {
        this.json = json;
        if (json == null) {
            this.body = null;
        } else {
            this.body = json.toString();
        }
    }

    @Override
    public String getXml() {
        // Because this goes through getPacket, a debug build may also remove upt from the stored
        // json here.
        return getPacket().toXML().toString();
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFromUser() {
        return fromUser;
    }

}
