/*
 * Shows album images as a grid of square thumbnails, each with a badge for its selection order.
 * Taps are not handled here; they are passed to the owning screen as Handler messages. Thumbnails
 * are read synchronously from ImageCacheManager. The badge shows selectOrder when it is positive
 * and a grey check otherwise. Tapping the picture posts message 4 with the item, and tapping the
 * badge or the check area posts message 5, so all selection logic stays with the Handler's owner.
 * The Context must be a BaseActivity, because its screen width sizes each cell.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;

import java.util.List;

/**
 * 相册图片网格适配器
 *
 */
public class AlbumGridAdapter extends BaseAdapter {
    Context context;
    List<ImageItem> items;
    /**
     * Receives every click message. It must not be null, since each listener calls it directly.
     */
    Handler handler;

    public AlbumGridAdapter(Context context, List<ImageItem> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_album_grid, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_image_grid_image);
            holder.orderView = (TextView) convertView.findViewById(R.id.item_image_grid_order); // 选择顺序View
            holder.checkView = convertView.findViewById(R.id.item_image_grid_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ImageItem item = items.get(position);
        // Stores the full image path on the view, kept apart from the thumbnail path used for
        // display.
        holder.thumbnail.setTag(item.imagePath);
        // An item with no thumbnail path gets a cleared image, which also wipes whatever a
        // recycled cell showed before.
        if (TextUtils.isEmpty(item.thumbnailPath)) {
            holder.thumbnail.setImageBitmap(null); // show nothing if image is not exist.
        } else {
            Bitmap thumbnail = ImageCacheManager.getInstance().loadFile(item.thumbnailPath);
            holder.thumbnail.setImageBitmap(thumbnail);
        }

        // For example, the third image picked has selectOrder 3 and shows "3" on the yellow round
        // background. Zero or less counts as unselected and shows the grey check with no text.
        if (item.selectOrder > 0) {
            holder.orderView.setBackgroundResource(R.drawable.shape_round_yellow_bg);
            holder.orderView.setText(String.valueOf(item.selectOrder));
        } else {
            holder.orderView.setBackgroundResource(R.drawable.check_grey);
            holder.orderView.setText("");
        }

        // Each cell is a square one third of the screen width minus 4 pixels; on a 1080-pixel-wide
        // screen that is 1080 / 3 - 4 = 356 pixels per side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUiUtils.getScreenWidth((BaseActivity) context) / 3 - 4, CommonUiUtils.getScreenWidth((BaseActivity) context) / 3 - 4);
        holder.thumbnail.setLayoutParams(params);

        // Listeners are set again on every bind, so a recycled cell reports the position it now
        // shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendMessage(handler.obtainMessage(4, items.get(position)));
            }
        });

        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendMessage(handler.obtainMessage(5, items.get(position)));
            }
        });

        // The check area posts the same message as the badge, so tapping either one has the same
        // effect.
        holder.checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handler.sendMessage(handler.obtainMessage(5, items.get(position)));
            }
        });

        return convertView;
    }

    class Holder {
        private ImageView thumbnail;
        private TextView orderView;
        private View checkView;
    }
}
