/*
 * Builds the visitor screen shown without VIP, with two count texts that the caller fills in.
 * setRecentCount updates only the recent line; updateUserInfo updates both lines.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * Visitors for a user without VIP: only the recent and total counts are shown.
 */
public class VisitLimitDC extends TitleBaseDC {

    private TextView recentText;
    private TextView totalText;

    public VisitLimitDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.v3_visit_limit);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.visit_limit_title);
        initLeftBack();
        recentText = (TextView) view.findViewById(R.id.visit_limit_recent);
        totalText = (TextView) view.findViewById(R.id.visit_limit_total);
    }

    public void setRecentCount(String recentCount) {
        // String.format inserts the count exactly as given, so a null count is shown as the text
        // null.
        recentText.setText(String.format(getStringValue(R.string.visit_limit_recent), recentCount));
    }

    public void updateUserInfo(String recentCount, String totalCount) {
        // Reuses the recent-count formatting so both update paths show the same text.
        setRecentCount(recentCount);
        totalText.setText(String.format(getStringValue(R.string.visit_limit_total), totalCount));
    }
}
