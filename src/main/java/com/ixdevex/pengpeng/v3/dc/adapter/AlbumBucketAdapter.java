/*
 * Lists album buckets one per row, showing each bucket's name, its image count in parentheses, a
 * highlight strip when the bucket is selected, and a round thumbnail from its first image. Each
 * row view keeps a Holder in its tag, so a recycled row skips the inflate and view lookups. The
 * adapter holds the caller's list by reference, so the caller changes that list and then notifies
 * the adapter.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.List;

/**
 * 相册Bucket数据适配器
 *
 */
public class AlbumBucketAdapter extends BaseAdapter {
    Context context;
    List<ImageBucket> buckets;

    public AlbumBucketAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return buckets != null ? buckets.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A null convertView means there is no recycled row yet, so one is inflated and its child
        // views are cached in the tag for later calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_album_bucket, null);
            holder.colorView = convertView.findViewById(R.id.bucket_color_view);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_image_grid_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.bucket_name);
            holder.countView = (TextView) convertView.findViewById(R.id.bucket_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ImageBucket bucket = buckets.get(position);

        // A bucket with 12 images shows "(12)".
        holder.countView.setText("(" + bucket.count + ")");
        // Both branches set the strip's background, so a recycled row loses the highlight of the
        // bucket it showed before.
        if (bucket.selected) {
            holder.colorView.setBackgroundColor(context.getResources().getColor(R.color.deep_yellow_color));
        } else {
            holder.colorView.setBackgroundResource(R.drawable.common_selector_half_transparency_default);
        }

        holder.nameView.setText(bucket.bucketName);

        // The first image's thumbnail stands for the whole bucket. An empty bucket clears the
        // image so a recycled row does not keep another bucket's picture.
        if (bucket.imageItems != null && bucket.imageItems.size() > 0) {
            String imagePath = bucket.imageItems.get(0).thumbnailPath;
            ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.thumbnail, ImageLoaderPP.toFileUri(imagePath), R.drawable.picture_default_bg);
        } else {
            holder.thumbnail.setImageBitmap(null);
            LogInfo.print("no images in bucket " + bucket.bucketName);
        }

        return convertView;
    }

    class Holder {
        private View colorView;
        private ImageView thumbnail;
        private TextView nameView;
        private TextView countView;
    }
}
