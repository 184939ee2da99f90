/*
 * Marker type for WeChat payment results; it adds no fields to Entity.
 */
package com.ixdevex.weixin;

import com.ixdevex.pay.model.Entity;

public class WeixinResultEntity<T> implements Entity<T> {
}
