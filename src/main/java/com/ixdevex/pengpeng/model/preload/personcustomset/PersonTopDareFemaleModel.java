package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

/**
 * One entry of a top list of the truth-or-dare game: the user, the label and how often it was given.
 * The top-list tables of both games and genders share these columns.
 */
@Table(name = "gameDareTopFemale")
public class PersonTopDareFemaleModel {
    public int id;
    public String uid;
    public String name;
    public String img;
    public int labelId;
    public String labelName;
    public String total;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getTotal() {
        return total;
    }
}
