/*
 * Pull-to-refresh around a GridView built from the layout tag's attributes. Both edges are tested
 * with the list helpers of the base class, and setAdapter passes straight on to the grid.
 */
package com.ixdevex.pengpeng.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        // Giving the inner grid the platform list id lets lookups by android.R.id.list find it.
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isListAtEnd(getRefreshableView());
    }

    /**
     * Lets callers set the adapter without going through getRefreshableView.
     */
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
