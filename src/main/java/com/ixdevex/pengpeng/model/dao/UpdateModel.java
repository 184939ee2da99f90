/*
 * Holds the details of an app version update as plain data. Every field is public and also has a
 * matching getter and setter, so reading or writing either way reaches the same value. Nothing is
 * checked or converted on the way. Apart from id, every value is kept as a string, including the
 * force-update flags and the version code.
 */
package com.ixdevex.pengpeng.model.dao;

public class UpdateModel {
    public int id;
    public String description;// 更新描述
    /**
     * Kept as text rather than boolean, so callers decide which strings count as true;
     * forceUpdateAnyway below is held the same way.
     */
    public String forceUpdate;// 是否强制更新
    public String url;// 更新链接
    public String versionName;// 版本名
    /**
     * Stored as a string, so ordering versions by number needs the caller to parse it first;
     * compared as text, "10" sorts before "9".
     */
    public String versionCode;// 版本代码
    public String versionId;// 版本Id
    public String versionTitle;// 更新标题
    public String versionDescription;// 更新描述
    public String forceUpdateAnyway;

    public String getDescription() {
        return description;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getForceUpdateAnyway() {
        return forceUpdateAnyway;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setForceUpdateAnyway(String forceUpdateAnyway) {
        this.forceUpdateAnyway = forceUpdateAnyway;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitle = versionTitle;
    }
}
