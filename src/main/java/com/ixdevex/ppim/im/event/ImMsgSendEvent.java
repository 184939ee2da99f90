/*
 * Pairs an ImMsgPack with a flag set at construction that tells a first send from a resend.
 */
package com.ixdevex.ppim.im.event;

import com.ixdevex.ppim.im.ImMsgPack;

/**
 * 消息发送出去后，用于记录该消息是初次发送还是重发
 */
public class ImMsgSendEvent{
	
	private boolean resend;
	private ImMsgPack pack;
	
	public ImMsgSendEvent(ImMsgPack pack, boolean resend) {
		this.pack = pack;
		this.resend = resend;
	}

	public boolean isResend() {
		return resend;
	}

	public ImMsgPack getPack() {
		return pack;
	}
}
