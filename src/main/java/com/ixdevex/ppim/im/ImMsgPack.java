/*
 * Parcelable message packet that holds a type, routing fields (to, gid), a body string with its
 * parsed Json form, an in-memory payload, and sequence, version and timestamp values. The
 * constructor fills sender with a generated packet id. setJson keeps json and body in step.
 * Parceling carries sender, type, mType, extra, to, body, gid and timestamp, and PackCreator reads
 * them back in the same order and rebuilds json from body. payload, seq and version are not
 * carried, so an unparceled copy has null and zero there.
 */
package com.ixdevex.ppim.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;

public class ImMsgPack implements Parcelable {

    public static final Parcelable.Creator<ImMsgPack> CREATOR = new PackCreator();
    private String sender;
    private int type;
    private String mType;
    private String extra;
    private String to;
    private String body;
    /**
     * Object that ImMsg.send persists through the chat DAO; it is never written to a parcel.
     */
    private Object payload;
    private String gid;
    private long seq;
    private long version;
    private long timestamp;
    /**
     * Package-private so PackCreator can assign the rebuilt Json directly, bypassing setJson.
     */
    Json json;


    public ImMsgPack() {
        // Each new pack gets a generated id as its sender, including the ones PackCreator builds
        // before it overwrites sender with the parceled value.
        setSender(ImMsgUtils.createPacketId());
    }

    public String getSender() {
        return sender;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSeq(long l) {
        this.seq = l;
    }


    public void setJson(Json j) {
        this.json = j;
        // A null Json also clears body, so no text from an earlier Json stays behind.
        if (j == null) {
            body = null;
            return;
        }
        // body holds the Json's string form; setBody alone leaves json unchanged, so only setJson
        // updates both together.
        body = j.toString();
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getType() {
        return type;
    }

    public void setTimestamp(long l) {
        this.timestamp = l;
    }


    public void setMType(String mType) {
        this.mType = mType;
    }

    public String getMType() {
        return mType;
    }


    public void setTo(String s) {
        this.to = s;
    }

    public Object getPayload() {
        return payload;
    }

    public void setBody(String b) {
        this.body = b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTo() {
        return to;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getBody() {
        return body;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public Json getJson() {
        return json;
    }

    public String getExtra() {
        return extra;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public String toString() {
        // Fields are appended straight after the default Object string, with no separator before
        // "type=".
        return super.toString() + "type=" + type + ",mType=" + mType + ",to=" + to + ",gid=" + gid + ",body=" + body;
    }

    /**
     * The write order here must match the read order in PackCreator.createPack, field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // json is not written as an object; it is recovered from body on the reading side.
        dest.writeString(sender);
        dest.writeInt(type);
        dest.writeString(mType);
        dest.writeString(extra);
        dest.writeString(to);
        dest.writeString(body);
        dest.writeString(gid);
        dest.writeLong(timestamp);
    }

    /**
     * Raw Creator whose createFromParcel and newArray just delegate to the typed createPack and
     * createArray.
     */
    static final class PackCreator implements Parcelable.Creator {
        public ImMsgPack createPack(Parcel source) {
            ImMsgPack pack = new ImMsgPack();
            pack.setSender(source.readString());
            pack.setType(source.readInt());
            pack.setMType(source.readString());
            pack.setExtra(source.readString());
            pack.setTo(source.readString());
            pack.setBody(source.readString());
            pack.setGid(source.readString());
            pack.setTimestamp(source.readLong());
            // A null body leaves json null, the same state that setJson(null) produces.
            if (pack.getBody() != null) {
                pack.json = new Json(pack.getBody());
            }
            return pack;
        }

        public ImMsgPack[] createArray(int size) {
            return new ImMsgPack[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createPack(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    }
}
