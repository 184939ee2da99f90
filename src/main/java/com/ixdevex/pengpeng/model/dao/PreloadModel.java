package com.ixdevex.pengpeng.model.dao;

import org.xutils.db.annotation.Table;

/**
 * Version of one preloaded data set (versionName), compared with the server's to decide
 * whether to fetch it again.
 */
@Table(name = "preload")
public class PreloadModel {
    public int id;
    public String versionName;
    public String versionValue;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionValue() {
        return versionValue;
    }

    public void setVersionValue(String versionValue) {
        this.versionValue = versionValue;
    }
}
