/*
 * Holds the views shared by chat message rows: thumbnail, progress bar, avatar, text, picture and
 * icon. bindViews fills only the thumbnail and the progress bar from a row layout.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class BaseChatHolder extends BaseHolder {
    public ImageView thumbnailView;
    public ProgressBar progressBar;
    public NetworkImageView avatarView;

    public TextView textView;
    public NetworkImageView pictureView;
    public ImageView iconView;

    public void bindViews(View view) {
        // If a lookup or cast throws, the error is printed and ignored, and the fields keep the
        // values they had.
        try {
            thumbnailView = (ImageView) view.findViewById(R.id.itemThumbnailView);
            progressBar = (ProgressBar) view.findViewById(R.id.itemProgressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initTextView(TextView textView) {
        this.textView = textView;
    }
}
