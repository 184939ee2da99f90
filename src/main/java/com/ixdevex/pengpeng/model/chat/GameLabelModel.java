/*
 * A plain holder for one label offered with a game result: two integer ids, a name, a gender and
 * an added flag, each read and written through its own accessor with no checks.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.dao.ProfileModel;

/**
 * 喝酒游戏结果里面的label一组
 */
public class GameLabelModel {
    private int labelId;
    private String labelName;
    private int id;
    private ProfileModel.Gender gender;
    private boolean isAdded;        //标签是否已经被添加了

    public ProfileModel.Gender getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * isAdded starts false, so a new label counts as not yet added until setAdded(true) is called.
     */
    public void setAdded(boolean added) {
        isAdded = added;
    }

    public void setGender(ProfileModel.Gender gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }


}
