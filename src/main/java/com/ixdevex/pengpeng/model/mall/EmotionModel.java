/*
 * Owned emotion package, adding buy time, expiry, type and platform to EmotionPackageModel. Its
 * own platform and emotionPackageId fields are what the overridden accessors below read and write.
 */
package com.ixdevex.pengpeng.model.mall;

/**
 * 表情包数据封装
 */
public class EmotionModel extends EmotionPackageModel {
    /**
     * 购买时间
     */
    public String buyTime;
    /**
     * 过期时间
     */
    public String expireTime;
    /**
     * 表情包类型
     */
    public int emotionType;
    /**
     * 表情包平台
     */
    public String platform;
    /**
     * 表情包ID：append表情使用
     */
    public String emotionPackageId;

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    /**
     * These overrides read and write only this class's platform field; the parent's setPlatform is
     * never called, so anything EmotionPackageModel keeps for platform is left as it was.
     */
    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Same rule for emotionPackageId, but the setter also gives the id to EmotionPackageModel's
     * field, which its equals and hashCode read.
     */
    @Override
    public String getEmotionPackageId() {
        return emotionPackageId;
    }

    @Override
    public void setEmotionPackageId(String emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
        super.setEmotionPackageId(emotionPackageId);
    }
}
