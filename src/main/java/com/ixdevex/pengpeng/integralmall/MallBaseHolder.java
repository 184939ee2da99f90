/*
 * Holds the views of one list row with two cells, each having a frame, image, tag label and an
 * expiry bar with its text; BubblesAdapter.findHolderViews fills these fields.
 */
package com.ixdevex.pengpeng.integralmall;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class MallBaseHolder {
    public FrameLayout firstLayout;
    public FrameLayout secondLayout;
    public NetworkImageView firstImage;
    public NetworkImageView secondImage;
    public TextView firstTag;
    public TextView secondTag;
    public TextView firstExpireText;
    public TextView secondExpireText;
    public LinearLayout secondExpireBar;
    public LinearLayout firstExpireBar;
}
