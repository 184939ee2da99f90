/*
 * Represents a profile decoration the user has bought, reduced to its decorationId, which
 * getModelId also returns.
 */
package com.ixdevex.pengpeng.model.mall;

/**
 * 主页背景 用户已经购买的列表
 */

public class ProfileDecorationHasBuyModel extends PerSettingChildModel {

    public String decorationId;

    @Override
    public String getModelId() {
        return decorationId;
    }

    public String getDecorationId() {
        return decorationId;
    }

    public void setDecorationId(String decorationId) {
        this.decorationId = decorationId;
    }
}
