/*
 * Cached snapshot of a character entry for a user: image, name, likely and unlikely rates, type,
 * star flag and a list of integer rates, with the owning uid, user name and gender. It holds no
 * logic beyond getters and setters, and gender is a string here, unlike the int gender in
 * PersonalCategoryModel.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.List;

public class PersonalChaCacheModel extends BaseModel {
    public String img;
    public String name;

    /**
     * Starts at -1 rather than 0 until setLikelyRate assigns a value; unlikeLyRate has no such
     * default and starts at 0.
     */
    public float likelyRate = -1;

    public float unlikeLyRate;
    public int id;
    public int type;
    /**
     * setRates stores the given list itself and getRates returns that same reference, so changes
     * by either holder are shared; null until set.
     */
    public List<Integer> rates;
    public int isstar = 0;

    public String uid;

    public String userName;  //用户名称

    public String gender;

    @Override
    public void parseJson(Json json) {

    }

    @Override
    public Json toJson() {
        return null;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIsstar() {
        return isstar;
    }

    public float getLikelyRate() {
        return likelyRate;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getRates() {
        return rates;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public float getUnlikeLyRate() {
        return unlikeLyRate;
    }

    public String getUserName() {
        return userName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsstar(int isstar) {
        this.isstar = isstar;
    }

    public void setLikelyRate(float likelyRate) {
        this.likelyRate = likelyRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRates(List<Integer> rates) {
        this.rates = rates;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnlikeLyRate(float unlikeLyRate) {
        this.unlikeLyRate = unlikeLyRate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
