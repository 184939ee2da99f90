/*
 * Holds the views of a feed item whose pictures sit in a nested gallery list.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevex.pengpeng.R;

public class FeedListTxtPicManyHolder extends FeedListBaseHolder {

    RecyclerView recyclerView;

    public void initViews(View contentView) {
        bindViews(contentView);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.gallery_list);
        // Asks the list's parent chain not to intercept touch events, so the gallery keeps its own
        // gestures.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

    }

}
