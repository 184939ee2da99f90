/*
 * Carries no data; its only member is an empty constructor, so receivers can react only to its
 * type.
 */
package com.ixdevex.pengpeng.model.dao;

/**
 * 个人信息更新事件
 */
public class ProfileUpdateEvent {


    public ProfileUpdateEvent() {

    }

}
