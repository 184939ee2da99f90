/*
 * Base list adapter holding a data list, an inflater and an optional BaseManager. Subclasses
 * override getView and onClicked, and can register the adapter as the click listener on row views.
 * Each click first passes the BaseFastClickListener gate and only then reaches onClicked. Helper
 * methods send Messages to the manager and log statistics events.
 */
package com.ixdevex.pengpeng.common.ui;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFastClickListener;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class PengBaseAdapter<T> extends BaseAdapter implements View.OnClickListener {
    public List<T> datas;
    public LayoutInflater inflater;
    public Context context;
    public BaseManager adapterManager;
    public BaseFastClickListener clickListener;

    public PengBaseAdapter(Context context, List<T> datas) {
        this.datas = datas;
        this.context = context;
        init();
    }

    /**
     * manager must be non-null because its context is read here. Only this constructor makes the
     * sendMsgToManager helpers and yMap work.
     */
    public PengBaseAdapter(BaseManager baseManager, List<T> datas) {
        this.datas = datas;
        this.adapterManager = baseManager;
        this.context = adapterManager.context;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        clickListener = new BaseFastClickListener();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null instead of throwing for a null list or an index outside the list; for
        // example, 3 items at position 3 give null.
        return datas == null ? null : (position >= 0 && datas.size() != 0 && position < datas.size() ? datas.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Placeholder row showing its index, meant to be replaced by subclasses.
        TextView textView = new TextView(context);
        textView.setText(String.valueOf(position));
        textView.setPadding(20, 50, 20, 60);
        return textView;
    }

    public View inflater(int layoutId) {
        // With a null root the layout's own root LayoutParams are not generated, and the inflated
        // view is returned unattached.
        return inflater.inflate(layoutId, null);
    }

    public View inflater(int layoutId, ViewGroup vg) {
        // With a non-null vg the inflated view is attached to vg, and vg itself is returned rather
        // than the new view.
        return inflater.inflate(layoutId, vg);
    }

    public View inflater(int layoutId, ViewGroup vg, boolean attachToRoot) {
        return inflater.inflate(layoutId, vg, attachToRoot);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks that canNotClick reports as too fast are dropped. The exit hook runs on both
        // paths.
        if (clickListener.canNotClick()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        onClicked(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    public void onClicked(View v) {
    }

    public void sendMsgToManager(int what, int arg1) {
        // The message is obtained from adapterManager, so sendToTarget delivers it back to that
        // manager; adapterManager must be non-null, which means the BaseManager constructor was
        // used.
        Message msg = adapterManager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.sendToTarget();
    }

    public void sendMsgToManager(int what, Object obj) {
        Message msg = adapterManager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMsgToManagerArg(int what, Object obj, int arg1) {
        Message msg = adapterManager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMsgToManagerArgs(int what, Object obj, int arg1, int arg2) {
        Message msg = adapterManager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Counts the event using the adapter's context, with no extra values.
     */
    public void y(String event) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, event));
    }

    public void yMap(String event, String key) {
        // Silently skipped when no manager was given, unlike y, which works from any context.
        if (null != adapterManager) {
            Map<String, String> map = new HashMap<>();
            map.put("k1", key);
            StatisticsManager.onEventHappenType(new StatisticsModel(adapterManager.context, event, map));
        }
    }
}
