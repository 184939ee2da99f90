package com.ixdevex.pay.model;

/**
 * 支付实体的标记接口：请求和返回的实体类都实现它
 */
public interface Entity<T> {
}
