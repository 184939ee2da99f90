/*
 * Lets the user pick up to maxSelectCount pictures from the device's albums and returns them to
 * the calling activity. initData asks AlbumHelper for every image, and onAllLoaded merges any
 * preselected items into the loaded list. It then puts an all-images bucket first and posts
 * message 1 so AlbumDC draws the buckets. Grid taps arrive as messages 4 (open the preview) and 5
 * (toggle selection), bucket picks as message 3, and applySelection takes the preview's answer.
 * selectedItems and each item's selectOrder are kept in step: the item at index i has selectOrder
 * i + 1, and 0 means unselected.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.AlbumHelper;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.AlbumDC;
import com.ixdevex.pengpeng.v3.ui.AlbumPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AlbumManager extends BaseManager implements AlbumHelper.ImageBucketListener {

    public AlbumDC albumDc;
    /**
     * Chosen items in pick order; passed to the preview and returned in the result intent.
     */
    ArrayList<ImageItem> selectedItems = new ArrayList<>();
    List<ImageBucket> buckets = new ArrayList<>();
    /**
     * Bucket shown in the grid; null until onAllLoaded or a message 3 sets it.
     */
    ImageBucket currentBucket;

    boolean editMode = false;
    boolean multiSelect = false;

    /**
     * Upper bound on selectedItems.size(); replaced by setSelectedItems.
     */
    int maxSelectCount = 10;

    public AlbumManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        initView(inflater, container);
    }

    private void openPreview(ImageItem selectItem) {
        //启动预览界面
        Intent i = new Intent(context, AlbumPreviewActivity.class);
        int selection = 0;
        if (selectItem != null) {
            //如果有默认选中，需要计算索引
            selection = currentBucket.imageItems.indexOf(selectItem);
        }
        i.putExtra("KEY0", selectedItems);
        i.putExtra("KEY1", maxSelectCount);
        // With no tapped item the preview pages through the selection itself; with a tapped item
        // it gets the whole bucket when that has under 500 entries.
        if (selectItem == null) {
            i.putExtra("KEY2", selectedItems);
        } else if (currentBucket.imageItems != null && currentBucket.imageItems.size() < 500) {

            i.putExtra("KEY2", (ArrayList<ImageItem>) currentBucket.imageItems);
        } else {
            //图片数量较多时不直接传递列表
            boolean lastOne = true;
            // lastOne stays true when no bucket has a larger count than the current one, and then
            // neither KEY2 nor KEY6 is set.
            for (ImageBucket bucket : buckets) {
                if (currentBucket.count < bucket.count) {
                    lastOne = false;
                    break;
                }
            }
            if (!lastOne) {
                //不是最大的图片集，传递所在目录
                File file = new File(currentBucket.imageItems.get(0).imagePath);
                i.putExtra("KEY6", file.getParent());
            }
        }

        i.putExtra("KEY3", selection);
        i.putExtra("KEY4", multiSelect);
        // The preview is started with request code 10002.
        context.startActivityForResultAnimation(i, 10002);
    }

    /**
     * Adding is allowed only while below the limit; removing is allowed at any count. Example with
     * limit 10: items with orders 1, 2, 3, removing the second leaves two items renumbered 1 and
     * 2.
     */
    private void toggleSelect(ImageItem item) {
        if (selectedItems.size() < maxSelectCount) {
            //没超过上限，直接更新状态
            if (item.selectOrder > 0) {
                //取消已选择项目
                item.selectOrder = 0;
                selectedItems.remove(item);
                // Renumbering keeps selectOrder equal to the 1-based list position after a
                // removal.
                for (int i = 0; i < selectedItems.size(); ++i) {
                    selectedItems.get(i).selectOrder = i + 1;
                }
                albumDc.updateCount(selectedItems.size());
            } else {
                //添加
                selectedItems.add(item);
                item.selectOrder = selectedItems.size();
                albumDc.updateCount(selectedItems.size());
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
                albumDc.updateCount(selectedItems.size());
            } else {
                // At the limit a new pick is refused and the toast shows the limit.
                showToast(String.format(context.getString(2131166088), maxSelectCount));
            }
        }
    }

    /**
     * Returns the selection twice, as the item list under "selected" and as a parallel array of
     * file paths under "paths", with RESULT_OK.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        String paths[] = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); ++i) {
            paths[i] = selectedItems.get(i).imagePath;
        }
        intent.putExtra("selected", selectedItems);
        intent.putExtra("paths", paths);
        context.setResult(Activity.RESULT_OK, intent);
        context.finishAnimation();
    }

    public void initView(LayoutInflater inflater, ViewGroup container) {
        albumDc = new AlbumDC(this, inflater, container);
    }

    @Override
    public boolean backOnKeyDown() {
        // No selection is returned.
        context.setResult(Activity.RESULT_CANCELED);
        context.finishAnimation();
        // Returning true reports the back key as handled here.
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:  //加载完毕
                dismissLoading();
                albumDc.setBuckets(buckets, multiSelect);
                break;
            case 2: //缩略图生成完毕
                albumDc.refreshGrid();
                break;
            case 3: {
                // arg1 is the bucket index, and an out-of-range index is ignored. Only the chosen
                // bucket is left flagged as selected, and edit mode is left.
                if (buckets.size() > msg.arg1) {
                    currentBucket = buckets.get(msg.arg1);
                    //更新选择状态
                    for (ImageBucket bucket : buckets) {
                        bucket.selected = false;
                    }
                    currentBucket.selected = true;
                    editMode = false;
                    albumDc.showBucket(currentBucket);
                    albumDc.hideEmptyView();

                }
                break;
            }

            case 4: //某个项目被点击
                openPreview((ImageItem) msg.obj);
                break;
            case 5:
                toggleSelect((ImageItem) msg.obj);
                break;
        }
    }

    @Override
    public void initData() {
        showLoading();
        AlbumHelper.getInstance().init(PengpengApplication.getInstance());
        AlbumHelper.getInstance().getAllImages(this, true);
    }

    @Override
    public void onClicked(int res) {
        switch (res) {
            // Both ids toggle edit mode, which shows or hides AlbumDC's empty view.
            case 2131363158:
            case 2131363159: {
                if (!editMode) {
                    editMode = true;
                    albumDc.showEmptyView();
                } else {
                    editMode = false;
                    albumDc.hideEmptyView();
                }
                break;
            }
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131361967:
            case 2131361969:
                //结束选择
                //把结果返回上一个界面
                finishWithResult();
                break;
            case 2131361971: {
                //退出编辑状态
                editMode = false;
                albumDc.hideEmptyView();
                break;
            }
            case 2131361966: {
                //预览界面
                openPreview(null);
                break;
            }

        }

    }

    /**
     * 某个缩略图生成完毕
     */
    @Override
    public void onThumbnailCreated(ImageItem result) {
        //缩略图生成完毕，更新GRID
        if (currentBucket != null && currentBucket.imageItems != null) {
            for (ImageItem item : currentBucket.imageItems) {
                // Only a thumbnail belonging to the shown bucket triggers a grid refresh, through
                // message 2 on this handler.
                if (item.imagePath.equals(result.imagePath)) {
                    //找到返回的图片，更新Grid
                    sendEmptyMessage(2);
                    break;
                }
            }
        }
    }

    @Override
    public void onBucketsLoaded(List<ImageBucket> buckets) {

    }

    /**
     * Replaces the selection wholesale without touching the items' selectOrder values, so callers
     * pass items that already carry their order; null clears the selection.
     */
    public void setSelectedItems(List<ImageItem> items, int maxCount, boolean multiSelect) {
        this.maxSelectCount = maxCount;
        selectedItems.clear();
        //是否允许多选模式
        this.multiSelect = multiSelect;
        if (items != null) {
            selectedItems.addAll(items);
            albumDc.updateCount(selectedItems.size());
        } else {
            albumDc.updateCount(0);
        }
    }

    @Override
    public void onAllLoaded(List<ImageBucket> buckets, List<ImageItem> allImages) {
        // Both inputs may be null and are treated as empty.
        if (buckets == null) {
            buckets = new ArrayList<>();
        }
        if (allImages == null) {
            allImages = new ArrayList<>();
        }
        //由于ImageItem需要计算选择顺序，需要比较两个封面图是否一致
        if (selectedItems.size() > 0) {
            List<ImageItem> matched = new ArrayList<>();
            List<ImageItem> merged = new ArrayList<>();
            for (ImageItem selectedItem : selectedItems) {
                for (ImageItem coverItem : allImages) {
                    if (coverItem.imagePath.equals(selectedItem.imagePath)) {
                        matched.add(selectedItem);
                        merged.add(coverItem);
                        coverItem.selectOrder = selectedItem.selectOrder;
                        break;
                    }
                }
            }
            //删除重复对象
            for (ImageItem item : matched) {
                selectedItems.remove(item);
            }
            if (selectedItems.size() > 0) {
                //剩下的直接添加新对象
                for (ImageItem item : selectedItems) {
                    merged.add(item);
                    allImages.add(0, item);
                }

                // Sorts ascending by selectOrder, with equal orders and nulls comparing as 0.
                // Example: merged [A(2), C(1)] plus unmatched B(3) sorts to C, A, B. Without
                // unmatched items merged already follows selectedItems' order, so no sort runs.
                Collections.sort(merged, new Comparator() {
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
            selectedItems.clear();
            selectedItems.addAll(merged);
        }

        // The all-images bucket wraps the whole loaded list, counts it, is marked selected and
        // goes first, which applySelection relies on when it reads buckets.get(0).
        currentBucket = new ImageBucket();
        currentBucket.bucketName = context.getResources().getString(2131165261);
        currentBucket.count = allImages.size();
        currentBucket.imageItems = allImages;
        currentBucket.lastModified = Long.MAX_VALUE;
        currentBucket.selected = true;

        // buckets here is the parameter, which shadows the field; the field is refilled from it
        // and the UI is told through message 1.
        buckets.add(0, currentBucket);
        this.buckets.clear();
        this.buckets.addAll(buckets);
        sendEmptyMessage(1);
    }

    /**
     * done is the preview's confirm: the set becomes the selection and the picker closes.
     * Otherwise the set's selection orders are copied by imagePath onto the all-images bucket's
     * items, which become the new selection. Entries with no matching path are dropped, and a null
     * set leaves the selection unchanged before the grid refresh.
     */
    public void applySelection(List<ImageItem> set, boolean done) {
        if (done) {
            //预览中点击了确认，直接退出
            setSelectedItems(set, maxSelectCount,multiSelect);

            finishWithResult();
        } else {
            //更新编辑状态
            if (set != null) {
                selectedItems.clear();
                List<ImageItem> all = buckets.get(0).imageItems;
                // Orders are cleared first so items missing from set end up unselected.
                for (ImageItem item : all) {
                    item.selectOrder = 0;
                }
                for (ImageItem item : set) {
                    for (ImageItem target : all) {
                        if (item.imagePath.equals(target.imagePath)) {
                            target.selectOrder = item.selectOrder;
                            selectedItems.add(target);
                            break;
                        }
                    }
                }

                albumDc.updateCount(selectedItems.size());
            }
            albumDc.refreshGrid();
        }
    }
}
