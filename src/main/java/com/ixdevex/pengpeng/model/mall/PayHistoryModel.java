/*
 * Records one payment in the payHistory table via xUtils, keyed on id, while equals and hashCode
 * identify a payment by its orderId string instead.
 */
package com.ixdevex.pengpeng.model.mall;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

@Table(name = "payHistory")
public class PayHistoryModel {
    /**
     * 点数
     */
    public String point;
    /**
     * 支付方式
     */
    public int buyMode;
    @Id
    public int id;
    /**
     * 订单id
     */
    public String orderId;
    /**
     * 支付渠道
     */
    public String channel;
    /**
     * 消费类型
     */
    public int consumeType;
    /**
     * 购买商品id
     */
    public int productId;

    /**
     * 交易状态
     */
    public int tradeStatus;

    /**
     * 购买商品名称
     */
    public String productName;
    /**
     * 购买金额
     */
    public int money;

    public String createTime;

    public String updateTime;
    public String startTime;


    /**
     * True only when both orderIds are non-null and equal, so two rows with the same orderId but
     * different ids count as one payment; o is cast directly and must be a PayHistoryModel.
     */
    @Override
    public boolean equals(Object o) {
        PayHistoryModel model = (PayHistoryModel) o;
        return this.orderId != null && model.orderId != null && this.orderId.equals(model.orderId);
    }

    @Override
    public int hashCode() {
        // A null orderId hashes to 0.
        return orderId != null ? orderId.hashCode() : 0;
    }
}
