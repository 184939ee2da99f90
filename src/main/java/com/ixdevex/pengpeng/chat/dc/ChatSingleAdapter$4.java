/*
 * Volley image listener that shows a loaded bitmap and reports it to
 * ChatSingleAdapter.onBitmapLoaded, falling back to a fixed drawable on error or when no bitmap is
 * available.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ChatSingleAdapter$4 implements ImageLoader.ImageListener {
    final ImageView imageView;

    ChatSingleAdapter$4(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.imageView.setImageResource(2130838699);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        Bitmap bitmap = container.getBitmap();
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
            ChatSingleAdapter.onBitmapLoaded(this.imageView, bitmap);
        } else {
            this.imageView.setImageResource(2130838699);
        }
    }
}
