/*
 * Holds the views of one home item, found in setView, and lets the caller change that item's
 * vertical spacing.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class HomeHolder extends BaseHolder {
    public TextView titleView;
    public ImageView iconView;
    public LinearLayout container;
    public ImageView badgeView;


    public HomeHolder(View view) {
        super(view);
    }

    public HomeHolder(){

    }


    /**
     * 设置容器的上下外边距
     */
    public void setVerticalMargins(int top, int bottom) {
        // Needs setView first so container is set, and the container's parent must be a
        // RelativeLayout or this cast fails; left and right margins are left as they were.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        container.setLayoutParams(layoutParams);

    }

    @Override
    public void setView(View view) {
        container = (LinearLayout) view.findViewById(R.id.home_item_container_view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        iconView = (ImageView) view.findViewById(R.id.im_icon);
        badgeView = (ImageView) view.findViewById(R.id.im_badge);
    }
}
