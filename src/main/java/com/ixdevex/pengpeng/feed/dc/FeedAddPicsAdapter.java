/*
 * Displays the picture strip of the post editor from a list the caller owns and changes, so items
 * are read at bind time. Each entry is drawn either as the add tile, when imageId is "-100", or as
 * a picture loaded through BitmapCache. The clickable layout of each tile is tagged with its
 * position and wired to the listener from setOnItemClickListener. The picture view is tagged with
 * its image path, and the load callback checks that tag before drawing.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.BitmapCache;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.List;

public class FeedAddPicsAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<ImageItem> items;

	/**
	 * Assigned in each holder's constructor, so every bind uses whichever instance was set last.
	 */
	BitmapCache bitmapCache;
	private View.OnClickListener itemClickListener;
	private int maxPicCount = 10;


	public FeedAddPicsAdapter(Context contex, List<ImageItem> item) {

		this.items = item;
		this.context = contex;

	}

	public FeedAddPicHolder createPicHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.feed_pics_item, null);
		return new FeedAddPicHolder(view);
	}


	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void bindPicHolder(FeedAddPicHolder holder, int position) {

		// A position past the end of the list is skipped.
		if (items == null || items.size() <= position) {
			return;
		}
		final ImageItem possionImageItem = items.get(position);
		// Tags are set only when a listener is registered, and the load callback draws only when
		// the view's tag equals the loaded path.
		if (itemClickListener != null) {
			holder.selectLayout.setTag(position);
			holder.selectLayout.setOnClickListener(itemClickListener);
			holder.picImage.setTag(possionImageItem.imagePath);
		}
		
		// Entries with no id, or with any id other than "-100", are shown as pictures; the add
		// tile shows its icon and hides the picture view.
		if (TextUtils.isEmpty(possionImageItem.imageId)) {
			holder.picImage.setVisibility(View.VISIBLE);
			bitmapCache.displayImage(holder.picImage, possionImageItem.thumbnailPath , possionImageItem.imagePath, imageCallback);
			holder.addIcon.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.VISIBLE);
		} else if (possionImageItem.imageId.equals("-100")) {
			holder.picImage.setBackgroundResource(R.drawable.common_add);
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.picImage.setVisibility(View.GONE);
		} else {
			holder.addIcon.setVisibility(View.GONE);
			holder.picImage.setVisibility(View.VISIBLE);
			bitmapCache.displayImage(holder.picImage, possionImageItem.thumbnailPath , possionImageItem.imagePath, imageCallback);
		}
	}
	

	
	class FeedAddPicHolder extends RecyclerView.ViewHolder {
		public ImageView picImage;
		public LinearLayout selectLayout;
		public ImageView addIcon;

		public FeedAddPicHolder(View itemView) {
			super(itemView);
			picImage = (ImageView) itemView.findViewById(R.id.pics_item_image);
			selectLayout = (LinearLayout) itemView.findViewById(R.id.interested_action);
			addIcon = (ImageView) itemView.findViewById(R.id.icon_add_pic);
			bitmapCache = new BitmapCache();
		}
	}

	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {

		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null) {
				// params[0] is compared, as a path, with the view's tag, so a view that has been
				// rebound to another image ignores a late bitmap.
				String path = (String) params[0];
				if (path != null && path.equals(imageView.getTag())) {
					// A failed load shows a placeholder image instead.
					if (bitmap == null) {
						imageView.setImageResource(R.drawable.common_lodingimg);
					} else {
						imageView.setImageBitmap(bitmap);
					}
				}else{
					LogInfo.log("callback, bmp not match");
				}
			} else {
				LogInfo.log("callback, bmp null");
			}
		}
	};

	@Override
	public int getItemCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindPicHolder((FeedAddPicHolder)viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPicHolder(parent, viewType);
	}
}
