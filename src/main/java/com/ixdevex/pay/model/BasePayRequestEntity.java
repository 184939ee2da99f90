package com.ixdevex.pay.model;

import android.app.Activity;

/**
 * 支付请求基类
 * 
 * 
 */
public class BasePayRequestEntity<T> implements Entity<T> {
	/**
	 * 请求支付时的activity
	 */
	public Activity activity;

	/**
	 * 请求支付时的参数
	 */
	public String payInfo;
	/**
	 * 支付参数实体类
	 */
	public Entity payEntity;
}
