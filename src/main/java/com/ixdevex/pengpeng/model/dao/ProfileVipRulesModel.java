/*
 * Holder of six public String fields with no behaviour, filled and read by direct field access.
 */
package com.ixdevex.pengpeng.model.dao;

public class ProfileVipRulesModel {
    public String description;
    public String point;
    public String duration;
    public String consumeId;
    public String buyRuleName;
    public String icon;
}
