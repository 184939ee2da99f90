/*
 * Shows picked images as a fixed number of slots. getItemCount returns itemCount, not the list
 * size, so slots past the end of items are hidden. Each shown slot tags its check-mark view twice:
 * with the ImageItem under R.id.up_checkmark, which imageCallback compares against the loaded URL,
 * and with the position under the plain tag, for the shared click listener. BitmapCache loads the
 * thumbnail or full path and calls back when done.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.BitmapCache;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;

public class FeedSelectPicCheckedAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;
    private ArrayList<ImageItem> items;
    private View.OnClickListener itemClickListener;
    BitmapCache bitmapCache;
    /**
     * Ten slots by default.
     */
    private int itemCount = 10;

    /**
     * The bitmap is applied only when the item tagged on the view still has the URL in params[0],
     * so a recycled view ignores a late result for another image. A null bitmap shows a fallback
     * drawable.
     */
    BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {

            if (imageView != null) {
                // The callback accepts params[0] matching either the thumbnail or the full path of
                // the tagged item.
                String url = (String) params[0];
                Object tagged = imageView.getTag(R.id.up_checkmark);
                if (url != null && tagged instanceof ImageItem
                        && (url.equals(((ImageItem) tagged).imagePath) || url.equals(((ImageItem) tagged).thumbnailPath))) {
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.btn_selected);

                    } else {
                        imageView.setImageBitmap(bitmap);
                    }

                } else {
                    LogInfo.log("callback, bmp not match");
                }

            } else {
                LogInfo.log("callback, bmp null");
            }
        }
    };

    public FeedSelectPicCheckedAdapter(BaseActivity activity, ArrayList<ImageItem> items) {
        this.activity = activity;
        this.items = items;
        bitmapCache = new BitmapCache();
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.activity_feed_inner_pic_select_item, null);
        return new ViewHolder(view);
    }

    /**
     * The new count takes effect on the next refresh of the list; no refresh is triggered here.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void bindItem(ViewHolder holderC, final int position) {
        // With 3 items and 10 slots, positions 0 to 2 show pictures and 3 to 9 are hidden.
        if (items.size() > position) {
            ImageItem imageItem =  items.get(position);

            holderC.checkMarkView.setVisibility(View.VISIBLE);

            // Set before loading so the callback can check the result against this item.
            holderC.checkMarkView.setTag(R.id.up_checkmark, imageItem);
            bitmapCache.displayImage(holderC.checkMarkView, imageItem.thumbnailPath, imageItem.imagePath, imageCallback);

            holderC.checkMarkView.setOnClickListener(itemClickListener);
            // The plain tag is separate from the keyed tag above, so the listener can read the
            // position without losing the item.
            holderC.checkMarkView.setTag(Integer.valueOf(position));
        } else {
            holderC.checkMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Caches the picture and check-mark views of one slot.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkMarkView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.grid_item_image_view);
            checkMarkView = (ImageView) itemView.findViewById(R.id.up_checkmark);

        }
    }
}
