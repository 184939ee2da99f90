/*
 * Base adapter that caches the list size in count and offers an inner BaseViewHolder for row
 * reuse. A holder inflates its layout with the adapter's inflater, stores itself as the view's tag
 * and then calls initHolder. getCount returns the cached count, so setData, refreshData or
 * notifyDataSetChanged(List) must be used whenever the list changes.
 */
package com.ixdevex.pengpeng.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pplib.utils.LogInfo;

import java.util.List;

/**
 * PengOptBaseAdapter
 * common base adapter,provide a BaseViewHolder and make it easy to
 * implement list optimize
 */
public class PengOptBaseAdapter<T> extends BaseAdapter {

    public List<T> datas;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Cached size, which is not updated when the list is changed in place.
     */
    public int count;

    public PengOptBaseAdapter(Context context, List<T> datas) {
        this.datas = datas;
        count = getDataSize(datas);
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        } else {
            // Without a context there is no inflater, so the data is dropped and count is reset
            // to match.
            this.datas = null;
            count = 0;
            LogInfo.log("Attention  :  PengOptBaseAdapter's Context is Null !!! Please Check !!!");
        }

    }

    private int getDataSize(List<T> datas) {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * A null context keeps the previous inflater; data dropped by the constructor is not restored.
     */
    public void resetContext(Context context) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    public void setData(List<T> datas) {
        this.datas = datas;
        this.count = getDataSize(datas);
    }

    @Override
    public T getItem(int position) {
        // Positions at or past count are clamped to the last item; for example, with count 3,
        // position 5 returns item 2.
        return datas == null ? null
                : (position >= count ? datas
                .get(count - 1) : datas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setText(String.valueOf(position));
        return textView;
    }

    /**
     * The count is refreshed first so that the redraw that follows reads the new size.
     */
    public void notifyDataSetChanged(List<T> data) {
        refreshData(data);
        notifyDataSetChanged();
    }

    public void refreshData(List<T> data) {
        this.datas = data;
        this.count = getDataSize(datas);
    }

    public abstract class BaseViewHolder {
        protected View convertView;
        public LinearLayout llLine;
        public View line;

        public BaseViewHolder(int layoutRes) {
            // Uses the outer adapter's inflater, so the adapter needs a non-null context; the null
            // root leaves the view unattached.
            convertView = inflater.inflate(layoutRes, null);
            convertView.setTag(this);
            // Called from this constructor, so it runs before a subclass's field initializers; a
            // subclass field with its own initializer overwrites what initHolder set.
            initHolder();
        }

        public View getConvertView() {
            return convertView;
        }

        public abstract void loadData(int position, View parentView);

        public abstract void reset();

        public abstract void initHolder();

    }
}
