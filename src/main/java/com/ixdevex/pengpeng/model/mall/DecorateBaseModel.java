/*
 * Shared base for shop decoration items such as bubbles and chat backgrounds: price in money and
 * points, duration, expiry, sort order, several status strings and a local int status. Most values
 * are kept as strings; only updateExpireTimeDes parses one, turning the expiry timestamp into a
 * localized remaining-time text that it stores in expireTimeDes. getModelId returns an empty
 * string here, and subclasses return their own id.
 */
package com.ixdevex.pengpeng.model.mall;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.integralmall.ChatBgDecorationBaseDC;
import com.ixdevex.pengpeng.integralmall.TimeUtil;

public class DecorateBaseModel {

    /**
     * 用时常（单位，天）
     */
    public String duration;
    /**
     * 货币金额
     */
    public String money;
    /**
     * 积分
     */
    public String point;
    /**
     * 剩余时间(时/天),购买项专有数据
     */
    public String expireTimeDes;
    /**
     * 剩余时间(时间戳),购买项专有数据
     */
    public String expireTime;
    /**
     * 排序
     */
    public String sortNo;
    public String status;//用于活动状态显示：已购，快过期
    public String buyType;//用于“已使用”项，即购买的带过期的项
    public String buyUsageStatus;//用于“已使用”项，即购买的带过期的项，是否在使用中
    public String consumeId;//商品记录ID,购买项专有数据
    public String type;
    public String platform;
    public String version;
    public String vipPoint;//vip积分
    /**
     * 资源url地址，使用中项不使用
     */
    public String url;
    public int id;

    public String getModelId() {
        return "";
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConsumeId() {
        return consumeId;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getBuyUsageStatus() {
        return buyUsageStatus;
    }

    public void setBuyUsageStatus(String buyUsageStatus) {
        this.buyUsageStatus = buyUsageStatus;
    }

    /**
     * expireTime is scaled by 1000 before getCurrentTime() is subtracted, so the stored value must
     * be in a unit 1000 times coarser than that clock; the difference is then split and formatted
     * into expireTimeDes.
     */
    public void updateExpireTimeDes(Context context) {
        try {
            // An empty or null expireTime skips everything and leaves expireTimeDes as it was.
            if (!TextUtils.isEmpty(expireTime)) {
                // A non-numeric expireTime throws NumberFormatException here, which the catch
                // below only prints, so expireTimeDes again stays unchanged; for example "90"
                // gives 90000.
                long platformTime = Long.parseLong(getExpireTime()) * 1000;
                long currentTime = ChatBgDecorationBaseDC.getCurrentTime();
                // Index 0 of the split result feeds the general expiry text and index 1 the hour
                // text; both are compared as strings against "0".
                String[] playDaysTime = TimeUtil.splitDuration(platformTime - currentTime);
                StringBuffer stringBuffer = new StringBuffer();
                // When index 0 is anything but "0" the general text is used; otherwise the hour
                // text, with an hour value of "0" shown as "1". Example: {"0","0"} shows 1 in the
                // hour text, {"3","5"} shows 3 in the general text.
                if (!playDaysTime[0].equals("0")) {
                    stringBuffer.append(String.format(context.getString(R.string.vip_center_expire_time), playDaysTime[0]).toString());
                } else {
                    stringBuffer.append(String.format(context.getString(R.string.vip_center_expire_time_hour), "0".equals(playDaysTime[1]) ? "1" : playDaysTime[1]).toString());
                }
                setExpireTimeDes(stringBuffer.toString());
            }
        } catch (Exception e) {
            // Any Exception, including an index error from a short split result, is only printed,
            // so none reaches the caller.
            e.printStackTrace();
        }
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * localStatus is an int kept apart from the String status field; nothing in this class links
     * the two.
     */
    public int localStatus;

    public String getExpireTimeDes() {
        return expireTimeDes;
    }

    public void setExpireTimeDes(String expireTimeDes) {
        this.expireTimeDes = expireTimeDes;
    }

    public String getVipPoint() {
        return vipPoint;
    }

    public void setVipPoint(String vipPoint) {
        this.vipPoint = vipPoint;
    }
}
