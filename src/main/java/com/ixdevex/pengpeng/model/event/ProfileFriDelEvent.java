/*
 * Event carrying one uid string in delUid, set by its constructor.
 */
package com.ixdevex.pengpeng.model.event;

/**
 * 动态资料页面，删除好友成功
 */
public class ProfileFriDelEvent {
    public String delUid;

    public ProfileFriDelEvent(String uid) {
        delUid = uid;
    }
}
