/*
 * Holds the paging and location values of one find-funny request; the constructor sets the paging
 * and the setters fill in the rest.
 */
package com.ixdevex.pengpeng.model.v3.request;

/**
 * Page pageNo (pageSize entries) of the game dynamics near latitude/longitude (search/user/gameDynamic).
 */
public class FindFunnyRequest {
    public int pageSize;
    public int pageNo;
    public double latitude;
    public double longitude;

    public FindFunnyRequest(int pageSize, int pageNo) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    /**
     * pageNo is the only paging value with a setter, so pageSize stays as the constructor set it.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
