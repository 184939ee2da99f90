package com.ixdevex.pengpeng.model.v3;

/**
 * 事件，搜索UI刷新
 */

public class SearchGlobleRefreshEvent {
}
