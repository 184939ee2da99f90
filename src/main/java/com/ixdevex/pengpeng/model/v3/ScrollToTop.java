package com.ixdevex.pengpeng.model.v3;

/**
 * 事件，滚动到顶部
 */

public class ScrollToTop {
}
