package com.ixdevex.pengpeng.model.v3;

/**
 * Posted on the event bus when a school is picked; the edit screen shows it.
 */
public class ProfileEditSchoolModel {
    private String school;

    public ProfileEditSchoolModel(String school) {
        this.school = school;
    }

    public String getSchool() {
        return school;
    }
}
