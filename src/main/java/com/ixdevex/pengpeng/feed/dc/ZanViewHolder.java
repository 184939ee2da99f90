/*
 * Holds one like row's avatar and text views, kept as the row's tag.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ZanViewHolder {

	NetworkImageView avatarView;
	TextView likeView;
}
