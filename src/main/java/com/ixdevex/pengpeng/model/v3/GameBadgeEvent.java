package com.ixdevex.pengpeng.model.v3;

/**
 * 游戏红点
 */
public class GameBadgeEvent {

}
