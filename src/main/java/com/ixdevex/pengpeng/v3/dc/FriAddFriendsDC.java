/*
 * Shows an add-friends page with three rows: by phone, by uid and QR scan. Each tap logs the same
 * statistics event with a label for the chosen route, then opens the matching activity. The
 * constructor inflates the layout before initView, because initView looks the rows up in it.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByPhoneActivity;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByUidActivity;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FriAddFriendsDC extends TitleBaseDC {

    private RelativeLayout addByPhoneRow;
    private RelativeLayout addByUidRow;
    private RelativeLayout scanRow;

    public FriAddFriendsDC(BaseManager manager, LayoutInflater inflater, ViewGroup parentView) {
        super(manager, inflater, parentView);
        view = inflateView(R.layout.fri_add_friends);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.fri_page_add_friends);

        initLeftBack();

        addByPhoneRow = (RelativeLayout) view.findViewById(R.id.fri_page_add_friends_by_phone);
        addByUidRow = (RelativeLayout) view.findViewById(R.id.fri_page_add_friends_by_uid);
        scanRow = (RelativeLayout) view.findViewById(R.id.fri_page_add_friends_scan);

        // All three rows share this object's onClick, which tells them apart by view id.
        addByPhoneRow.setOnClickListener(this);
        addByUidRow.setOnClickListener(this);
        scanRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Ids other than the three rows do nothing here apart from the trace enter and exit calls,
        // since there is no default branch to the base handler.
        switch (v.getId()) {
            case R.id.fri_page_add_friends_by_phone:

                // The event name is the same for all three rows, and only the label tells the
                // routes apart in statistics.
                statisticsEvent("e_add_friends_page", "通过手机号");

                JumpUtils.startActivity(manager.context, AddFriendsByPhoneActivity.class);
                break;
            case R.id.fri_page_add_friends_by_uid:

                statisticsEvent("e_add_friends_page", "通过碰碰号");

                JumpUtils.startActivity(manager.context, AddFriendsByUidActivity.class);
                break;
            case R.id.fri_page_add_friends_scan:

                statisticsEvent("e_add_friends_page", "扫描二维码");

                JumpUtils.startActivity(manager.context, CaptureActivity.class);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
