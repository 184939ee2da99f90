/*
 * Extends NewVisitorModel's stored row with private display fields that are set and read only
 * through plain accessors. It adds no logic, so this class never keeps the inherited long time and
 * the separate timeStr string in step.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;

public class VisitModel extends NewVisitorModel {
    private String age;
    private String avater;
    private String cell;
    private String dis;
    /**
     * setFtype stores any int with no range check.
     */
    private int ftype;
    /**
     * Gender is held as the ProfileModel.Gender enum, unlike the String gender in the stored chat
     * models; VisitorInfoModel.getSex yields this enum type when converting.
     */
    private ProfileModel.Gender gender;
    private String name;
    private String timeStr;

    public String getAvater() {
        return this.avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public ProfileModel.Gender getGender() {
        return this.gender;
    }

    public void setGender(ProfileModel.Gender gender) {
        this.gender = gender;
    }

    public String getDis() {
        return this.dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getCell() {
        return this.cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getTimeStr() {
        return this.timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public int getFtype() {
        return this.ftype;
    }
}
