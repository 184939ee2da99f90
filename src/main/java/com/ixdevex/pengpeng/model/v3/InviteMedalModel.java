/*
 * Holds a hasInviteMedal string and a list of InviteFriMedalModel users.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class InviteMedalModel {
    public String hasInviteMedal;
    public List<InviteFriMedalModel> users;

}
