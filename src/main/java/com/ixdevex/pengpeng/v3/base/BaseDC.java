/*
 * Base for view controllers that own a root view and an optional SwipeRefreshLayout, tied to a v3
 * BaseManager. A pull-to-refresh gesture becomes a message sent through the manager, and every
 * change to the spinner goes through a post on the layout. findRefreshLayout needs view to be set
 * first, and setRefreshLayout needs refreshLayout to be found first.
 */
package com.ixdevex.pengpeng.v3.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;

public class BaseDC extends com.ixdevex.pengpeng.base.BaseDC {

    public View view;
    public SwipeRefreshLayout refreshLayout;
    public BaseManager manager;

    /**
     * This constructor neither uses the inflater or container nor assigns view.
     */
    public BaseDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager.context, manager);
        this.manager = manager;
    }

    /**
     * Stops the spinner before the error toast so a failed load does not leave it running.
     */
    public void showLoadError() {
        setSwipeRefresh(false);
        manager.context.showToast(manager.context.getString(R.string.pengpeng_load_error));
    }

    public void findRefreshLayout(int id) {
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(id);
    }

    public View getView(){
        return view;
    }

    @Override
    public void hideInput() {

        // Uses this controller's own view for the window token when it can; otherwise it falls
        // back to the parent behaviour.
        if (null != inputMethodManager && inputMethodManager.isActive() && null != view) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } else {
            super.hideInput();
        }
    }

    public void setRefreshLayout(final int what) {
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.pp_color_skin_refresh, R.color.pp_color_skin_xml_template_orange, R.color.pp_color_skin_refresh, R.color.pp_color_skin_xml_template_orange);
        // Starts in the refreshing state, so the spinner shows until setSwipeRefresh(false) or
        // showLoadError runs.
        setSwipeRefresh(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull sends a fresh message with the given what code to the manager's
                // handleMessage.
                manager.sendMessage(manager.obtainMessage(what));
            }

        });
    }

    public void setSwipeRefresh(final boolean refreshing) {
        // With no layout found, the call does nothing.
        if(refreshLayout!=null){
            // The change is queued on the layout's message queue, not applied inline.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(refreshing);
                }
            });
        }

    }
    public void setSRLEnabled(final boolean refreshing) {
    }
}
