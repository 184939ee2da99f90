package com.ixdevex.pay;

import com.ixdevex.pay.model.BasePayResponseEntity;

/**
 * 支付状态回调：3 开始支付，1 成功，2 取消，-1 失败
 */
public interface PayResultCallback {
    void currentStatus(BasePayResponseEntity entity);
}
