package com.ixdevex.pengpeng.model.v3;

/**
 * Posted on the event bus when a work is picked; the edit screen shows it.
 */
public class ProfileEditWorkModel {
    private String work;

    public ProfileEditWorkModel(String work) {
        this.work = work;
    }

    public String getWork() {
        return work;
    }
}
