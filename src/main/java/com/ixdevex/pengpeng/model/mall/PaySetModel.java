/*
 * Pairs an order id and payment channel with parameters of type T.
 */
package com.ixdevex.pengpeng.model.mall;

public class PaySetModel<T> {
    public String channel;
    public String orderId;
    public T payParams;
}
