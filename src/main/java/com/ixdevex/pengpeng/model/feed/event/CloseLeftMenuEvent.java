package com.ixdevex.pengpeng.model.feed.event;

/**
 * 关闭侧滑菜单事件
 */
public class CloseLeftMenuEvent {
}
