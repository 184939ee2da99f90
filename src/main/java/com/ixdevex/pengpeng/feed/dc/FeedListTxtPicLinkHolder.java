/*
 * Holds the views of a feed item that shows a link card, and switches its detail section.
 * setDetailVisible first binds the shared views, then looks up the link views and assigns them, so
 * these fields are set only once it has run, then shows the detail layout and tag when isLoading
 * is true and hides them with GONE when false.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;

public class FeedListTxtPicLinkHolder extends FeedListBaseHolder {

    LinearLayout linkLayout;
    TextView titleView;
    TextView summaryView;
    ImageView thumbnail;
    NetworkImageView networkImage;
    TextView tagView;
    TextView extraText;

    LinearLayout detailLayout;

    public void setDetailVisible(View contentView, boolean isLoading) {
        bindViews(contentView);

        summaryView = (TextView) contentView.findViewById(R.id.text);
        tagView = (TextView) contentView.findViewById(R.id.tag);
        detailLayout = (LinearLayout) contentView.findViewById(R.id.l_ll_detail);
        linkLayout = (LinearLayout) contentView.findViewById(R.id.ll_linker_info);
        titleView = (TextView) contentView.findViewById(R.id.textview_description);
        thumbnail = (ImageView) contentView.findViewById(R.id.imageview_icon);
        extraText = (TextView) contentView.findViewById(R.id.textview_title);
        networkImage = (NetworkImageView) contentView.findViewById(R.id.networkimageview);

        // A layout lacking either view keeps its visibility unchanged.
        if (detailLayout != null && tagView != null) {
            if (isLoading) {
                detailLayout.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.VISIBLE);


            } else {

                detailLayout.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);


            }

        }
    }
}
