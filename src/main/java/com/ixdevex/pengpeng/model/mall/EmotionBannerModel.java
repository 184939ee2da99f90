/*
 * One emotion banner row stored in the emotionbanner table: banner image, package name, package id
 * and platform, plus an int id. Every field is public and also has a plain getter and setter, so
 * both paths read and write the same values.
 */
package com.ixdevex.pengpeng.model.mall;

import org.xutils.db.annotation.Table;

/**
 * 表情Banner数据封装
 */
@Table(name = "emotionbanner")
public class EmotionBannerModel {
    /**
     * 图片地址
     */
    public String emotionPackageBanner;
    /**
     * 表情包名称
     */
    public String emotionPackageName;
    /**
     * 表情包id
     */
    public String emotionPackageId;
    /**
     * banner平台-Android/iOS/Web/All
     */
    public String platform;
    /**
     * An int, so it is 0 until set.
     */
    public int id;

    public String getEmotionPackageBanner() {
        return emotionPackageBanner;
    }

    public void setEmotionPackageBanner(String emotionPackageBanner) {
        this.emotionPackageBanner = emotionPackageBanner;
    }

    public String getEmotionPackageName() {
        return emotionPackageName;
    }

    public void setEmotionPackageName(String emotionPackageName) {
        this.emotionPackageName = emotionPackageName;
    }

    public String getEmotionPackageId() {
        return emotionPackageId;
    }

    public void setEmotionPackageId(String emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
