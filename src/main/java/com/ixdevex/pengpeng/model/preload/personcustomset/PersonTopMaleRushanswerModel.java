/*
 * Holds one row of the gameRushAnswerTopMale table for xUtils; the fields are public and only some
 * of them have accessors.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

/**
 * One entry of the rush-answer top list: the user, the category and its name.
 */
@Table(name = "gameRushAnswerTopMale")
public class PersonTopMaleRushanswerModel {
    public int id;
    public String uid;
    public String name;
    public String img;
    /**
     * gender is kept as text here, unlike the int gender of the label models.
     */
    public String gender;
    /**
     * category is an int key, and categoryName holds its shown name.
     */
    public int category;
    public String categoryName;

    public String getUid() {
        return uid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCategory() {
        return category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
