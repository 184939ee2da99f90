/*
 * Label condition model adding gender, truth-or-dare choice and contactId to
 * PersonTopDareFemaleModel.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;

public class PersonalLabelConModel extends PersonTopDareFemaleModel {
    public int gender = 0;
    public int truthOrdare = 0;//真心话还是大冒险
    public String contactId;

}
