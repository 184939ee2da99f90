/*
 * Base for list row holders used by PengListAdapter. A holder creates or wraps a row view and
 * receives a manager. It is then bound with a ListBaseModel and position each time the row is
 * shown. Once a manager is set, it can also send a count event to the statistics manager.
 */
package com.ixdevex.pengpeng.v3.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class BaseHolder extends OnFastClickListener {

    public View view;

    public com.ixdevex.pengpeng.base.BaseManager manager;

    /**
     * -1 means no position has been assigned yet.
     */
    protected int position = -1;

    protected LayoutInflater inflater;


    public BaseHolder(){
    }

    public BaseHolder(View view) {
        if (view != null) {
            // Stores itself as the view's tag so a recycled view leads back to its holder.
            view.setTag(this);
            setView(view);
        }
    }

    public BaseHolder(com.ixdevex.pengpeng.base.BaseManager manager) {
        this.manager = manager;
    }

    /**
     * Only remembers the inflater and returns the current view, which is null unless setView or
     * the view constructor ran.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        return view;
    }

    public void setView(View view) {
        this.view = view;

    }

    public void setManager(com.ixdevex.pengpeng.base.BaseManager manager) {
        this.manager = manager;
    }

    public void bindData(ListBaseModel model, int position) {

    }

    public void recordEvent(String reocrdName) {
        // Without a manager there is no context for the statistics model, so the event is dropped.
        if (manager != null) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, reocrdName));
        }
    }

    public void updatePosition(int position){
        setPosition(position);
    }

    public void setPosition(int position){
        this.position = position;
    }
}
