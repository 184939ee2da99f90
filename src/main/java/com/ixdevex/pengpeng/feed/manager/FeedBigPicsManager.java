/*
 * Drives the large-picture viewer: creates FeedBigPicsDC and, on message 100, hands it the Bitmap
 * carried in msg.obj together with msg.arg1.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedBigPicsDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class FeedBigPicsManager extends BaseManager{

    public FeedBigPicsDC feedBigPicsDC;

    public FeedBigPicsManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        feedBigPicsDC = new FeedBigPicsDC(this, inflater, container);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // msg.obj must be a Bitmap or null, or the cast throws; arg1 is passed through
                // unchanged.
                feedBigPicsDC.showBitmap((Bitmap) msg.obj, msg.arg1);
                break;
        }
    }
}
