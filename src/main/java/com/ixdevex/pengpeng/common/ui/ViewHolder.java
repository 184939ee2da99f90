/*
 * Caches findViewById results per parent view in a SparseArray stored as the parent's tag, so
 * repeated lookups skip the tree search. The parent's tag must be unused or already be this cache,
 * because any other tag type fails the cast.
 */
package com.ixdevex.pengpeng.common.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * 按 id 缓存子 View 的查找结果，缓存存放在父 View 的 tag 中
 */
public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int viewId) {
        SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            parentView.setTag(viewHolder);
        }
        View cacheView = viewHolder.get(viewId);
        // A lookup that returns null is not remembered as found, so the next call searches again.
        if (cacheView == null) {
            cacheView = parentView.findViewById(viewId);
            viewHolder.put(viewId, cacheView);
        }
        return (T) cacheView;
    }
}
