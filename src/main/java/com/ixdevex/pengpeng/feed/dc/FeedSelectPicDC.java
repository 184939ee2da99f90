/*
 * Runs the picture-picking screen: a grid of every picture (allPics, drawn by SelectPicAdapter)
 * and a horizontal strip of the checked ones (checkedPics, drawn by FeedSelectPicCheckedAdapter).
 * Tapping a grid cell flips the item's selectOrder and adds it to or removes it from checkedPics,
 * up to maxCount, and the title's right button shows the count. Items handed in through
 * setCheckedPaths whose imageId is "-101" are moved into specialPics, which lowers the cap;
 * getrealPaths appends them again whenever the list leaves this screen. setAllPics and
 * setCheckedPaths both re-run syncSelectOrder, so the grid marks match checkedPics whichever of
 * them is called first.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.feed.ui.FeedBigPicsActivity;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSelectPicFragment;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.BitmapCache;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class FeedSelectPicDC extends TitleBaseDC {
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	GridView gridView;

	private List<ImageItem> allPics;//全部图片
	ArrayList<ImageItem> checkedPics;//已选图片
	/**
	 * Filled only by removeSpecialPics; these items are not in the checked strip or the count, but
	 * every outgoing list carries them.
	 */
	List<ImageItem> specialPics;

	SelectPicAdapter selectAdapter;
	FeedSelectPicCheckedAdapter checkedAdapter;

	/**
	 * Cap checked in the grid's onClick before adding; it becomes 10 minus the number of special
	 * items after setCheckedPaths, e.g. 2 special items give 8.
	 */
	private int maxCount = 10;
	/**
	 * Chooses what the finish button does: true returns the list to the caller, false opens the
	 * add-feed screen.
	 */
	boolean fromAddFeed = false;

	public FeedSelectPicDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
		super(manager, inflater, parent);
		view = inflater.inflate(R.layout.dc_select_pic, null);
		initView();
	}

	@Override
	public void initView() {
		setCenterTitleRes(R.string.feed_edit_picture_upload);
		title.setLeftText(2131165273);
		setCheckedNum(0);

		recyclerView = (RecyclerView) view.findViewById(R.id.dcSelectPicCheckList);
		gridView = (GridView) view.findViewById(R.id.dcSelectPicGrid);

		checkedPics = new ArrayList<>();
		allPics = new ArrayList<>();
		specialPics = new ArrayList<>();
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		checkedAdapter = new FeedSelectPicCheckedAdapter(manager.context, checkedPics);
		checkedAdapter.setOnItemClickListener(this);
		// allPics is later refilled in place by setAllPics rather than reassigned, so this field
		// keeps pointing at the list given here.
		selectAdapter = new SelectPicAdapter(manager, allPics);

		recyclerView.setAdapter(checkedAdapter);
		gridView.setAdapter(selectAdapter);

		// The cast requires the grid's parent to be a LinearLayout; the margins are raw pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		params.setMargins(5, 10, 5, 0);

		gridView.setLayoutParams(params);

		title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Cancelling still attaches the current list to the result.
				finishWithResult(false);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		title.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// With no checked and no special pictures, the tap does nothing.
				if (Utils.isEmpty(checkedPics)&&Utils.isEmpty(specialPics)) {//未选中图片

				} else {
					if (!fromAddFeed) {
						// The cast requires the manager's fragment to be a FeedSelectPicFragment;
						// this activity finishes after handing off.
						FeedUitls.openFeedAdd(manager.context, ((FeedSelectPicFragment) manager.fragment).getModel(), getrealPaths());
						manager.context.finish();
					} else {
						finishWithResult(true);
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void openBigPics(int position) {
		Intent intent = new Intent(context, FeedBigPicsActivity.class);
		intent.putExtra("current_position", position);
		// The big-picture screen gets the combined list, special items included, and the tapped
		// index; its result comes back under request code 1101.
		intent.putParcelableArrayListExtra("datas", getrealPaths());
		manager.context.startActivityForResult(intent, 1101);
	}

	private void finishWithResult(boolean hasResult) {
		Intent intent = new Intent();
		// The key "delete_position" carries the whole list from getrealPaths, not a position.
		intent.putParcelableArrayListExtra("delete_position", getrealPaths());
		manager.context.setResult(hasResult ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		manager.context.finish();
	}

	public void setAllPics(List<ImageItem> pics) {
		allPics.clear();
		allPics.addAll(pics);
		// The flags must be synced before the grid is notified, or the check marks would show the
		// old state.
		syncSelectOrder();
		selectAdapter.notifyDataSetChanged();
	}

	/**
	 * 同步selectOrder
	 */
	private void syncSelectOrder() {
		// On either list being empty it returns without touching anything, so stale selectOrder
		// flags in allPics are left as they were.
		if (null == checkedPics || checkedPics.size() == 0 || null == allPics || allPics.size() == 0) {
			return;
		}
		int checkedSize = checkedPics.size();
		int allSize = allPics.size();

		// Compares every grid item with every checked item by imagePath, counting only checked
		// items with selectOrder > 0; e.g. checked paths a and b with grid paths a and c give a 1
		// and c 0. The value is only a 0/1 flag, not a position in the order.
		for (int i = 0; i < allSize; i++) {
			ImageItem allPic = allPics.get(i);
			boolean isChecked = false;
			for (int j = 0; j < checkedSize; j++) {
				ImageItem checkedPic = checkedPics.get(j);
				if (checkedPic.selectOrder > 0 && checkedPic.imagePath.equals(allPic.imagePath))
					isChecked = true;
			}
			allPic.selectOrder = isChecked ? 1 : 0;
		}
	}

	/**
	 * 移出imageId为-101的图片
	 */
	private void removeSpecialPics() {
		if (null == checkedPics || checkedPics.size() == 0) {
			return;
		}
		int checkedSize = checkedPics.size();
		int j = 0;
		// The iterator's remove is what allows dropping items while looping; the removed items
		// move to specialPics.
		for (Iterator<ImageItem> iterator = checkedPics.iterator(); iterator.hasNext(); ) {
			ImageItem imageItem = iterator.next();
			if (!TextUtils.isEmpty(imageItem.imageId) && "-101".equals(imageItem.imageId)) {
				j++;
				iterator.remove();
				specialPics.add(imageItem);
			}
		}
		maxCount = 10 - j;
		if (checkedAdapter != null) {
			checkedAdapter.setItemCount(maxCount);
			checkedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With no special items this hands back checkedPics itself, so callers get the live list.
	 */
	final ArrayList<ImageItem> getrealPaths() {
		if (specialPics != null && specialPics.size() != 0) {
			// This returns a new list holding checkedPics followed by specialPics.
			ArrayList<ImageItem> realPaths = new ArrayList<>(checkedPics);
			realPaths.addAll(specialPics);
			return realPaths;
		} else {
			return checkedPics;
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case 2131362460://打开大图
				// The clicked view's tag must hold an Integer position.
				openBigPics((Integer) view.getTag());
				break;

			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void setCheckedPaths(ArrayList<ImageItem> paths) {
		// A null or empty list is ignored and the current selection stays.
		if (paths != null && paths.size() != 0) {
			// specialPics is cleared first so that repeated calls do not stack up special items.
			specialPics.clear();
			checkedPics.clear();
			checkedPics.addAll(paths);
			removeSpecialPics();
			syncSelectOrder();
			if (selectAdapter != null) {
				selectAdapter.notifyDataSetChanged();
			}
			if (checkedAdapter != null) {
				checkedAdapter.notifyDataSetChanged();
			}
			// Scrolls by the size of the incoming list, counted before special items were removed.
			recyclerView.scrollToPosition(paths.size());
			setCheckedNum(checkedPics.size());
		}
	}

	@NBSInstrumented
	class SelectPicAdapter extends PengBaseAdapter<ImageItem> {
		BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
				// 验证
				if (null != imageView) {
					String temPath = (String) params[0];
					if (null != temPath && temPath.equals(imageView.getTag())) {
						if (null == bitmap) {
							imageView.setImageResource(R.drawable.img_default);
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
		BitmapCache bitmapCache;
		int screenWidth;

		public SelectPicAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<ImageItem> datas) {
			super(manager, datas);
			context = adapterManager.context;
			bitmapCache = new BitmapCache();
			// The cast requires the manager's context to be an Activity.
			screenWidth = CommonUiUtils.getScreenWidth((Activity) adapterManager.context);

		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			SelectPicViewHolder h;
			if (null == convertView) {
				convertView = inflateView(R.layout.dc_select_pic_grid_item);

				h = new SelectPicViewHolder();

				h.image = (ImageView) convertView.findViewById(R.id.dcSelectPicGridItemImg);
				h.frame = (FrameLayout) convertView.findViewById(R.id.dcSelectPicGridItemFrame);
				h.checkMark = (LinearLayout) convertView.findViewById(R.id.dcSelectPicGridItemMark);

				convertView.setTag(h);

			} else {
				h = (SelectPicViewHolder) convertView.getTag();
			}

			// Each cell is square at a quarter of (screen width − 50) px, e.g. 1080 gives 257 px,
			// with 5 px margins; the same params object sizes the mark so it covers the image.
			setItemSize(h.image, h.checkMark);
			CommonUiUtils.setBackgroundAlpha(h.checkMark, 0.4f);

			// The adapter handles the click; the frame's tag carries the item and the image's tag
			// carries the path that the load callback compares.
			h.frame.setOnClickListener(this);
			final ImageItem imageitem = datas.get(position);
			h.frame.setTag(imageitem);
			h.image.setTag(imageitem.imagePath);
			bitmapCache.displayImage(h.image, imageitem.thumbnailPath, imageitem.imagePath, imageCallback);

			if (imageitem.selectOrder > 0) {
				h.checkMark.setVisibility(View.VISIBLE);
			} else h.checkMark.setVisibility(View.GONE);

			return convertView;
		}

		private void setItemSize(ImageView image, LinearLayout frame) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
			layoutParams.height = layoutParams.width = (screenWidth - 50) / 4;
			layoutParams.setMargins(5, 5, 5, 5);

			image.setLayoutParams(layoutParams);
			frame.setLayoutParams(layoutParams);
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.dcSelectPicGridItemFrame: {// 点击选中图片
					// 已选中的删除
					ImageItem imageItem = (ImageItem) v.getTag();
					// A checked item is removed by path and unflagged; an unchecked one is added
					// only while below maxCount, and otherwise the tap is ignored.
					if (imageItem.selectOrder > 0) {
						removeCheckedItem(imageItem);
						imageItem.selectOrder = 0;
					} else {
						if (checkedPics.size() < maxCount) {
							checkedPics.add(imageItem);
							imageItem.selectOrder = 1;
						}
					}
					// Both adapters are refreshed so the strip and the grid marks agree, then the
					// strip scrolls to its end and the title count updates.
					checkedAdapter.notifyDataSetChanged();
					notifyDataSetChanged();

					recyclerView.scrollToPosition(checkedPics.size());
					setCheckedNum(checkedPics.size());
					break;
				}

			}
			NBSEventTraceEngine.onClickEventExit();
		}

		// 删除已选中图片
		private void removeCheckedItem(ImageItem imageItem) {
			// Removes only the first entry with the same imagePath; if none matches, the list is
			// left unchanged.
			int size = checkedPics.size();
			int removePosition = -1;
			for (int i = 0; i < size; i++) {
				ImageItem checkedItem = checkedPics.get(i);
				if (imageItem.imagePath.equals(checkedItem.imagePath)) {
					removePosition = i;
					break;
				}
			}
			if (removePosition != -1) {
				checkedPics.remove(removePosition);
			}
		}


	}

	/**
	 * Shows the finish text alone at zero, else with the count, e.g. 3 gives "(3)" appended.
	 */
	private void setCheckedNum(int num) {
		if (num == 0) {
			title.setRightText(getStringValue(R.string.finish));
		} else {
			title.setRightText(getStringValue(R.string.finish) + "(" + num + ")");
		}
	}

	public void setFromAddFeed(boolean fromAddFeed) {
		this.fromAddFeed = fromAddFeed;
	}

	/**
	 * Cached in each grid cell's tag so that recycled cells skip findViewById.
	 */
	class SelectPicViewHolder {
		ImageView image;

		FrameLayout frame;
		LinearLayout checkMark;
	}

}
