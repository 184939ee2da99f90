/*
 * Holder of public fields with no behaviour; amount, money and configId are ints, while the two
 * time fields are kept as strings.
 */
package com.ixdevex.pengpeng.model.dao;

public class RechargeDiamondModel {
    public int amount;
    public int money;
    public String createTime;
    public String updateTime;
    public String icon;
    public String name;
    public int configId; // 计费点id
}
