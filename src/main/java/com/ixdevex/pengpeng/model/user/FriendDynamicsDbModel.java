/*
 * Stores one frienddynamics table row: an int id and a free-form data string.
 */
package com.ixdevex.pengpeng.model.user;

import org.xutils.db.annotation.Table;

@Table(name = "frienddynamics")
public class FriendDynamicsDbModel {
    public int id;
    public String data;
}
