// Stands in for HeaderGridView of the modified etsy StaggeredGrid library the app was built with
// (the served com.etsy.android.grid:library:1.0.5 has no such class): a GridView whose header
// views, added with a(View), come before the adapter's items, one cell each.
package com.etsy.android.grid.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * HeaderGridView keeps the caller's adapter and hands the grid a HeaderAdapter wrapping it while
 * any header exists, so adding a header after setAdapter re-wraps the same adapter. The wrapper
 * puts headers at positions 0 to n-1 and shifts later positions down by n, and it passes the inner
 * adapter's change notices on to the grid.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private ListAdapter adapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a header view before the items. */
    public void a(View header) {
        headers.add(header);
        if (adapter != null) {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headers.size() + inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headers.size() ? headers.get(position) : inner.getItem(position - headers.size());
        }

        @Override
        public long getItemId(int position) {
            return position < headers.size() ? -1 : inner.getItemId(position - headers.size());
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - headers.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headers.size()) {
                return headers.get(position);
            }
            return inner.getView(position - headers.size(), convertView, parent);
        }
    }
}
