/*
 * Shows a list of users for a profile, titled either with a count or with a followed-images title.
 * bindData sets up the title bar, the list and the adapter from the data it is given. A load
 * listener sends a load-more message, limited by lastLoadTime, and notifyDataChanged redraws once
 * more users are in the adapter's data.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.ProfileFriendsAdapter;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileFriendsDC extends TitleBaseDC {

    ProfileFriendsAdapter adapter;

    /**
     * Field initializers run after the superclass constructor, so resources are available here.
     */
    final Resources resources = getResources();
    final Drawable placeholder = resources.getDrawable(R.drawable.common_loading);
    /**
     * Read and written only by ProfileFriendsLoadListener to space out load-more requests. It
     * starts at 0, so the first request is always sent.
     */
    protected long lastLoadTime;

    private XListView listView;

    PPTitle titleBar;

    List<Map<String, Object>> friendsData = new ArrayList<>();

    public ProfileFriendsDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.profile_friends);

        titleBar = (PPTitle) view.findViewById(R.id.titleBar);
        titleBar.setLeftText(context.getString(R.string.com_exit_str));

        initView();
    }

    @Override
    public void initView() {
        findRefreshLayout(R.id.friends_srl);
    }

    @SuppressWarnings("StringFormatInvalid")
    public void bindData(String type, String num, List<UserBaseInfoModel> userInfos) {
        if ("is_more".equals(type))
            titleBar.setCenterText(String.format(Locale.ROOT, context.getString(R.string.titlebar_friends), num));
        else
            titleBar.setCenterText(String.format(Locale.ROOT, context.getString(R.string.titlebar_followed_imgs), "TA"));
        titleBar.setBtnListener(this);
        // The list and a new adapter are set up on each call, so a second call replaces the
        // adapter and drops the earlier rows.
        listView = (XListView) view.findViewById(2131363326);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setAutoEnablePullRefresh(false);
        listView.setAutoXListViewListener(new ProfileFriendsLoadListener(this));

        adapter = new ProfileFriendsAdapter(manager.context, userInfos);
        CommonUtils.setCardsAnimation(listView, adapter);
        // Header and footer views are removed before setAdapter attaches the adapter.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
        listView.setAdapter(adapter);
    }

    /** No friend could be loaded: the spinner stops and the empty text shows. */
    public void showEmptyState() {
        setSwipeRefresh(false);
        setNoDatas(context.getString(R.string.profile_friends_empty));
    }

    public void notifyDataChanged() {
        // The adapter exists only after bindData, so an earlier call does nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
