package com.ixdevex.pengpeng.model.v3.request;

/**
 * Adds the player's description of the word to the base fields.
 */
public class SpyDescUploadRequest extends SpyBaseRequest {

    public String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
