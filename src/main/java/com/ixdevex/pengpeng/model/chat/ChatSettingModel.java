/*
 * Keeps one chat setting per user id in the ChatSetting table and decides whether it still
 * applies. isValid rejects buy type 5 and otherwise defers to noExpired, which compares the expiry
 * in seconds with the device clock.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "ChatSetting")
public class ChatSettingModel {
    @Id
    public String userid; //主键
    public String ext;
    public String name; //昵称
    public int type;
    public int bgId;
    public long expired; //过期时间
    @Transient
    private int buyType;

    public int getBgId() {
        return bgId;
    }

    public int getBuyType() {
        return buyType;
    }

    public long getExpired() {
        return expired;
    }

    public String getExt() {
        return ext;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isDefault() {
        return getBuyType() == 5;
    }

    public boolean isValid() {
        if (isDefault()) {
            return false;
        }
        return noExpired();
    }

    /**
     * The clock is cut to seconds to match expired. An expired of 0 counts as never expiring;
     * otherwise the setting holds only while now is before it. With expired 1000, now 999 gives
     * diff -1 and true, and now 1000 gives 0 and false.
     */
    public boolean noExpired() {
        long now = System.currentTimeMillis() / 1000;
        long diff = now - expired;
        return expired == 0 || diff < 0;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
