package com.ixdevex.pengpeng.model.v3;

/**
 * 更多小红点
 */
public class MoreBadgeEvent {

}
