/*
 * One per-category statistic record for a game type and subcategory, with right, total and
 * updateTime kept as strings as received; it derives nothing and offers only plain getters and
 * setters.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

public class PerRaCateStatisticModel extends BaseModel {
    /**
     * id has no getter or setter, unlike every other field, so callers read and write it directly.
     */
    public int id;
    public String category;
    public String right;
    public String updateTime;
    public String total;
    public String gameType;
    public String subCategory;

    public String getCategory() {
        return category;
    }

    public String getGameType() {
        return gameType;
    }

    public String getRight() {
        return right;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getTotal() {
        return total;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void parseJson(Json json) {

    }

    @Override
    public Json toJson() {
        return null;
    }
}
