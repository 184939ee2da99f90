/*
 * Shows a titled list of group applications from one list that the adapter reads directly, so
 * every method changes that list in place and then refreshes the adapter. setDatas fills the list
 * and sets the right title button to ask for confirmation before sending message 106 to the
 * manager. clearApplies and removeApply shrink the list. notifyApplyChanged only redraws rows
 * after a caller has changed a model that is already in the list.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.dc.adapter.GroupMessageAdapter;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageDC extends TitleBaseDC {
    XListView listView;
    GroupMessageAdapter adapter;
    List<GroupApplyModel> applies;

    public GroupMessageDC(BaseManager manager, LayoutInflater mInflater, ViewGroup parent) {
        super(manager, mInflater, parent);
        initView();
    }

    @Override
    protected void initView() {
        view = inflateView(R.layout.view_friends_apply);
        setCenterTitleRes(R.string.message_newfriend_opention_v2);
        initLeftBack();
        listView = (XListView) view.findViewById(R.id.listview);
        setLvDividerGone(listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // The adapter is built on this same list instance. Later code must clear and refill it,
        // never reassign it, or the adapter would keep showing the old list.
        applies = new ArrayList<>();
        adapter = new GroupMessageAdapter(manager, applies);
        listView.setAdapter(adapter);
    }

    /**
     * The model is not stored; only a non-null argument triggers a redraw, so the caller must
     * already have changed an element of applies.
     */
    public void notifyApplyChanged(GroupApplyModel model) {
        if (model != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Besides emptying the rows, this blanks the right title text and disables that button so the
     * confirm action cannot be triggered on an empty list.
     */
    public void clearApplies() {
        applies.clear();
        adapter.notifyDataSetChanged();
        title.setRightText("");
        title.getRightBtn().setEnabled(false);
    }

    /**
     * List.remove(Object) matches by equals and drops only the first equal element; a null model
     * is ignored without a refresh.
     */
    public void removeApply(GroupApplyModel model) {
        if (model != null) {
            applies.remove(model);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input returns at once and leaves the old rows and title button as they were,
     * so emptying the page has to go through clearApplies. Each non-empty call installs a fresh
     * click listener, replacing the previous one.
     */
    public void setDatas(List<GroupApplyModel> datas) {
        if (!Utils.isEmpty(datas)) {
            applies.clear();
            applies.addAll(datas);
            adapter.notifyDataSetChanged();
            title.setRightText(R.string.err_svc_65533);
            title.getRightBtn().setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View v) {
                    manager.showAlert(manager.context.getString(R.string.chat_removeapply_v2),
                            new CommonDialog.CommonOnClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    // asks the manager to clear all group applies
                                    manager.sendEmptyMessage(106);
                                }
                            }, null);
                }
            });
        }
    }
}
