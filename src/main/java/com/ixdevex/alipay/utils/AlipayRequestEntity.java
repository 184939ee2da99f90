/*
 * Holds the order string that AlipayAction.init checks and pay submits.
 */
package com.ixdevex.alipay.utils;

import com.ixdevex.pay.model.Entity;

public class AlipayRequestEntity<T> implements Entity<T> {
	public String aliPay;
}
