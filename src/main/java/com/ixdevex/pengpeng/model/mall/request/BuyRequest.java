/*
 * Purchase request carrying item id, item type and user UID; it does not extend MallBaseRequest,
 * so uid has no default and stays null until setUid is called.
 */
package com.ixdevex.pengpeng.model.mall.request;

public class BuyRequest {

    //商品id	int 物品ID
    public Integer consumeId;

    //商品类型	int
    public Integer consumeType;

    //用户UID	string 	用户UID
    public String uid;

    public Integer getConsumeId() {
        return consumeId;
    }

    public Integer getConsumeType() {
        return consumeType;
    }

    public String getUid() {
        return uid;
    }

    public void setConsumeId(Integer consumeId) {
        this.consumeId = consumeId;
    }

    public void setConsumeType(Integer consumeType) {
        this.consumeType = consumeType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
