/*
 * Carries a single emotion, with its id, name, URL, owning package id, and creation and update
 * times, all as strings in public fields with matching getters and setters. It has no table
 * mapping and no custom equality, so instances compare by identity.
 */
package com.ixdevex.pengpeng.model.mall;

/**
 * 简单的表情模型
 */

public class EmotionSimpleModel {

    public String createTime;
    public String emotionId;
    public String emotionName;
    public String emotionPackageId;
    public String emotionUrl;
    public String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public String getEmotionName() {
        return emotionName;
    }

    public String getEmotionPackageId() {
        return emotionPackageId;
    }

    public String getEmotionUrl() {
        return emotionUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public void setEmotionName(String emotionName) {
        this.emotionName = emotionName;
    }

    public void setEmotionPackageId(String emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
    }

    public void setEmotionUrl(String emotionUrl) {
        this.emotionUrl = emotionUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
