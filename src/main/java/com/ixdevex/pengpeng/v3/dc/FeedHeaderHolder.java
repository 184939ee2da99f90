/*
 * Inflates the feed header layout and keeps its avatar, title, subtitle, media frame, action area,
 * button and root frame in public fields, so callers can fill them directly. The fields are null
 * until inflateView runs, and each call replaces them with views from a new inflation.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class FeedHeaderHolder {

    public ImageView avatarView;
    public TextView titleText;
    public TextView subtitleText;

    public FrameLayout mediaFrame;
    public LinearLayout actionLayout;
    public Button actionButton;

    public FrameLayout rootFrame;

    public View inflateView(Context context) {
        // With a null parent, the root's layout params from XML are not applied until the returned
        // view is added to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.feed_header, null);

        rootFrame = (FrameLayout) view.findViewById(R.id.feed_header_layout);
        avatarView = (ImageView) view.findViewById(R.id.feed_header_avatar);
        titleText = (TextView) view.findViewById(R.id.feed_header_title);
        subtitleText = (TextView) view.findViewById(R.id.feed_header_subtitle);

        mediaFrame = (FrameLayout) view.findViewById(R.id.feed_header_media_frame);
        actionLayout = (LinearLayout) view.findViewById(R.id.feed_header_action_layout);
        actionButton = (Button) view.findViewById(R.id.feed_header_action_button);

        return view;
    }
}
