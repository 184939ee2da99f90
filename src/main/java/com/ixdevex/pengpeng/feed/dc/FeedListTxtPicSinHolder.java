/*
 * Holds the views of a feed item that shows a single picture, after binding the shared views.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;

public class FeedListTxtPicSinHolder extends FeedListBaseHolder {

    ImageView picView;

    public void initViews(View contentView) {
        bindViews(contentView);

        picView = (ImageView) contentView.findViewById(R.id.item_single_pic_image);

    }

}
