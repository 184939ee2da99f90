/*
 * Statistics request fields; dv starts as "Android", while uid and ct start null.
 */
package com.ixdevex.pengpeng.model.dao.request;

public class StatisticsRequestModel {
    public String dv = "Android";
    public String uid;//用户Id
    public String ct;

}
