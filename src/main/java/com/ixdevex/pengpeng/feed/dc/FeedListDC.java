/*
 * Runs the feed list screen. It builds a list view with a custom header and an adapter that shares
 * the in-memory feedList. Loaded, refreshed, sent, deleted and edited feeds are applied to that
 * list, and then the adapter is told to redraw. Data comes in through public callbacks such as
 * onFeedsLoaded and onFeedsRefreshed. A pinned first item (isTop "1") is moved into the header,
 * and the rest is merged or appended. Gestures go back to the manager as empty messages, 1004 for
 * swipe refresh and 1005 for auto load more, with at most one of each per second. Posts being sent
 * are tracked by preSendFid until they succeed, fail or are removed.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedListFragment;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FeedHeaderHolder;
import com.ixdevex.pengpeng.v3.ui.FeedSendPop;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowAllActivity;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.db.sqlite.WhereBuilder;

@SuppressLint("InflateParams")
public class FeedListDC extends BaseDC {
    XListView listView;
    /**
     * The adapter is built over this same list instance in setupViews, so the list is cleared and
     * refilled in place rather than replaced. After any change the adapter must be notified.
     */
    private List<FeedInfoModel> feedList;
    FeedListAdapter feedAdapter;
    FeedHeaderHolder headerHolder;
    PreferenceUtil preference;

    public FeedListDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        this.view = inflater.inflate(R.layout.feed_list, parent, false);
        setupViews();
    }

    /**
     * The pattern is greedy and does not cross line breaks, so it runs from the first '#' to the
     * last '#' on that line. For "#fun# hi #x# bye" it returns "#fun# hi #x#". It returns an empty
     * string for empty input or when there is no pair of '#'.
     */
    private String extractTopicTag(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        Pattern pattern = Pattern.compile("#.*#");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    /**
     * Timestamps in milliseconds for the load-more and refresh throttles. Starting at 0 lets the
     * first request through.
     */
    long lastLoadMoreTime = 0;
    long lastRefreshTime = 0;

    /**
     * Shows or hides the "may know" hint frame in the header. This only happens while the
     * "show_mayknow_hint" preference is true (default true), and only when the fragment has no
     * channel model or its channel ID is "4". The hint shows when there are fewer than 10 feeds or
     * when the first feed is more than two days old.
     */
    private void updateMayKnowHint(List<FeedInfoModel> values) {
        if (preference.getBoolean("show_mayknow_hint", true)) {
            FeedChannelModel model = ((FeedListFragment) manager.fragment).getModel();
            if (model == null || model.getChannelID().equals("4")) {
                boolean shouldShow = Utils.isEmpty(values) || values.size() < 10;
                try {
                    if (!Utils.isEmpty(values)) {
                        FeedInfoModel firstFeed = values.get(0);
                        if (firstFeed != null) {
                            // getUpdTime is treated as seconds and scaled to milliseconds. The
                            // limit of 2*24*60*60*1000 is 172,800,000 ms, two days, which still
                            // fits in an int. A first feed updated 50 hours ago gives 180,000,000
                            // ms, which is over the limit, so the hint shows even with 10 or more
                            // feeds.
                            long lastUpdateTime = firstFeed.getUpdTime() * 1000L;
                            if (System.currentTimeMillis() - lastUpdateTime > 2 * 24 * 60 * 60 * 1000) {
                                shouldShow = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headerHolder.mediaFrame.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Removes the first match of the same greedy "#...#" pattern and trims what is left, so "#fun#
     * hello" becomes "hello". Empty or null input gives an empty string.
     */
    private String stripTopicTag(String s) {
        return TextUtils.isEmpty(s) ? "" :
                s.replaceFirst("#.*#", "").trim();
    }

    /**
     * Carries the existing L and C values over to incoming feeds with the same feed ID. The list
     * is replaced only if it was empty or if some incoming feed had no match. For example, 20
     * incoming feeds with 18 matches replace the list. If all 20 match, the current list stays,
     * and the values copied onto the incoming objects are dropped.
     */
    private void mergeFeedStates(List<FeedInfoModel> values) {
        boolean needUpdateAdapter = false;
        try {
            if (!Utils.isEmpty(feedList)) {
                int sameCount = 0;
                for (FeedInfoModel message : values) {
                    for (FeedInfoModel current : feedList) {
                        if (message.getFeedID() != null && message.getFeedID().equals(current.getFeedID())) {
                            sameCount++;
                            message.setL(current.getL());
                            message.setC(current.getC());
                            break;
                        }
                    }
                }
                // A match is counted once per incoming feed because of the break above, so
                // sameCount can never exceed values.size().
                if (sameCount != values.size()) {
                    needUpdateAdapter = true;
                }
            } else {
                needUpdateAdapter = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needUpdateAdapter) {
            feedList.clear();
            feedList.addAll(values);
        }
    }

    /**
     * The order matters here. feedList must exist before the adapter wraps it. The header is added
     * before setAdapter, which older ListView versions require. The preference file must be open
     * before the header click handlers and updateMayKnowHint read or write it.
     */
    private void setupViews() {
        feedList = new ArrayList<>();
        feedAdapter = new FeedListAdapter(manager, feedList);
        preference = new PreferenceUtil(manager.context);
        preference.open("pengpengpre");
        findRefreshLayout(R.id.refresh_layout);
        listView = (XListView) view.findViewById(R.id.list_view);
        // The list view's built-in pull header and footer are removed, and pull load and pull
        // refresh are turned off below. Loading more relies on the auto-load callback, and refresh
        // relies on the outer swipe layout.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
        headerHolder = new FeedHeaderHolder();
        View headerView = headerHolder.inflateView(manager.context);
        listView.addHeaderView(headerView);
        listView.setAdapter(feedAdapter);
        ImageLoaderPP.getInstance().attachPauseOnScroll(listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);
        headerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.startActivity(manager.context, FriMayKnowAllActivity.class);
            }
        });
        // Closing the hint also stores false in the preference, so updateMayKnowHint never shows
        // it again.
        headerHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerHolder.mediaFrame.setVisibility(View.GONE);
                preference.putBooleanAndCommit("show_mayknow_hint", false);
            }
        });
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoLoadMore() {
                long currentTimeMillis = System.currentTimeMillis();
                // Scroll events that fire within one second of the last accepted one are ignored,
                // so one fling sends a single 1005 load-more message.
                if (currentTimeMillis - lastLoadMoreTime > 1000) {
                    lastLoadMoreTime = currentTimeMillis;
                    manager.sendEmptyMessage(1005);
                }
            }

            @Override
            public void onAutoRefresh() {

            }
        });
    }

    /**
     * Must run before mergeFeedStates. When the first feed is pinned, it is removed from the
     * caller's list, so the pinned item appears only in the header and never as a list row.
     * Failures here are caught and logged, so a bad pinned item does not stop the list from
     * loading.
     */
    private void setHeaderDatas(List<FeedInfoModel> feedInfoModels) {


        try {
            if (!Utils.isEmpty(feedInfoModels)) {
                // The hint check runs before the pinned item is removed, so its count of fewer
                // than 10 includes that item.
                updateMayKnowHint(feedInfoModels);
                String isTop = feedInfoModels.get(0).isTop;
                if ("1".equals(isTop)) {
                    // rootFrame is only ever made visible here. It is not hidden again when a
                    // later load has no pinned item.
                    headerHolder.rootFrame.setVisibility(View.VISIBLE);
                    final FeedInfoModel model = feedInfoModels.remove(0);
                    final FeedInfoContentModel fc = model.getFc();
                    if (fc != null) {
                        List<String> images = fc.getImages();
                        if (!Utils.isEmpty(images)) {
                            ImageLoaderPP.getInstance().displayImageWithResId(headerHolder.avatarView, images.get(0), R.drawable.avatar_topic);
                        }
                        if (!TextUtils.isEmpty(fc.getUnicodeText())) {
                            // The title and the shared draft text both get the topic tag. For
                            // "#fun# join us" the title is "#fun#" and the subtitle is "join us".
                            FeedSendPop.draftText = extractTopicTag(fc.getUnicodeText());
                            headerHolder.titleText.setText(extractTopicTag(fc.getUnicodeText()));
                            headerHolder.subtitleText.setText(stripTopicTag(fc.getUnicodeText()));
                        }
                        if (!TextUtils.isEmpty(fc.getGameUrl())) {
                            headerHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GameUtils.playGameByUrl(manager.context, fc.getGameUrl());
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on swipe-to-refresh with the blue color scheme and shows the indicator at once. A pull
     * sends message 1004, but at most once per second, using the same throttle pattern as load
     * more.
     */
    public void setupSwipeRefresh() {
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.BLUE_03, R.color.BLUE_04, R.color.BLUE_03, R.color.BLUE_04);
        setSwipeRefresh(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastRefreshTime > 1000) {
                    lastRefreshTime = currentTimeMillis;
                    manager.sendEmptyMessage(1004);
                }
            }
        });
    }


    /**
     * what 1002 is handled as a full load: the pinned item goes to the header and the rest is
     * merged into the list. Any other code appends the feeds to the end. An empty or null result
     * leaves the list unchanged, but the swipe indicator is still stopped.
     */
    public void onFeedsLoaded(int what, List<FeedInfoModel> values) {
        if (!Utils.isEmpty(values)) {
            UserUtils.applyAliasToFeeds(values);
            if (what == 1002) {
                setHeaderDatas(values);
                mergeFeedStates(values);
            } else {
                feedList.addAll(values);
            }
            feedAdapter.notifyDataSetChanged();
        }
        setSwipeRefresh(false);
    }

    /**
     * The same flow as onFeedsLoaded, with 1008 as the full-load code. A full load also jumps to
     * the top. When there is no data, the list is cleared only if needReset is true, so an empty
     * refresh can wipe stale feeds. The guide popup appears only when feeds arrived.
     */
    public void onFeedsRefreshed(int what, List<FeedInfoModel> values, boolean needReset) {
        if (!Utils.isEmpty(values)) {
            UserUtils.applyAliasToFeeds(values);
            showGuideFloater(view, R.layout.popup_guide_main);
            if (what == 1008) {
                setHeaderDatas(values);
                mergeFeedStates(values);
            } else {
                feedList.addAll(values);
            }
            feedAdapter.notifyDataSetChanged();
            if (what == 1008) {
                listView.setSelection(0);
            }
        } else {
            if (needReset) {
                feedList.clear();
                feedAdapter.notifyDataSetChanged();
            }
        }
        setSwipeRefresh(false);
    }

    /**
     * Marks the first listed feed whose preSendFid matches as failed. The adapter notify is posted
     * with runOnUiThread so the redraw happens on the UI thread. It is posted even when no feed
     * matched.
     */
    public void markSendFailed(long preSendFid) {

        if (!Utils.isEmpty(feedList)) {
            for (FeedInfoModel message : feedList) {
                if (message.preSendFid == preSendFid) {
                    message.setSendFail(true);
                    break;
                }
            }
        }

        manager.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                feedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the first feed with a matching ID from memory, deletes its rows from the user's
     * database by the feedID column, and posts an adapter notify to the UI thread. The early
     * return stops the search after one removal. If nothing matched, neither the database nor the
     * view is touched.
     */
    public void removeDeletedFeed(FeedDeleteModel deleteModel) {
        if (!Utils.isEmpty(feedList)) {
            Iterator<FeedInfoModel> iterator = feedList.iterator();
            while (iterator.hasNext()) {
                FeedInfoModel message = iterator.next();
                if (message.getFeedID().equals(deleteModel.getFeedID())) {
                    iterator.remove();
                    DbDaoImpl dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
                    dbDao.deleteByColumn(FeedInfoModel.class, "feedID", deleteModel.getFeedID());
                    manager.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            feedAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }

    }

    /**
     * Finds the listed feed with the same feed ID and copies over its L and C values and its like
     * and comment counts. This happens only when the channel IDs of the two objects differ. The
     * search stops at the first ID match whether or not anything was copied.
     */
    public void updateFeedInfo(FeedInfoModel model) {
        if (!Utils.isEmpty(feedList)) {
            Iterator<FeedInfoModel> iterator = feedList.iterator();
            while (iterator.hasNext()) {
                FeedInfoModel next = iterator.next();
                if (next.getFeedID().equals(model.getFeedID())) {
                    if (!next.getChannelID().equals(model.getChannelID())) {
                        next.setL(model.getL());
                        next.setLikeNum(model.getLikeNum());
                        next.setC(model.getC());
                        next.setCmtNum(model.getCommentNum());
                        feedAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Updates the alias on every listed feed by the given uid, not just the first one. The adapter
     * is notified once after the loop.
     */
    public void updateFriendAlias(FriendsUpdateEvent event) {
        if (!Utils.isEmpty(feedList)) {
            for (FeedInfoModel feedInfoModel : feedList) {
                if (feedInfoModel.getUid().equals(event.getUid())) {
                    feedInfoModel.setAlias(event.getAlias());
                }
            }
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The scroll is posted through the manager rather than done right away, and only when the list
     * adapter reports at least one item. Exceptions are caught and logged.
     */
    public void scrollToTop() {
        try {
            if (listView.getAdapter().getCount() > 0) {
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollBy(-1, 10);
                        listView.setSelection(0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a post the user has just sent. If an unsent entry with the same preSendFid is
     * already listed (a retry), its failed flag is cleared and nothing is inserted. Otherwise the
     * model is inserted at the top of the feed, below any pinned item. A null model is ignored.
     */
    public void insertSentFeed(FeedInfoModel model) {
        LogInfo.log("send", "issend");
        if (model != null) {
            if (!Utils.isEmpty(feedList)) {
                for (FeedInfoModel mode : feedList) {
                    // an unsent copy of this feed is already listed: clear its failed state
                    if (!mode.isSend && mode.preSendFid == model.preSendFid) {
                        mode.setSendFail(false);

                        manager.context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setAdapter is called again rather than notifyDataSetChanged,
                                // which rebuilds every visible row with the updated send state.
                                listView.setAdapter(feedAdapter);
                            }
                        });
                        return;
                    }
                }
            }
            int size = feedList.size();

            int position = 0;

            // The new feed goes directly after the first pinned item, or at index 0 if there is
            // none. For [normal, pinned, normal] the position is 2, and for a list with no pinned
            // items it is 0.
            for (int i = 0; i < size; i++) {
                FeedInfoModel feedInfoModel = feedList.get(i);
                String isTop = feedInfoModel.isTop;
                if ("1".equals(isTop)) {
                    position = i + 1;
                    break;
                }
            }

            feedList.add(position, model);
            manager.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(feedAdapter);

                }
            });
        }
    }

    /**
     * Stops both of the list view's loading indicators and the swipe indicator so none stays
     * spinning, then shows the load-failed toast.
     */
    @Override
    public void showLoadError() {
        listView.stopLoadMore();
        listView.stopRefresh();
        setSwipeRefresh(false);
        manager.context.showToast(manager.context.getString(R.string.feed_load_feed_failed));
    }

    /**
     * Finds the first unsent entry with the same preSendFid and copies in the server's feed ID,
     * content and add-request model, then marks the entry as sent. If no entry matches, the list
     * is left as it is.
     */
    public void onSendSuccess(FeedInfoModel feed) {
        if (!Utils.isEmpty(feedList)) {
            for (FeedInfoModel message : feedList) {
                if (!message.isSend && message.preSendFid == feed.preSendFid) {

                    LogInfo.log("feed", "发布成功，更新UI");
                    message.setFeedID(feed.getFeedID());
                    message.setSend(true);
                    message.setContent(feed.getContent());
                    message.setAddRequestModel(feed.getAddRequestModel());

                    manager.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            feedAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }


    /**
     * Posted to the UI thread, so it can be called from the thread that delivered the empty page.
     */
    public void showNoDataToast() {
        manager.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.context.showToast(manager.context.getString(R.string.feed_not_more_feed));
            }
        });
    }

    /**
     * Deletes the stored add request for this post by preSendFid, then drops the first listed feed
     * with the same preSendFid. Any failure, including a feed with no add-request model, is caught
     * and logged. A failure in the delete also skips the list update.
     */
    public void removeSentFeed(FeedInfoModel info) {
        try {
            DbDaoImpl dbDao = new DbDaoImpl(context, UserConfigs.getDbName());
            dbDao.deleteWhere(FeedAddRequestModel.class, WhereBuilder.b("preSendFid", "=", info.getAddRequestModel().getPreSendFid())
            );
            if (!Utils.isEmpty(feedList)) {
                Iterator<FeedInfoModel> iterator = feedList.iterator();
                while (iterator.hasNext()) {
                    FeedInfoModel feed = iterator.next();
                    if (feed.preSendFid == info.preSendFid) {
                        iterator.remove();
                        break;
                    }
                }
                feedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first feed that is not pinned and has a non-null cid. Returns null when the list
     * is empty or when no such feed exists.
     */
    public FeedInfoModel getFirstData() {
        if (!Utils.isEmpty(feedList)) {
            int size = feedList.size();
            for (int i = 0; i < size; i++) {
                FeedInfoModel feedInfoModel = feedList.get(i);
                if ("1".equals(feedInfoModel.getIsTop())) {
                    continue;
                }
                if (feedInfoModel.cid != null) {
                    return feedInfoModel;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end and returns the last feed that is not pinned. Unlike getFirstData it does
     * not check cid. Returns null when the list is empty or every item is pinned.
     */
    public FeedInfoModel getLastData() {
        if (!Utils.isEmpty(feedList)) {
            for (int i = feedList.size() - 1; i >= 0; i--) {
                FeedInfoModel feedInfoModel = feedList.get(i);
                if ("1".equals(feedInfoModel.getIsTop())) {
                    continue;
                }
                return feedInfoModel;
            }
        }
        return null;
    }

    @Override
    public View getView() {
        return view;
    }
}
