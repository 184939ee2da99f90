/*
 * The home page gets its view, engine and activity context from FeedHomePageManager. The refresh
 * layout is configured once the activity exists, and badge events update the message count. The
 * badge count is computed where the event is delivered, and only the view update is posted to the
 * UI thread.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedHomePageManager;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.v3.ui.fragment.UBaseFragment;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;

/**
 * Community home page. Each resume or change to shown reports the page-open event and starts a
 * refresh.
 */
public class FeedHomePageFragment extends UBaseFragment {
    FeedHomePageManager homePageManager;

    public static FeedHomePageFragment newInstance(String key) {
        FeedHomePageFragment feedHomePageFragment = new FeedHomePageFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        feedHomePageFragment.setArguments(args);
        return feedHomePageFragment;
    }

    public String getArgumentKey() {
        Bundle bundle = getArguments();
        // Returns null when no arguments were set, instead of throwing like the getArguments()
        // calls in the sibling fragments.
        return bundle == null ? null : bundle.getString("key");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, after onCreateView has built the manager this call needs.
        homePageManager.feedHomePageDC.setRefreshLayout(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homePageManager = new FeedHomePageManager(this, inflater, container);
        return homePageManager.feedHomePageDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEventAsync(FeedBadgeEvent event) {
        // Declared final so the anonymous Runnable below can capture it.
        final int badgeCount = CommonUtils.getFeedBadgeCount(event);
        // Only the view update is posted through the manager's activity context, because view
        // changes must run on the UI thread.
        homePageManager.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homePageManager.feedHomePageDC.setMessageCount(badgeCount);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This runs on hide as well as show; the open event is reported and a refresh started
        // only when the page is shown.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reportEventCount("e_community_page_top_open");
            homePageManager.feedHomePageEngine.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same report and refresh as a show in onHiddenChanged, so a page that comes back to the
        // foreground is also refreshed.
        reportEventCount("e_community_page_top_open");
        homePageManager.feedHomePageEngine.refresh();
    }
}
