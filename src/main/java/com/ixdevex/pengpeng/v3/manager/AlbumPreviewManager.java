/*
 * Drives the full-screen picture preview pager. setPreviewData loads the bucket, selection and
 * flags, message 1 reports the page now shown, and clicks toggle the chrome, toggle or delete the
 * current picture, go back, or finish. Selection follows the rule that the item at index i of
 * selectedItems has selectOrder i + 1, 0 means unselected, and the count stays within
 * maxSelectCount. Both exits put the selection in an intent as items and parallel paths. They
 * differ in result code and in what happens when nothing is selected.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.AlbumPreviewDC;
import com.ixdevex.pengpeng.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumPreviewManager extends BaseManager {

    public AlbumPreviewDC albumPreviewDc;
    ArrayList<ImageItem> selectedItems = new ArrayList<>();
    /**
     * Must be set by setPreviewData before any message or click, as most paths read it without a
     * null check.
     */
    ImageBucket currentBucket;
    /**
     * Index of the page currently shown, as last reported by message 1.
     */
    int currentIndex;

    int maxSelectCount = 10;

    /**
     * True while the chrome is hidden and the window is full screen.
     */
    boolean editMode = false;
    boolean multiSelect = false;
    /**
     * When set, the select control removes the current picture after a confirmation dialog instead
     * of toggling it, and back returns RESULT_OK.
     */
    boolean confirmDelete;
    /**
     * When set and confirmDelete is not, back returns RESULT_CANCELED.
     */
    boolean returnOnBack;


    public AlbumPreviewManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        initView(inflater, container);
    }


    /**
     * With an empty selection the picture on the current page becomes the single result and is
     * added to selectedItems. If the bucket is empty or the pager index is out of range, "paths"
     * is null and "selected" is empty.
     */
    final void finishWithSelection() {
        Intent intent = new Intent();
        String[] paths = null;
        if (selectedItems.size() > 0) {
            paths = new String[selectedItems.size()];
            for (int i = 0; i < selectedItems.size(); ++i) {
                paths[i] = selectedItems.get(i).imagePath;
            }
        } else if (currentBucket != null && Utils.isNotEmpty(currentBucket.imageItems)
                && currentBucket.imageItems.size() > albumPreviewDc.getCurrentItem()) {
            //当前选中的卡片
            selectedItems.add(currentBucket.imageItems.get(albumPreviewDc.getCurrentItem()));
            paths = new String[]{currentBucket.imageItems.get(albumPreviewDc.getCurrentItem()).imagePath};
        }
        intent.putExtra("selected", selectedItems);
        intent.putExtra("paths", paths);
        context.setResult(Activity.RESULT_OK, intent);
        context.finishAnimation();
    }

    private void toggleItem(final ImageItem item) {
        //取消或者选择
        if (confirmDelete) {
            // Nothing happens if the dialog is dismissed without confirming.
            showAlert(context.getString(2131165262), new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    selectedItems.remove(item);
                    currentBucket.imageItems.remove(item);
                    // count is decremented by hand rather than re-read, so it must match
                    // imageItems.size(), as setPreviewData arranges.
                    currentBucket.count--;
                    // Deleting the last picture closes the preview at once.
                    if (currentBucket.count == 0) {
                        //桶已经为空，直接退出
                        finishWithSelection();
                    } else {
                        for (int i = 0; i < selectedItems.size(); ++i) {
                            selectedItems.get(i).selectOrder = i + 1;
                        }
                        // Keeps the page index in range after deleting the last page: with 3
                        // pictures on page index 2, the count drops to 2 and the index moves to 1.
                        if (currentIndex == currentBucket.count) {
                            currentIndex--;
                        }
                        albumPreviewDc.showBucket(currentBucket, currentIndex);
                        albumPreviewDc.updateCount(selectedItems.size());
                    }
                }
            }, null);
        } else {
            // Adding is allowed only below the limit; removing is allowed at any count. The
            // indicator shows whether the current page is selected, the picture count and the
            // 1-based page number.
            if (selectedItems.size() < maxSelectCount) {
                //没超过上限，直接更新状态
                if (item.selectOrder > 0) {
                    //取消已选择项目
                    item.selectOrder = 0;
                    selectedItems.remove(item);
                    for (int i = 0; i < selectedItems.size(); ++i) {
                        selectedItems.get(i).selectOrder = i + 1;
                    }
                    albumPreviewDc.updateCount(selectedItems.size());
                    albumPreviewDc.updateIndicator(currentBucket.imageItems.get(currentIndex).selectOrder > 0, currentBucket.count, currentIndex + 1);
                } else {
                    //添加
                    selectedItems.add(item);
                    item.selectOrder = selectedItems.size();
                    albumPreviewDc.updateIndicator(currentBucket.imageItems.get(currentIndex).selectOrder > 0,
                            currentBucket.count, currentIndex + 1);
                    albumPreviewDc.updateCount(selectedItems.size());
                }
            } else if (selectedItems.size() >= maxSelectCount) {
                //已达上限，如果点击的是取消，直接执行
                if (item.selectOrder > 0) {
                    //取消已选择项目
                    item.selectOrder = 0;
                    selectedItems.remove(item);
                    for (int i = 0; i < selectedItems.size(); ++i) {
                        selectedItems.get(i).selectOrder = i + 1;
                    }
                    albumPreviewDc.updateCount(selectedItems.size());
                    albumPreviewDc.updateIndicator(currentBucket.imageItems.get(currentIndex).selectOrder > 0,
                            currentBucket.count, currentIndex + 1);
                } else {
                    // A new pick at the limit is refused with a toast naming the limit.
                    showToast(String.format(context.getString(2131166088), maxSelectCount));
                }
            }
        }
    }

    /**
     * FLAG_FULLSCREEN is changed through the window attributes and FLAG_LAYOUT_NO_LIMITS through
     * addFlags/clearFlags; both are set or both cleared together.
     */
    private void setFullScreen(boolean full) {
        WindowManager.LayoutParams attr = context.getWindow().getAttributes();
        if (full) {
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(attr);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.getWindow().setAttributes(attr);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void initView(LayoutInflater inflater, ViewGroup container) {
        albumPreviewDc = new AlbumPreviewDC(this, inflater, container);
    }

    /**
     * bucket must be non-null, and a null item list is replaced by an empty one. Incoming selected
     * items are replaced by the bucket's own objects with the same imagePath, keeping those
     * objects' selectOrder. Unmatched ones are prepended to the bucket and appended to the
     * selection, which is then sorted by selectOrder.
     */
    public void setPreviewData(
            final List<ImageItem> selectedItems,
            ImageBucket bucket, int maxSelectCount, int currentItem,
            boolean multiSelect, boolean confirmDelete, boolean returnOnBack) {
        this.maxSelectCount = maxSelectCount;
        this.multiSelect = multiSelect;
        this.confirmDelete = confirmDelete;
        this.returnOnBack = returnOnBack;
        this.currentBucket = bucket;
        if (currentBucket.imageItems == null) {
            currentBucket.imageItems = new ArrayList<>();
        }

        if (selectedItems != null) {
            this.selectedItems.clear();
            List<ImageItem> remaining = new ArrayList<>(selectedItems);
            for (ImageItem item : selectedItems) {
                for (ImageItem coverItem : bucket.imageItems) {
                    if (item.imagePath.equals(coverItem.imagePath)) {
                        this.selectedItems.add(coverItem);
                        // remaining ends up holding only the selected items with no path match in
                        // the bucket.
                        remaining.remove(item);
                        break;
                    }
                }
            }
            if (remaining.size() > 0) {
                //剩下的直接添加新对象
                for (ImageItem item : remaining) {
                    this.selectedItems.add(item);
                    this.currentBucket.imageItems.add(0, item);
                }

                Collections.sort(this.selectedItems, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        ImageItem i1 = (ImageItem) o1;
                        ImageItem i2 = (ImageItem) o2;
                        if (i1 == null || i2 == null || i1.selectOrder == i2.selectOrder) {
                            return 0;
                        }
                        return i1.selectOrder > i2.selectOrder ? 1 : -1;
                    }
                });

            }
            albumPreviewDc.updateCount(this.selectedItems.size());
        } else {
            albumPreviewDc.updateCount(0);
        }
        // count is recomputed after prepending; for example 5 pictures plus one unmatched selected
        // item gives 6.
        currentBucket.count = currentBucket.imageItems.size();

        // currentItem is the page to start on.
        albumPreviewDc.setBucketWithFlags(currentBucket, currentItem, multiSelect, confirmDelete, returnOnBack);
    }

    @Override
    public boolean backOnKeyDown() {
        //把当前选中图片设置为结果，返回预览
        Intent intent = new Intent();
        String paths[] = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); ++i) {
            paths[i] = selectedItems.get(i).imagePath;
        }
        intent.putExtra("selected", selectedItems);
        intent.putExtra("paths", paths);

        // The intent always carries the selection. Only the result code changes.
        if (confirmDelete || !returnOnBack) {
            context.setResult(Activity.RESULT_OK, intent);
        } else {
            context.setResult(Activity.RESULT_CANCELED, intent);
        }
        context.finishAnimation();
        return true;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // arg1 is the new page index; changing pages always brings the chrome back and
                // leaves full screen.
                currentIndex = msg.arg1;
                albumPreviewDc.updateIndicator(currentBucket.imageItems.get(currentIndex).selectOrder > 0, currentBucket.count, currentIndex + 1);
                albumPreviewDc.setChromeVisible(true);
                setFullScreen(false);
                editMode = false;
                break;
            }
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClicked(int res) {
        switch (res) {
            case 2131362356: {
                //切换编辑模式
                if (editMode) {
                    albumPreviewDc.setChromeVisible(true);
                    setFullScreen(false);
                    editMode = false;
                } else {
                    albumPreviewDc.setChromeVisible(false);
                    setFullScreen(true);
                    editMode = true;
                }

                break;
            }
            case 2131363163: {
                //切换选择状态
                toggleItem(currentBucket.imageItems.get(currentIndex));
                break;
            }
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131361967:
            case 2131361969: {
                //完成并退出
                finishWithSelection();
                break;
            }

        }
    }
}
