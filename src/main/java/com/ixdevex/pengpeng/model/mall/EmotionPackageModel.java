/*
 * Describes one purchasable emotion package as a row of the emotionlist table via xUtils, and is
 * Serializable so instances can go through Java serialization. Almost every server value, prices,
 * sizes and timestamps included, is kept as a string; only id, progress and localStatus are ints.
 * Two instances count as the same package when their emotionPackageId strings match, and hashCode
 * uses that same key, so hash-based collections merge packages by it rather than by the database
 * id.
 */
package com.ixdevex.pengpeng.model.mall;

import java.io.Serializable;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "emotionlist")
public class EmotionPackageModel implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout stays
     * compatible; change it only when that layout changes incompatibly.
     */
    private static final long serialVersionUID = -8647566558891898538L;
    /**
     * Primary key of the emotionlist table, separate from emotionPackageId, which equals and
     * hashCode use instead.
     */
    @Id
    public int id;
    /**
     * 购买类型
     */
    public String buyType;
    /**
     * 购买使用状态
     */
    public String buyUsageStatus;
    /**
     * Like consumeId, values such as point, vipPoint, size and duration are held as strings, so
     * any arithmetic or numeric comparison on them must parse first.
     */
    public String consumeId;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 表情包购买后有效期
     */
    public String duration;
    /**
     * 表情包介绍
     */
    public String emotionOverview;
    /**
     * 表情专辑banner
     */
    public String emotionPackageBanner;
    /**
     * 表情专辑大图
     */
    public String emotionPackageBigMap;

    /**
     * 表情包描述
     */
    public String emotionPackageDesc;
    /**
     * 表情包ID
     */
    public String emotionPackageId;
    /**
     * 表情专辑logo
     */
    public String emotionPackageLogo;
    /**
     * 表情专辑名
     */
    public String emotionPackageName;
    /**
     * 是否新增
     */
    public String isNew;
    /**
     * 表情包应用平台
     */
    public String platform;
    /**
     * 表情购买价格 点数
     */
    public String point;
    /**
     * 本地下载进度
     */

    public int progress;
    /**
     * 表情包大小
     */
    public String size;

    /**
     * 排序编号
     */
    public String sortNo;
    /**
     * 状态
     */
    public String status;
    /**
     * 表情包类型
     */
    public String type;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 表情包zip下载地址
     */
    public String url;
    /**
     * 表情包版本号
     */
    public String version;
    /**
     * 表情包会员价
     */
    public String vipPoint;
    /**
     * 对表情包的本地操作状态
     */
    public int localStatus = 102;
    /**
     * 表情 钱
     */
    public String money;


    public String getBuyType() {
        return buyType;
    }

    public String getBuyUsageStatus() {
        return buyUsageStatus;
    }

    public String getConsumeId() {
        return consumeId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmotionOverview() {
        return emotionOverview;
    }

    public String getEmotionPackageBanner() {
        return emotionPackageBanner;
    }

    public String getEmotionPackageBigMap() {
        return emotionPackageBigMap;
    }

    public String getEmotionPackageDesc() {
        return emotionPackageDesc;
    }

    /**
     * Returns the key that equals and hashCode are built on; changing it with setEmotionPackageId
     * while the object sits in a HashSet or as a HashMap key leaves it filed under its old hash.
     */
    public String getEmotionPackageId() {
        return emotionPackageId;
    }

    public String getEmotionPackageLogo() {
        return emotionPackageLogo;
    }

    public String getEmotionPackageName() {
        return emotionPackageName;
    }

    public int getId() {
        return id;
    }

    public String getIsNew() {
        return isNew;
    }

    /**
     * A new instance returns 102 here until setLocalStatus replaces it.
     */
    public int getLocalStatus() {
        return localStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPoint() {
        return point;
    }

    /**
     * A new instance returns 0, the int default, until setProgress records local download
     * progress.
     */
    public int getProgress() {
        return progress;
    }

    public String getSize() {
        return size;
    }

    public String getSortNo() {
        return sortNo;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVipPoint() {
        return vipPoint;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public void setBuyUsageStatus(String buyUsageStatus) {
        this.buyUsageStatus = buyUsageStatus;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmotionOverview(String emotionOverview) {
        this.emotionOverview = emotionOverview;
    }

    public void setEmotionPackageBanner(String emotionPackageBanner) {
        this.emotionPackageBanner = emotionPackageBanner;
    }

    public void setEmotionPackageBigMap(String emotionPackageBigMap) {
        this.emotionPackageBigMap = emotionPackageBigMap;
    }

    public void setEmotionPackageDesc(String emotionPackageDesc) {
        this.emotionPackageDesc = emotionPackageDesc;
    }

    public void setEmotionPackageId(String emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
    }

    public void setEmotionPackageLogo(String emotionPackageLogo) {
        this.emotionPackageLogo = emotionPackageLogo;
    }

    public void setEmotionPackageName(String emotionPackageName) {
        this.emotionPackageName = emotionPackageName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Stores the value as given with no bounds check, so callers own its range.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVipPoint(String vipPoint) {
        this.vipPoint = vipPoint;
    }

    /**
     * Compares by package id when both sides have one and falls back to identity otherwise; o is
     * cast directly, so it must be an EmotionPackageModel.
     */
    @Override
    public boolean equals(Object o) {
        // Example: two objects whose emotionPackageId is "12" are equal even when their id and
        // every other field differ; if either id is null, only the very same object is equal.
        if (emotionPackageId != null && ((EmotionPackageModel) o).emotionPackageId != null)
            return emotionPackageId.equals(
                    ((EmotionPackageModel) o).emotionPackageId)
                    || super.equals(o);
        else
            return super.equals(o);
    }

    /**
     * Hashes by emotionPackageId so objects that equals treats as one package share a bucket; with
     * no id, the identity hash lines up with the identity fallback in equals.
     */
    @Override
    public int hashCode() {
        if (emotionPackageId != null)
            return emotionPackageId.hashCode();
        else
            return super.hashCode();
    }
}
