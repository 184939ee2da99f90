/*
 * Carries the user id plus optional coordinates and a location string for an area-based request;
 * only uid is set at construction.
 */
package com.ixdevex.pengpeng.model.search.request;

/**
 * 地区推荐RequestModel
 */
public class SearchAreaHotRequest {

    /**
     * Boxed Doubles let an unknown position stay null instead of reading as 0.0 degrees.
     */
    public Double geolatitude;
    public Double geolongitude;
    public String location;
    public String uid;

    /**
     * Coordinates and location stay null until their setters are called.
     */
    public SearchAreaHotRequest(String uid) {
        this.uid = uid;
    }

    public Double getGeolatitude() {
        return geolatitude;
    }

    public Double getGeolongitude() {
        return geolongitude;
    }

    public String getLocation() {
        return location;
    }

    public String getUid() {
        return uid;
    }

    public void setGeolatitude(Double geolatitude) {
        this.geolatitude = geolatitude;
    }

    public void setGeolongitude(Double geolongitude) {
        this.geolongitude = geolongitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
