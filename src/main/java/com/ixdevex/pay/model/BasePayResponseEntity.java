/*
 * Carries the status code that AlipayAction sets and hands to the callback.
 */
package com.ixdevex.pay.model;

/**
 * 支付返回的基础实体类
 * 
 * 
 */
public class BasePayResponseEntity<T extends Entity> implements Entity<T> {

	public int status;

}
