/*
 * Carries a user id, an openid, an appid, a type string, a source string and two flags. It
 * implements Parcelable so Android can pass it between components. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.ixdevex.pengpeng.model.v3;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpProfileModel implements Parcelable{

    private String userId;

    private String openid;

    private String appid;

    private String commonType;

    private String from;

    private boolean isFromChat;

    private boolean isFromSearch;

    public String getAppid() {
        return appid;
    }

    public String getCommonType() {
        return commonType;
    }

    public String getFrom() {
        return from;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFromChat() {
        return isFromChat;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIsFromChat(boolean isFromChat) {
        this.isFromChat = isFromChat;
    }

    public void setIsFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public JumpProfileModel() {
    }

    /**
     * Reads the five strings and the two flag bytes in exactly the order writeToParcel writes
     * them. Reordering either side shifts every later field.
     */
    protected JumpProfileModel(Parcel in) {
        userId = in.readString();
        openid = in.readString();
        appid = in.readString();
        commonType = in.readString();
        from = in.readString();
        // Each flag is written as byte 1 or 0, so any non-zero byte reads back as true.
        isFromChat = in.readByte() != 0;
        isFromSearch = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0, which declares no special objects such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(openid);
        dest.writeString(appid);
        dest.writeString(commonType);
        dest.writeString(from);
        dest.writeByte((byte) (isFromChat ? 1 : 0));
        dest.writeByte((byte) (isFromSearch ? 1 : 0));
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<JumpProfileModel> CREATOR = new Creator<JumpProfileModel>() {
        @Override
        public JumpProfileModel createFromParcel(Parcel in) {
            return new JumpProfileModel(in);
        }

        @Override
        public JumpProfileModel[] newArray(int size) {
            return new JumpProfileModel[size];
        }
    };
}
