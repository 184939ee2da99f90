package com.ixdevex.pengpeng.model.mall;

/**
 * 购买规则：一个商品的一种购买方式（时长、积分、vip积分、商品记录ID），字段都在 DecorateBaseModel 里
 */
public class BuyruleModel extends DecorateBaseModel {
}
