/*
 * Shared page, buy type, platform and user fields for the mall list requests that extend it,
 * public and also reachable through getters and setters.
 */
package com.ixdevex.pengpeng.model.mall.request;

import com.ixdevex.pengpeng.config.UserConfigs;

public class MallBaseRequest {

    //页码	int
    public int pageNo;

    //购买方式	int
    public Integer buyType;

    //平台	int
    public Integer platform = 1;

    /**
     * Read from UserConfigs once, when the request object is built; a later change of the
     * configured user does not reach requests already created.
     */
    public String uid = UserConfigs.getUserId();

    public Integer getBuyType() {
        return buyType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public Integer getPlatform() {
        return platform;
    }

    public String getUid() {
        return uid;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
