/*
 * Sets up the feed-detail picture page by creating its FeedDetailPicsDC with this manager, the
 * inflater and the container; it defines no handleMessage of its own.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedDetailPicsDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class FeedDetailPicsManager extends BaseManager {

    public FeedDetailPicsDC feedDetailPicsDC;

    public FeedDetailPicsManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        feedDetailPicsDC = new FeedDetailPicsDC(this, inflater, container);
    }
}
