/*
 * Holds one row of the emotionPackageDetail table through the xUtils @Table mapping: a package's
 * info text and its emotions as strings, tied to a package by an int id, with plain getters and
 * setters.
 */
package com.ixdevex.pengpeng.model.mall;

import org.xutils.db.annotation.Table;

@Table(name = "emotionPackageDetail")
public class EmotionPackageDetailModel {
    public int id;
    /**
     * This id is an int here, while EmotionPackageModel keeps emotionPackageId as a String, so
     * matching the two needs a conversion.
     */
    public int emotionPackageId;
    public String packageInfo;
    public String emotions;


    public int getEmotionPackageId() {
        return emotionPackageId;
    }

    public String getEmotions() {
        return emotions;
    }

    public int getId() {
        return id;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setEmotionPackageId(int emotionPackageId) {
        this.emotionPackageId = emotionPackageId;
    }

    public void setEmotions(String emotions) {
        this.emotions = emotions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }
}
