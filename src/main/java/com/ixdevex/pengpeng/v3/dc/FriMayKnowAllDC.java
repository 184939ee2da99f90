/*
 * Shows a paged list of MayKnowPeopleModel entries under a header. The header holds a
 * profile-completion tip, two navigation entries, share and tip links, and an empty indicator.
 * Paging runs through the list's auto load-more callback, which sends message 10002 with the last
 * item's refid as a cursor. Results come back through setDatas, and isRequesting blocks a second
 * load until setDatas or setSwipeRefresh(false) clears it. The current profile is read from the
 * local DAO or fetched, and it decides whether the profile tip shows.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.profile.ProfileEditActivity;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.FriMayKnowAllAdapter;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowWeChatActivity;
import com.ixdevex.pengpeng.v3.utils.FriMayknowUtil;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 认识的人
 */
public class FriMayKnowAllDC extends TitleBaseDC {

    private RelativeLayout profileTipLayout;
    private LinearLayout wechatEntry;
    private LinearLayout contactEntry;
    private LinearLayout noDataLayout;
    private XListView listView;
    private FriMayKnowAllAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed in place and never replaced, so the
     * adapter always sees the current rows.
     */
    private List<MayKnowPeopleModel> people;
    /**
     * Page counter: a refresh that brings data sets it to 2, and each non-empty append adds one.
     * Empty results leave it unchanged.
     */
    private int page = 1;
    /**
     * Guards against overlapping load-more requests. It is set in onAutoLoadMore and cleared in
     * setDatas and when swipe refresh stops.
     */
    boolean isRequesting;
    private ProfileDao profileDao;
    private LinearLayout shareLayout;
    private LinearLayout mayKnowTipLayout;
    public String logTag = "FrimayKnowAllDC";
    ProfileModel profile;

    public FriMayKnowAllDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        isRequesting = false;
        view = inflateView(R.layout.v3_activity_frimayknow_all);
        initView();
        // initView must run first because loadProfile may call refreshProfileTip, which uses
        // profileTipLayout created there.
        profileDao = new ProfileDao(context);
        loadProfile();

    }

    /**
     * 初始化tips：是否隐藏
     */
    final void refreshProfileTip() {
        // With no profile loaded yet, the tip keeps the visibility from its layout.
        if (profile != null) {
            // The tip shows if any of the four fields is empty. For example, a profile with
            // hometown and school but no industry keeps it visible.
            boolean isInfoComplete =
                    !TextUtils.isEmpty(profile.getHometown()) &&
                            !TextUtils.isEmpty(profile.getSchool()) &&
                            !TextUtils.isEmpty(profile.getIndustry()) &&
                            !TextUtils.isEmpty(profile.getInterests());
            if (!isInfoComplete) {
                profileTipLayout.setVisibility(View.VISIBLE);
            } else {
                profileTipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.friMaynow_all_maynow);
        initLeftBack();
        initEmptyViews();
        findRefreshLayout(R.id.refreshLayout);
        // The tip, the entries and the empty indicator all live in this list header, so they
        // scroll with the rows and remain on screen when the list is empty.
        View headerView = inflateView(R.layout.v3_header_frimayknow_all_tip);
        profileTipLayout = (RelativeLayout) headerView.findViewById(R.id.ll_tip_layout);
        wechatEntry = (LinearLayout) headerView.findViewById(R.id.ll_wechat);
        contactEntry = (LinearLayout) headerView.findViewById(R.id.ll_contact);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.emptyLayout);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.ll_share);
        mayKnowTipLayout = (LinearLayout) headerView.findViewById(R.id.ll_tip);
        listView = (XListView) this.view.findViewById(R.id.lv_fri_maynow);
        people = new ArrayList<>();
        adapter = new FriMayKnowAllAdapter(manager, people);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        // The list's own header and footer views are dropped so only this header remains. Auto
        // load-more replaces the pull gestures disabled above.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
        listView.addHeaderView(headerView);
        listView.setAutoPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {
            }

            @Override
            public void onAutoLoadMore() {
                LogInfo.log("FriMayKnow", " onAutoLoadMore ");
                // Only one load-more is in flight at a time. The cursor is the refid of the last
                // loaded person, or 0 when there is none.
                if (!isRequesting) {
                    isRequesting = true;
                    sendMessage(10002, getLoadMoreRfid());
                }
            }


        });
        profileTipLayout.setOnClickListener(this);
        wechatEntry.setOnClickListener(this);
        contactEntry.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        mayKnowTipLayout.setOnClickListener(this);
    }

    public void markFriendAdded(AddFriRequestSuc addFriRequestSuc) {
        // Marks only the first person whose uid matches. The adapter is notified even when no one
        // matched.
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
            // Removal depends on MayKnowPeopleModel equality and removes at most the first equal
            // entry.
            people.remove(mayKnowData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDatas(List<MayKnowPeopleModel> people, boolean isRefresh) {
        // The flag is cleared before the empty check, so an empty page still lets a later
        // load-more fire.
        isRequesting = false;
        LogInfo.log(logTag, "setDatas");

        // A null or empty page changes neither the list nor the page counter. showEmptyView
        // separately decides whether to show the indicator.
        if (!Utils.isEmpty(people)) {
            if (isRefresh) {
                this.people.clear();
                page = 2;
            } else {
                page++;
            }

            this.people.addAll(people);
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        // The indicator is made visible only while the list holds nobody. It sits inside the
        // header, above any rows.
        if (Utils.isEmpty(people)) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    public void loadProfile() {
        profile = profileDao.getCurrentProfile();

        if (profile != null) { // 当前信息已在本地，不需要调用接口
            refreshProfileTip();
        } else {
            // When no local profile exists, it is loaded through the DAO with the current user id.
            // A null response leaves the tip untouched.
            profileDao.loadProfile(
                    UserConfigs.getUserId(),
                    UserConfigs.getUserId(),
                    0,
                    true,
                    new DaoResponse.Listener<ProfileModel>() {
                        @Override
                        public void onResponse(ProfileModel profile) {
                            if (profile != null) {
                                // Stores the fetched profile so later refreshProfileTip calls use
                                // it.
                                FriMayKnowAllDC.this.profile = profile;
                                refreshProfileTip();
                            }
                        }
                    });
        }
    }

    public long getLoadMoreRfid() {
        if (people == null || people.size() == 0) {
            return 0;
        }
        // Cursor for the next page is the last loaded person's refid as a number. For example,
        // refids "30" then "25" give 25.
        return Long.parseLong(people.get(people.size() - 1).getRefid());
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_layout:

                // Header entries are dispatched by view id. The three navigation entries record an
                // analytics event first, while share and the tip link do not.
                countEvent("e_recommend_friends_page_edit_profile");
                JumpUtils.jumpToWithString(manager.context, ProfileEditActivity.class, "type", "other");
                break;
            case R.id.ll_wechat:
                countEvent("e_recommend_friends_page_wechat");
                JumpUtils.startActivity(manager.context, FriMayKnowWeChatActivity.class);
                break;
            case R.id.ll_contact:
                countEvent("e_recommend_friends_page_contact");
                JumpUtils.startActivity(manager.context, FriMayKnowActivity.class);
                break;
            case R.id.ll_share:
                FriMayknowUtil.shareToWechatFriends(manager.context);
                break;
            case R.id.ll_tip:
                FriMayknowUtil.showMayKnowTip(manager.context);
                break;
        }

    }

    @Override
    public void setSwipeRefresh(boolean refresh) {
        super.setSwipeRefresh(refresh);
        // Ending a swipe refresh also frees load-more, so a request that ends without reaching
        // setDatas does not leave it blocked.
        if (!refresh) {
            isRequesting = false;
        }
    }
}
