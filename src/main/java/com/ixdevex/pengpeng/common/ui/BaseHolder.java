package com.ixdevex.pengpeng.common.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.v3.base.BaseMedalHolder;

/**
 * Base of the list rows' view holders kept as the row's tag: the row's content layout, its
 * divider and its medal views (the medal icon and its visibility come from BaseMedalHolder), which
 * CommonUiUtils styles by position.
 */
public class BaseHolder extends BaseMedalHolder {

    public LinearLayout contentLayout;

    public View divider;

    public LinearLayout medalLayout;
}
