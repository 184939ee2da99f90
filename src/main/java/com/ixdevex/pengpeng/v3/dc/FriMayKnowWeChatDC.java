/*
 * Shows a paged list of MayKnowPeopleModel entries with an invite link and an empty indicator. The
 * invite link calls FriMayknowUtil.shareToWechatFriends. Auto load-more sends message 10002 with
 * the last entry's refid as a cursor. Results arrive through setDatas, which on a refresh replaces
 * the list and puts the first entry's count in the title. isRequesting blocks overlapping loads
 * until setDatas runs or a swipe refresh stops.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.dc.adapter.FriMayKnowWXAdapter;
import com.ixdevex.pengpeng.v3.utils.FriMayknowUtil;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FriMayKnowWeChatDC extends TitleBaseDC {

    private XListView listView;
    private LinearLayout emptyLayout4;
    private LinearLayout inviteLayout;
    FriMayKnowWXAdapter adapter;
    List<MayKnowPeopleModel> people;
    private ShareController shareController;
    boolean isRequesting;

    public FriMayKnowWeChatDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        isRequesting = false;
        view = inflateView(R.layout.v3_activity_frimayknow_wechat);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.friMaynow_maynow_friend);
        initLeftBack();
        listView = (XListView) view.findViewById(R.id.lv_fri_maynow);
        emptyLayout4 = (LinearLayout) view.findViewById(R.id.emptyLayout);
        inviteLayout = (LinearLayout) view.findViewById(R.id.ll_share);

        shareController = ShareController.getInstance((Context) manager.context);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.removeFooterView(listView.getmFooterView());
        findRefreshLayout(R.id.refreshLayout);
        setLvNoHeaderFooter(listView);
        listView.setAutoPullLoadEnable(true);
        people = new ArrayList<>();
        adapter = new FriMayKnowWXAdapter(manager, people);
        listView.setAdapter(adapter);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                // One load at a time; the flag is released in setDatas or when swipe refresh
                // stops.
                if (!isRequesting) {
                    isRequesting = true;
                    sendMessage(10002, getLoadMoreRfid());
                }
            }
        });

        inviteLayout.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                FriMayknowUtil.shareToWechatFriends(manager.context);
            }
        });
    }

    public void markFriendAdded(AddFriRequestSuc addFriRequestSuc) {
        // Flags only the first matching uid and refreshes the adapter whether or not a match was
        // found.
        if (!Utils.isEmpty(people) && addFriRequestSuc != null) {
            for (MayKnowPeopleModel model : people) {
                if (model.getUid().equals(addFriRequestSuc.uid)) {
                    model.setIsAddFriClicked(true);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void removePerson(MayKnowPeopleModel mayKnowData) {
        if (mayKnowData != null) {
            people.remove(mayKnowData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDatas(List<MayKnowPeopleModel> people, boolean isRefresh) {
        isRequesting = false;

        // A null or empty page keeps the rows. On a refresh it only resets the title to drop an
        // old count.
        if (Utils.isEmpty(people)) {
            if (isRefresh) {
                title.setCenterText(R.string.friMaynow_maynow_friend);
            }
        } else {
            if (isRefresh) {

                // The total is read from the first entry of a refresh only. A count of 8 gives the
                // base title followed by "(8)", while a count of 0 leaves the title as it was.
                if (people.get(0).count > 0) {
                    title.setCenterText(getStringValue(R.string.friMaynow_maynow_friend) + "(" + people.get(0).count + ")");
                }
                this.people.clear();
            }
            // Any received data hides the empty indicator, whether it came from a refresh or an
            // append.
            emptyLayout4.setVisibility(View.GONE);
            this.people.addAll(people);
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        if (Utils.isEmpty(people)) {
            emptyLayout4.setVisibility(View.VISIBLE);
        }
    }

    public long getLoadMoreRfid() {
        try {
            if (people == null || people.size() == 0) {
                return 0;
            }
            return Long.parseLong(people.get(people.size() - 1).getRefid());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void setSwipeRefresh(boolean refresh) {
        super.setSwipeRefresh(refresh);
        // Stopping a swipe refresh frees load-more even if no setDatas call follows.
        if (!refresh) {
            isRequesting = false;
        }
    }
}
