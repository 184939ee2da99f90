/*
 * Sets out how IM traffic becomes BasePack objects. Parse and wrap methods take a BasePack, a
 * PPIQ, a raw String, a Smack Message or a Packet. Build methods create reply, notice, ack, error,
 * result and status packs from an incoming PPIQ or Message; status has only a PPIQ form.
 */
package com.ixdevex.pengpeng.dao.im;

import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.PPIQ;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public interface GroupResponseParser {

    public abstract BasePack parseBasePack(BasePack pack);

    public abstract BasePack parsePpiq(PPIQ ppiq);

    public abstract BasePack parseString(String message);

    public abstract BasePack parseMessage(Message message);

    /**
     * The black-list variants take a MyBlack together with the message.
     */
    public abstract BasePack parseMessageForBlack(Message message, MyBlack myBlack);

    public abstract BasePack parsePacket(Packet packet);

    public abstract BasePack wrapBasePack(BasePack pack);

    public abstract BasePack wrapPpiq(PPIQ ppiq);

    public abstract BasePack wrapMessage(Message message);

    /**
     * This is the only method that returns a list, so one Message can yield several packs.
     */
    public abstract List<BasePack> parseMessageListForBlack(Message message, MyBlack myBlack);

    public abstract BasePack buildPpiqReply(PPIQ packet);

    public abstract BasePack buildMessageReply(Message packet);

    public abstract BasePack buildPpiqNotice(PPIQ packet);

    public abstract BasePack buildMessageNotice(Message packet);

    public abstract BasePack buildPpiqAck(PPIQ packet);

    public abstract BasePack buildMessageAck(Message packet);

    public abstract BasePack buildPpiqError(PPIQ packet);

    public abstract BasePack buildMessageError(Message packet);

    public abstract BasePack buildPpiqResult(PPIQ packet);

    public abstract BasePack buildMessageResult(Message packet);

    public abstract BasePack buildPpiqStatus(PPIQ packet);

}
