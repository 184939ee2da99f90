/*
 * Collects the filter, sort, paging and nearby-search parameters for a user search as public
 * fields with matching getters and setters. Range filters come in start and end pairs for
 * birthday, level, login time and register time, and each side can be left null on its own. No
 * field is checked, derived or linked to another, so a caller sets only the filters it needs and
 * leaves the rest null. Only pageNo has a default.
 */
package com.ixdevex.pengpeng.model.search.request;

import java.util.List;

/**
 * 搜索请求参数实体
 */
public class SearchUsercoreRequest {
    /**
     * The setters for bloodtype, horoscope and excludeLocation store the caller's array or list
     * itself, so later changes the caller makes show up in this request.
     */
    public String[] bloodtype;//血型
    /**
     * Range bounds use Integer rather than int, so an unset bound is null and can be told apart
     * from 0.
     */
    public Integer endBirthday;//结束生日
    public Integer endLevel;//结束级别
    public Integer endLoginTime;//结束登陆时长
    public Integer endRegisterTime;//结束注册时长
    public String hometown;//家乡
    public Integer[] horoscope;//星座
    /**
     * location and multilocation are independent strings; neither is derived from the other or
     * from the coordinates.
     */
    public String location;
    public String mobilephone;//手机号
    public String multilocation;
    /**
     * online is boxed, so it can be left null rather than forced to 0.
     */
    public Integer online;//是否在线
    public String orderBy;//排列方式
    /**
     * pageNo starts as the string "1", while pageSize has no default and stays null until set;
     * both are Strings, not numbers.
     */
    public String pageNo = "1";//页码
    public String pageSize;//页面大小
    public String school;//学校
    public Integer startBirthday;//开始生日
    public Integer startLevel;//开始级别
    public Integer startLoginTime;//开始登陆时长
    public Integer startRegisterTime;//开始注册时长
    public String uid;//用户id
    public String username;//用户昵称
    /**
     * 附近，所需参数
     */
    public Double geolatitude;//纬度
    /**
     * The coordinate and radius values are boxed Doubles, so each stays null until set rather than
     * reading as 0.0.
     */
    public Double geolongitude;//经度
    public Double radius;//半径
    public List<String> excludeLocation;//过滤位置
    /**
     * isGlobal is held as a String rather than a boolean.
     */
    public String isGlobal;//是否全球
    /**
     * gender is boxed like the other filters, so it stays null when unset.
     */
    public Integer gender;


    public String[] getBloodtype() {
        return bloodtype;
    }

    public Integer getEndBirthday() {
        return endBirthday;
    }

    public Integer getEndLevel() {
        return endLevel;
    }

    public Integer getEndLoginTime() {
        return endLoginTime;
    }

    public Integer getEndRegisterTime() {
        return endRegisterTime;
    }

    /**
     * Returns the stored list itself, or null if it was never set; callers that add to it change
     * this request.
     */
    public List<String> getExcludeLocation() {
        return excludeLocation;
    }

    public Integer getGender() {
        return gender;
    }

    public Double getGeolatitude() {
        return geolatitude;
    }

    public Double getGeolongitude() {
        return geolongitude;
    }

    public String getHometown() {
        return hometown;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public Integer[] getHoroscope() {
        return horoscope;
    }

    public String getIsGlobal() {
        return isGlobal;
    }

    public String getLocation() {
        return location;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getMultilocation() {
        return multilocation;
    }

    public Integer getOnline() {
        return online;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public Double getRadius() {
        return radius;
    }

    public String getSchool() {
        return school;
    }

    public Integer getStartBirthday() {
        return startBirthday;
    }

    public Integer getStartLevel() {
        return startLevel;
    }

    public Integer getStartLoginTime() {
        return startLoginTime;
    }

    public Integer getStartRegisterTime() {
        return startRegisterTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setBloodtype(String[] bloodtype) {
        this.bloodtype = bloodtype;
    }

    public void setEndBirthday(Integer endBirthday) {
        this.endBirthday = endBirthday;
    }

    public void setEndLevel(Integer endLevel) {
        this.endLevel = endLevel;
    }

    public void setEndLoginTime(Integer endLoginTime) {
        this.endLoginTime = endLoginTime;
    }

    public void setEndRegisterTime(Integer endRegisterTime) {
        this.endRegisterTime = endRegisterTime;
    }

    public void setExcludeLocation(List<String> excludeLocation) {
        this.excludeLocation = excludeLocation;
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

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHoroscope(Integer[] horoscope) {
        this.horoscope = horoscope;
    }

    public void setIsGlobal(String isGlobal) {
        this.isGlobal = isGlobal;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setMultilocation(String multilocation) {
        this.multilocation = multilocation;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Passing null here drops the default page "1".
     */
    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStartBirthday(Integer startBirthday) {
        this.startBirthday = startBirthday;
    }

    public void setStartLevel(Integer startLevel) {
        this.startLevel = startLevel;
    }

    public void setStartLoginTime(Integer startLoginTime) {
        this.startLoginTime = startLoginTime;
    }

    public void setStartRegisterTime(Integer startRegisterTime) {
        this.startRegisterTime = startRegisterTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
