/*
 * Holds one message-board entry for the msgboard1 table, adding sender, content, game and place
 * fields to the inherited common user fields with plain accessors. getAliasOrUsername picks the
 * name to show. getType and setType are second names for msg_type, so both accessor pairs read and
 * write one field. gender and sender_gender, and msg_time and time, are separate fields that
 * nothing here links.
 */
package com.ixdevex.pengpeng.model.user;

import android.text.TextUtils;

import org.xutils.db.annotation.Table;

@Table(name = "msgboard1")
public class MsgBoardModel extends UserBaseCommonModel {
    public String city;
    public String content;
    public String content_uri;
    public String country;
    public String flag;
    public String game_icon;
    public String game_type;
    public String gender;
    /**
     * id is a plain int with no key annotation in this class.
     */
    public int id;
    /**
     * msg_time is kept as a String, so no time format is enforced here.
     */
    public String msg_time;
    public String msg_type;
    public String sender_avatar;
    public String sender_gender;
    public String sender_name;
    public String sender_uid;
    public String time;

    /**
     * Uses the inherited alias when it is neither null nor empty, and otherwise sender_name, which
     * may itself be null. For example, alias "" with sender_name "x" gives "x".
     */
    public String getAliasOrUsername() {
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        } else {
            return sender_name;
        }
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getContent_uri() {
        return content_uri;
    }

    public String getCountry() {
        return country;
    }

    public String getFlag() {
        return flag;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getGame_type() {
        return game_type;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public String getSender_gender() {
        return sender_gender;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public String getTime() {
        return time;
    }

    /**
     * Reads msg_type, the same field that getMsg_type reads.
     */
    public String getType() {
        return msg_type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_uri(String content_uri) {
        this.content_uri = content_uri;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public void setSender_gender(String sender_gender) {
        this.sender_gender = sender_gender;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setSender_uid(String sender_uid) {
        this.sender_uid = sender_uid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Writes msg_type, so it overwrites whatever setMsg_type stored, and the reverse also holds.
     */
    public void setType(String msg_type) {
        this.msg_type = msg_type;
    }
}
