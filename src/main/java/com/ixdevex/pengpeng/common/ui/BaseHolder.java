package com.ixdevex.pengpeng.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base of the list rows' view holders kept as the row's tag: the row's content layout, its
 * divider and its medal views, which CommonUiUtils styles by position.
 */
public class BaseHolder {

    public LinearLayout contentLayout;

    public View divider;

    public LinearLayout medalLayout;

    public ImageView medalView;
}
