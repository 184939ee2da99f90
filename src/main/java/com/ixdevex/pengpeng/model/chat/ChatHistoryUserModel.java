/*
 * Maps a row of the xUtils table HistoryUser with an int id, the uid, user and game info kept as
 * strings, and a spare extend column.
 */
package com.ixdevex.pengpeng.model.chat;

import org.xutils.db.annotation.Table;

@Table(name = "HistoryUser")
public class ChatHistoryUserModel {
    public int id;
    public String uid;
    public String userinfo;
    public String gameinfo;
    //扩展字段
    public String extend;

}
