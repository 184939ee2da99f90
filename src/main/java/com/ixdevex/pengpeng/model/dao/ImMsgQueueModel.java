/*
 * Row type for the MsgQueue table, mapped through xUtils annotations and keyed by msgId. The xml
 * string, type, msgWith, send time, retry count, ack flag, ext and mType are stored as columns,
 * while pack and restoreNum are @Transient and never stored directly. restoreNum reaches storage
 * only inside the ext JSON string, so buildExt has to run before a save and parseExt after a load
 * to keep it.
 */
package com.ixdevex.pengpeng.model.dao;

import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.utils.Json;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "MsgQueue")
public class ImMsgQueueModel {

	@Id
	private String msgId;

	private String xml;

	private int type;

	private String msgWith;

	private long sendTime;

	private int retry;

	private boolean isAck;

	private String ext;

	@Transient
	private BasePack pack;

	@Transient
	private int restoreNum;

	private String mType;

	/**
	 * Replaces ext with a JSON object that holds only restoreNum, so any other keys already in ext
	 * are dropped.
	 */
	public void buildExt() {
		Json json = new Json();
		json.put("restoreNum", restoreNum);

		this.ext = json.toString();
	}

	/**
	 * Reverses buildExt by reading restoreNum back out of the stored ext string.
	 */
	public void parseExt() {
		Json json = new Json(ext);
		this.restoreNum = json.getInt("restoreNum");
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgWith() {
		return msgWith;
	}

	public BasePack getPack() {
		return pack;
	}

	public int getRestoreNum() {
		return restoreNum;
	}

	public int getRetry() {
		return retry;
	}

	public long getSendTime() {
		return sendTime;
	}

	public int getType() {
		return type;
	}

	public String getXml() {
		return xml;
	}

	public String getmType() {
		return mType;
	}

	public boolean isAck() {
		return isAck;
	}

	public void setAck(boolean isAck) {
		this.isAck = isAck;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgWith(String msgWith) {
		this.msgWith = msgWith;
	}

	public void setPack(BasePack pack) {
		this.pack = pack;
	}

	public void setRestoreNum(int restoreNum) {
		this.restoreNum = restoreNum;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

}
