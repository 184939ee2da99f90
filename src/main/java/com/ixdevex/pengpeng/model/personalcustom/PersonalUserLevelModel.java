/*
 * A user's level record for one type, identified by typeid and typeName, with quantity and upgrade
 * time as text, mapped by xUtils to a database table. Every field has plain getters and setters
 * and nothing is derived.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import org.xutils.db.annotation.Table;

/**
 * Renaming this table makes xUtils read and write a different table than rows already saved under
 * userGameLevel.
 */
@Table(name = "userGameLevel")
public class PersonalUserLevelModel extends BaseModel {

    public int id;
    public int level;

    public String uid;

    public int quantity;
    public int typeid;

    public String typeName;

    public String upgradeTime;

    @Override
    public void parseJson(Json json) {

    }
    @Override
    public Json toJson() {
        return null;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getUid() {
        return uid;
    }

    public String getUpgradeTime() {
        return upgradeTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpgradeTime(String upgradeTime) {
        this.upgradeTime = upgradeTime;
    }
}
