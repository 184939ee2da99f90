package com.ixdevex.pengpeng.model.v3;

/**
 * 事件，更新主页背景图片
 */

public class ProfileBgUpdateEvent {
}
