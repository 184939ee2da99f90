/*
 * Bought chat background record on PerSettingChildModel; getModelId returns the public
 * backgroundId field, which stays null until set.
 */
package com.ixdevex.pengpeng.model.mall;

public class ChatGroundHasBuyModel extends PerSettingChildModel {
    /**
     * 进行“使用”/"已使用"操作时，需用到的背景ID
     */
    public String backgroundId;

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    @Override
    public String getModelId() {
        return backgroundId;
    }
}
