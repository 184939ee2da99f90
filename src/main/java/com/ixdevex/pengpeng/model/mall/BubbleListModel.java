/*
 * Describes one bubble in the bubblelist table, adding bubble id, logo, name, resource url and
 * text color to the shared fields of DecorateBaseModel. getModelId returns bubbleId, so generic
 * DecorateBaseModel code gets this id instead of the base's empty string. Of the base fields, only
 * status is redeclared here, and the many overrides at the end only call the parent.
 */
package com.ixdevex.pengpeng.model.mall;

import org.xutils.db.annotation.Table;

@Table(name = "bubblelist")
public class BubbleListModel extends DecorateBaseModel {

    public String bubbleId;//     进行“使用”/"已使用"操作时，需用到的气泡ID
    public String bubbleLogo;// 	列表外显的气泡logo
    public String bubbleName;//气泡名字
    public String bubbleUrl;// 气泡资源地址
    public String textColor;//文字显示色值
    /**
     * This status field hides DecorateBaseModel.status rather than replacing it: code reading the
     * base field directly through a DecorateBaseModel reference sees the base value, null by
     * default, while getStatus here returns this one, which starts at "102".
     */
    public String status = String.valueOf(102);//本地添加的状态表明是否已使用，默认未使用102

    public String getBubbleId() {
        return bubbleId;
    }

    @Override
    public String getModelId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getBubbleLogo() {
        return bubbleLogo;
    }

    public void setBubbleLogo(String bubbleLogo) {
        this.bubbleLogo = bubbleLogo;
    }

    public String getBubbleName() {
        return bubbleName;
    }

    public void setBubbleName(String bubbleName) {
        this.bubbleName = bubbleName;
    }

    public String getBubbleUrl() {
        return bubbleUrl;
    }

    public void setBubbleUrl(String bubbleUrl) {
        this.bubbleUrl = bubbleUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Overridden together with setStatus so calls through a DecorateBaseModel reference reach the
     * hiding field above; with only one of the two overridden, the getter and setter would touch
     * different fields.
     */
    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * From here to the end each override only delegates to super, so behaviour is the same as
     * simply inheriting it.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public void setBuyType(String buyType) {
        super.setBuyType(buyType);
    }

    @Override
    public String getBuyType() {
        return super.getBuyType();
    }

    @Override
    public void setPlatform(String platform) {
        super.setPlatform(platform);
    }

    @Override
    public String getPlatform() {
        return super.getPlatform();
    }

    @Override
    public void setSortNo(String sortNo) {
        super.setSortNo(sortNo);
    }

    @Override
    public String getSortNo() {
        return super.getSortNo();
    }

    @Override
    public void setConsumeId(String consumeId) {
        super.setConsumeId(consumeId);
    }

    @Override
    public String getConsumeId() {
        return super.getConsumeId();
    }

    @Override
    public void setType(String type) {
        super.setType(type);
    }

    @Override
    public String getType() {
        return super.getType();
    }

    @Override
    public void setVersion(String version) {
        super.setVersion(version);
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void setBuyUsageStatus(String buyUsageStatus) {
        super.setBuyUsageStatus(buyUsageStatus);
    }

    @Override
    public String getBuyUsageStatus() {
        return super.getBuyUsageStatus();
    }
}
