/*
 * Shows a page with a pending state and a success state. initView routes the back button and the
 * open button to this object's click handling. showSuccess swaps the pending container for the
 * success one. showTimedHint also shows a hint and posts a task on the manager to hide it after
 * 3000 ms. setGroupInfo has no body.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

public class GroupZmDC extends TitleBaseDC {
    View pendingView;
    View successView;
    View hintView;

    public GroupZmDC(BaseManager manager, LayoutInflater mInflater, ViewGroup parent) {
        super(manager, mInflater, parent);
        view = mInflater.inflate(R.layout.group_zm, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_zm));
        setPPTitleLeftBack(context.getString(R.string.b_title_left_back));
        title.getLeftBtn().setOnClickListener(this);

        view.findViewById(R.id.open_zm).setOnClickListener(this);
        pendingView = view.findViewById(R.id.container_zm);
        successView = view.findViewById(R.id.container_zm_success);
        hintView = view.findViewById(R.id.hint_zm);
    }

    public void showSuccess() {
        pendingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call posts its own hide task. Calling this twice within three seconds lets the first
     * task hide the hint less than three seconds after the second call.
     */
    public void showTimedHint() {
        pendingView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                hintView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void setGroupInfo(GroupInfoModel groupInfo) {
    }
}
