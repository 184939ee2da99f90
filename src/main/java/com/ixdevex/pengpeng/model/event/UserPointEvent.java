/*
 * Marker event with no fields; its type is its only content.
 */
package com.ixdevex.pengpeng.model.event;

/**
 * 用户积分更新事件
 */

public class UserPointEvent {
    public UserPointEvent() {
    }
}
