/*
 * Event with no fields, so only its type carries meaning.
 */
package com.ixdevex.pengpeng.model.event;

/**
 * 更新动态资料页面头像尾标
 */

public class ProfileDecorationUpdateEvent {
    public ProfileDecorationUpdateEvent() {
    }
}
