package com.ixdevex.pengpeng.model.personalcustom;

/**
 * A truth label that a user was given, with how many times it was given. Lists sort by that
 * count, most given first.
 */
public class PersonalUserTruLaModel implements Comparable<PersonalUserTruLaModel> {
    public int id;
    public String uid;
    public int labelId;
    public String labelName;
    public int count;
    public int gender;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public int compareTo(PersonalUserTruLaModel other) {
        return Integer.compare(other.count, count);
    }
}
