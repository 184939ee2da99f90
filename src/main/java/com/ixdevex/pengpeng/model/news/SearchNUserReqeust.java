/*
 * Nearby-user search request built from a longitude and latitude, an optional gender and a list of
 * field names, serialized with fastjson; pageNum is kept out of the JSON and advances each time it
 * is read.
 */
package com.ixdevex.pengpeng.model.news;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SearchNUserReqeust {
    public Double geolongitude;
    public Double geolatitude;
    @JSONField(serialize = false)
    public int pageNum = 0;
    public Integer gender;
    public List<String> fieldList = new ArrayList<>();

    public Integer getGender() {
        return gender;
    }

    /**
     * Returns the current page and then increments it: on a fresh request the first call gives 0,
     * the next 1; setPageNum restarts the count.
     */
    public int getPageNum() {
        return pageNum++;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setGeolatitude(Double geolatitude) {
        this.geolatitude = geolatitude;
    }

    public void setGeolongitude(Double geolongitude) {
        this.geolongitude = geolongitude;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
