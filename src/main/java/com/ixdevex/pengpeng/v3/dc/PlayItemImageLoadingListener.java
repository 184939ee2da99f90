/*
 * Hides a page's placeholder image once the game image has loaded; on failure the placeholder
 * stays, because the other callbacks are left as inherited.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PlayItemImageLoadingListener extends SimpleImageLoadingListener {
    private final PlayItemDC itemDc;

    PlayItemImageLoadingListener(PlayItemDC itemDc) {
        this.itemDc = itemDc;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        itemDc.placeholderView.setVisibility(View.GONE);
    }
}
