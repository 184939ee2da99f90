package com.ixdevex.pengpeng.widget.grid;

import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of maps, one map a cell; subclasses build the cell in getView.
 */
public abstract class MyAdapter extends BaseAdapter {

    protected List<Map<String, Object>> list;

    public MyAdapter(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
