package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Table;

/**
 * A dare label of the personal game set, matched on gender and labelId.
 */
@Table(name = "gameDareLabel")
public class PersonDareLabelModel {
    public int id;
    public int labelId;
    public String labelName;
    public int gender;

    public String getLabelName() {
        return labelName;
    }
}
