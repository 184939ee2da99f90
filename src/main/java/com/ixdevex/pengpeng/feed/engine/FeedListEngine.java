/*
 * Loads pages of feed items for a channel, either from the server through FeedDao or from the
 * local per-user database, and hands each result to the owning manager as a numbered message. The
 * public entry points refreshFeeds and loadMoreFeeds start a worker thread and route by channel ID
 * to a user, nearby or general request method. Server results are finished on a further thread, by
 * filtering and friendship marking or by inserting locally stored unsent posts, before they are
 * sent. On a server error each path falls back to a local page query and also sends 1006. The
 * fields pageIndex, isRequesting, lastCid, cids and refresh are state shared by all these paths.
 */
package com.ixdevex.pengpeng.feed.engine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.feed.FeedAddH5GameModel;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedAddWebContentListModel;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedReportResultModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNDareContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNPersonalityContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNRushContentModel;
import com.ixdevex.pengpeng.model.feed.nativegame.FeedNTruthContentModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedInfoRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedLocationRequestModel;
import com.ixdevex.pengpeng.model.feed.request.FeedUserRequestModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class FeedListEngine extends BaseEngine {

    /**
     * Server access for every network request; dbDao below reads the per-user database for local
     * pages and stored unsent posts.
     */
    FeedDao feedDao;
    private DbDao dbDao;
    /**
     * Next local page number, with 10 rows per page. Each query uses offset pageIndex*10 and then
     * increments it; an empty result steps it back. Example: pageIndex 2 reads offset 20 and
     * becomes 3, or returns to 2 if nothing came back.
     */
    private int pageIndex = 0;
    /**
     * Set true just before a load-more request and false on its response or error; loadMoreFeeds
     * does nothing while it is true, and refreshFeeds clears it.
     */
    boolean isRequesting = false;
    /**
     * Cursor of the most recent load-more call; 0 means no cursor has been seen yet.
     */
    long lastCid = 0l;
    /**
     * Per cursor, whether the last request with it returned items (true) or came back empty or
     * failed (false); isRequestMore reads it to stop repeated loads.
     */
    @SuppressLint("UseSparseArrays")
    Map<Long, Boolean> cids = new HashMap<>();

    public FeedListEngine(BaseManager manager) {
        super(manager);
        feedDao = new FeedDaoImpl(manager.context);
        dbDao = new DbDaoImpl(manager.context, UserConfigs.getUserDbName());
    }

    /**
     * Local fallback for the refresh paths: one local page plus pending posts, sent as message
     * 1002.
     */
    private void loadAndSendFeeds(FeedChannelModel model) {
        List<FeedInfoModel> findAll = queryFeedPage(model);
        manager.sendMessage(manager.obtainMessage(1002, findAll));
    }

    /**
     * Edits feeds in place. It filters and marks them, then turns every stored FeedAddRequestModel
     * of this channel into a FeedInfoModel with the current user's profile and inserts it just
     * after the leading pinned items.
     */
    private void insertPendingFeeds(FeedChannelModel model, List<FeedInfoModel> feeds) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        } else {
            filterAndMarkFeeds(feeds);
        }
        List<FeedAddRequestModel> fails = dbDao.findAllByColumn(FeedAddRequestModel.class, "channelID", model.getChannelID());
        // topCount is the length of the leading run of items whose isTop is "1"; counting stops at
        // the first other item. Example: isTop values "1","1","0","1" give topCount 2.
        int topCount = 0;
        if (!Utils.isListEmpty(feeds)) {
            for (FeedInfoModel item : feeds) {
                if (!"1".equals(item.getIsTop())) {
                    break;
                }
                topCount++;
            }
        }

        if (!Utils.isListEmpty(fails)) {
            // Walking the stored requests from last to first while inserting at topCount++ puts
            // them in reverse stored order. Example: A,B,C with topCount 2 insert C at 2, B at 3
            // and A at 4.
            for (int i = fails.size() - 1; i >= 0; i--) {
                FeedAddRequestModel addModel = fails.get(i);
                FeedInfoModel feed = new FeedInfoModel();
                feed.setChannelID(addModel.getChannelID());
                feed.setUid(UserConfigs.getUid());
                feed.setUserName(UserConfigs.getUserName());
                feed.setAvatar(UserConfigs.getUserAvatar());
                feed.setGender(UserConfigs.getUserGender());

                // The feed keeps the raw JSON string; only the request model gets a parsed content
                // object.
                feed.setContent(addModel.contentStr);
                feed.setFeedType(addModel.getFeedType());
                //按动态类型解析内容
                switch (feed.feedType) {
                    case 1:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedAddImageTextModel.class));
                        break;
                    case 4:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedAddWebContentListModel.class));
                        break;
                    case 5:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedAddH5GameModel.class));
                        break;
                    case 105:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedNTruthContentModel.class));
                        break;
                    case 107:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedNDareContentModel.class));
                        break;
                    case 101:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedNPersonalityContentModel.class));
                        break;
                    case 103:
                        addModel.setContent(JSON.parseObject(addModel.contentStr, FeedNRushContentModel.class));
                        break;
                }
                feed.setPreSendFid(addModel.getPreSendFid());
                // A status of 0 clears the failed flag and 2 sets it; any other status leaves the
                // model's default.
                if (addModel.getSendStatus() == 0) {
                    feed.setSendFail(false);
                } else if (addModel.getSendStatus() == 2) {
                    feed.setSendFail(true);
                }
                feed.setAddRequestModel(addModel);
                feed.setSend(false);
                feeds.add(topCount++, feed);
            }
        }
    }

    /**
     * Edits the list in place. It drops feeds whose uid is blacklisted or whose feedID has a type
     * "1" report, then sets friendship to 1 for friends, 2 for friends of friends and 0 for the
     * user's own feeds. Any exception, including a null uid or feedID, is printed and swallowed,
     * which leaves the list partly processed.
     */
    private void filterAndMarkFeeds(List<FeedInfoModel> body) {
        try {
            if (!Utils.hasItems(body)) {
                return;
            }

            // The blacklist and friend lists come from the shared Configs.userRootDir database;
            // reports come from the per-user database.
            DbDaoImpl dao = new DbDaoImpl(manager.context, Configs.userRootDir);
            // The blacklist is looked up by the current uid; with no row or a null list, no feed
            // is removed at this step.
            MyBlack my = dao.findByColumn(MyBlack.class, "uid", UserConfigs.getUid());
            if (my != null) {
                List<String> uidList = my.getDataList();
                if (uidList != null) {
                    // Removing through the iterator keeps the traversal valid; the inner break
                    // stops checking once a feed is gone.
                    for (Iterator<FeedInfoModel> iterator = body.iterator(); iterator.hasNext(); ) {
                        FeedInfoModel feedInfoModel = iterator.next();
                        for (String uid : uidList) {
                            if (feedInfoModel.uid.equals(uid)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
            }


            // Only reports stored with type "1" hide a feed, matched by feedID.
            List<FeedReportResultModel> fMsgsModels = new DbDaoImpl(manager.context, UserConfigs
                    .getUserDbName()).findWhere(FeedReportResultModel.class, WhereBuilder.b("type", "=", "1"));
            if (Utils.hasItems(fMsgsModels)) {
                for (Iterator<FeedInfoModel> iterator = body.iterator(); iterator.hasNext(); ) {
                    FeedInfoModel feedInfoModel = iterator.next();
                    for (FeedReportResultModel fMsgsModel : fMsgsModels) {
                        if (feedInfoModel.feedID.equals(fMsgsModel.feedID)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }


            //添加好友标记
            FriendsContactListModel friendsContactListModel = dao.findByColumn(FriendsContactListModel.class, "uid", UserConfigs.getUid());
            // Friendship marks are set only when the user has a friend-list row; without it no
            // feed gets 1 or 2.
            if (friendsContactListModel != null) {
                List<String> friendIds = friendsContactListModel.getMyfriendsid();
                FOFIdListModel fofIdListModel = dao.findByColumn(FOFIdListModel.class, "uid", UserConfigs.getUid());
                // Size is taken after the removals above, so the indexes match the filtered list.
                int bodySize = body.size();
                // A null friend list counts as empty.
                int friendsSize = friendIds == null ? 0 : friendIds.size();

                // Without a friend-of-friend row or list, fofIds stays null and fofSize stays 0,
                // so the second scan never runs and never reads the null list.
                List<String> fofIds = null;
                int fofSize = 0;
                if (fofIdListModel != null) {
                    fofIds = fofIdListModel.getMyFOFIds();
                    if (fofIds != null) {
                        fofSize = fofIds.size();
                    }
                }

                // The friend-of-friend scan runs once per feed, only when no friend matched.
                for (int i = 0; i < bodySize; i++) {
                    boolean isFriend = false;
                    for (int j = 0; j < friendsSize; j++) {
                        if (friendIds.get(j).equals(body.get(i).getUid())) {
                            //是好友关系
                            body.get(i).setFriendShip(1);
                            isFriend = true;
                            break;
                        }
                    }

                    if (!isFriend) {
                        for (int k = 0; k < fofSize; k++) {
                            if (fofIds.get(k).equals(body.get(i).getUid())) {
                                //是好友的好友关系
                                body.get(i).setFriendShip(2);
                                break;
                            }
                        }
                    }
                }
            }


            //是user自己
            for (FeedInfoModel feed : body) {
                // Runs after friend marking, so the user's own feeds end at 0 even if the user's
                // uid is also in a friend list.
                if (feed.uid.equals(UserConfigs.getUid())) {
                    feed.setFriendShip(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, and sends 1007, only when the cursor equals lastCid and cids says that cursor
     * already returned items; the caller then skips the request. Example: cid 50 first sets
     * lastCid and returns false; after an answer with items, cids[50] is true and a second call
     * with 50 is stopped.
     */
    private boolean isRequestMore(String cider) {
        if (!TextUtils.isEmpty(cider)) {
            try {
                LogInfo.debug("feedloadmore", cider);

                // A non-numeric cursor throws here; the exception is caught and the method returns
                // false, so the request goes ahead.
                Long cid = Long.valueOf(cider);
                if (lastCid == 0) {
                    lastCid = cid;

                } else if (lastCid == cid) {
                    Boolean flag = cids.get(cid);
                    LogInfo.debug("feedloadmore", flag + "");
                    if (flag != null && flag) {
                        manager.sendEmptyMessage(1007);
                        return true;
                    }

                    // After an empty or failed answer, a second try with the same cursor is let
                    // through once and marked true, so a third identical call is stopped unless a
                    // new answer resets it to false.
                    cids.put(lastCid, true);

                } else {
                    lastCid = cid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Local page for the channel ID, with pending posts added; never returns null, because an
     * empty list replaces null before insertion.
     */
    private List<FeedInfoModel> queryFeedPage(FeedChannelModel model) {
        // Post-increment: the offset uses the old pageIndex, and the field then points at the next
        // page.
        List<FeedInfoModel> findAll = dbDao.findBySelector(
                Selector.from(FeedInfoModel.class)
                        .where("channelID", "=", model.getChannelID()).limit(10).offset(pageIndex++ * 10));

        // Steps back so the next call reads the same offset again instead of skipping past the
        // end.
        if (Utils.isListEmpty(findAll)) {
            pageIndex--;
        }
        if (findAll == null) {
            findAll = new ArrayList<>();
        }
        insertPendingFeeds(model, findAll);
        return findAll;
    }

    /**
     * Reads the same local page as queryFeedPage but sends it as 1003 as stored, without filtering
     * or pending posts.
     */
    final void loadNextPage(FeedChannelModel model) {
        List<FeedInfoModel> findAll = dbDao.findBySelector(
                Selector.from(FeedInfoModel.class)
                        .where("channelID", "=", model.getChannelID()).limit(10).offset(pageIndex++ * 10));

        if (Utils.isListEmpty(findAll)) {
            pageIndex--;
        }
        manager.sendMessage(
                manager.obtainMessage(1003, findAll));
    }

    /**
     * Set by each refresh method called without an anchor feed; it is cleared only when
     * refreshFeedInfo succeeds. While it is true, loadMoreFeedInfo sends no cursor.
     */
    boolean refresh = false;

    /**
     * Load-more for the nearby channel by city. With an anchor feed it sends that feed's cursor
     * with pull-new 0 and keeps the stored table; a cursor stopped by isRequestMore ends the call
     * without a request.
     */
    final synchronized void requestNearbyFeeds(final FeedChannelModel model, FeedInfoModel feedInfo) {
        FeedLocationRequestModel requestModel = new FeedLocationRequestModel();
        requestModel.setSize(10);
        if (feedInfo != null) {
            String cider = feedInfo.getCid();
            if (isRequestMore(cider)) {
                return;
            }

            requestModel.setCid(cider);
            requestModel.setIsPullNew(0);
        }
        requestModel.setLocation(model.getCity());

        requestModel.setCleanTable(false);
        isRequesting = true;
        feedDao.getFeedsByLocation(requestModel,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        // The result is recorded under lastCid, which isRequestMore has just set
                        // to this cursor when an anchor feed was given.
                        isRequesting = false;
                        if (Utils.hasItems(response)) {
                            cids.put(lastCid, true);
                        } else {
                            cids.put(lastCid, false);
                        }

                        // Filtering reads the databases, so it runs on a new thread before the
                        // 1003 message is sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                filterAndMarkFeeds(response);
                                manager.sendMessage(
                                        manager.obtainMessage(1003, response));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                isRequesting = false;
                cids.put(lastCid, false);
                // Falls back to a local page matched by channel name and city, then sends 1006.
                loadFeedPageByName(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Same local page as loadAndSendFeeds, sent as message 1008.
     */
    final void reloadFeedPage(FeedChannelModel model) {
        List<FeedInfoModel> findAll = queryFeedPage(model);
        manager.sendMessage(manager.obtainMessage(1008, findAll));
    }

    /**
     * Pull-new for the nearby channel. With an anchor it sends that cursor with pull-new 1; the
     * table-clean flag is set, and isRequesting and cids are left alone.
     */
    final synchronized void refreshNearbyFeeds(final FeedChannelModel model, FeedInfoModel feedInfo) {
        FeedLocationRequestModel requestModel = new FeedLocationRequestModel();
        requestModel.setSize(10);
        if (feedInfo != null) {
            requestModel.setCid(feedInfo.getCid());
            requestModel.setIsPullNew(1);
        } else {
            refresh = true;
        }

        requestModel.setCleanTable(true);
        requestModel.setLocation(model.getCity());
        feedDao.getFeedsByLocation(requestModel,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<FeedInfoModel> feeds = response != null ? response : new ArrayList<FeedInfoModel>();
                                // insertPendingFeeds also runs the filtering and marking, because
                                // the list here is never null.
                                insertPendingFeeds(model, feeds);
                                manager.sendMessage(
                                        manager.obtainMessage(1008,
                                                feeds));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                reloadFeedPage(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Matches the channelID column against the channel name and the location column against the
     * city, sharing pageIndex with the other local queries.
     */
    final void loadFeedPageByName(FeedChannelModel model) {
        List<FeedInfoModel> findAll = dbDao.findBySelector(
                Selector.from(FeedInfoModel.class)
                        .where("channelID", "=", model.getChannelName()).and("location", "=", model.getCity()).limit(10).offset(pageIndex++ * 10));

        if (Utils.isListEmpty(findAll)) {
            pageIndex--;
        }
        manager.sendMessage(
                manager.obtainMessage(1003, findAll));
    }

    /**
     * Load-more of the current user's own feeds; it follows the same cursor and flag rules as
     * requestNearbyFeeds, and its error path falls back to loadNextPage.
     */
    final synchronized void requestUserFeeds(final FeedChannelModel model, FeedInfoModel feedInfo) {
        FeedUserRequestModel requestModel = new FeedUserRequestModel();
        requestModel.setSize(10);
        requestModel.setUid(UserConfigs.getUid());
        if (feedInfo != null) {
            String cider = feedInfo.getCid();
            if (isRequestMore(cider)) {
                return;
            }
            requestModel.setCid(cider);
            requestModel.setIsPullNew(0);
        }
        requestModel.setCleanTable(false);
        isRequesting = true;
        feedDao.getUserFeedList(requestModel,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        isRequesting = false;
                        if (Utils.hasItems(response)) {
                            cids.put(lastCid, true);
                        } else {
                            cids.put(lastCid, false);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                filterAndMarkFeeds(response);
                                manager.sendMessage(
                                        manager.obtainMessage(1003,
                                                response));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                isRequesting = false;
                cids.put(lastCid, false);
                loadNextPage(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Pull-new of the current user's feeds; success sends the list with pending posts as 1002,
     * error sends the local fallback and then 1006.
     */
    final synchronized void refreshUserFeeds(final FeedChannelModel model, FeedInfoModel feedInfo) {
        FeedUserRequestModel requestModel = new FeedUserRequestModel();
        requestModel.setSize(10);
        requestModel.setUid(UserConfigs.getUid());
        if (feedInfo != null) {
            requestModel.setCid(feedInfo.getCid());
            requestModel.setIsPullNew(1);
        } else {
            refresh = true;
        }
        requestModel.setCleanTable(true);
        feedDao.getUserFeedList(requestModel,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<FeedInfoModel> feeds = response != null ? response : new ArrayList<FeedInfoModel>();
                                insertPendingFeeds(model, feeds);
                                manager.sendMessage(
                                        manager.obtainMessage(1002,
                                                feeds));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                loadAndSendFeeds(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Pull-new for any other channel by channel ID; success clears refresh before the list is
     * built and sent as 1002.
     */
    final synchronized void refreshFeedInfo(final FeedChannelModel model, FeedInfoModel feedInfo) {
        FeedInfoRequestModel pager = new FeedInfoRequestModel();
        pager.setSize(10);
        if (feedInfo != null) {
            pager.setCid(feedInfo.getCid());
            pager.setIsPullNew(1);
        } else {
            refresh = true;
        }
        pager.setCleanTable(true);
        pager.setChannelID(model.getChannelID());
        feedDao.getFeedInfos(pager,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        refresh = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<FeedInfoModel> feeds = response != null ? response : new ArrayList<FeedInfoModel>();
                                insertPendingFeeds(model, feeds);
                                manager.sendMessage(
                                        manager.obtainMessage(1002,
                                                feeds));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                loadAndSendFeeds(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Load-more for general channels. The cursor is used only when an anchor feed is given and
     * refresh is false; otherwise the request carries no cursor and isRequestMore is not
     * consulted.
     */
    final synchronized void loadMoreFeedInfo(final FeedChannelModel model, final FeedInfoModel feedInfo) {
        FeedInfoRequestModel pager = new FeedInfoRequestModel();
        pager.setSize(10);
        if (feedInfo != null && !refresh) {
            String cider = feedInfo.getCid();
            if (isRequestMore(cider)) {
                return;
            }
            pager.setCid(cider);
            pager.setIsPullNew(0);
        }
        pager.setChannelID(model.getChannelID());
        pager.setCleanTable(false);
        isRequesting = true;
        feedDao.getFeedInfos(pager,
                new DaoResponse.Listener<List<FeedInfoModel>>() {
                    @Override
                    public void onResponse(final List<FeedInfoModel> response) {
                        isRequesting = false;
                        if (Utils.hasItems(response)) {
                            cids.put(lastCid, true);
                        } else {
                            cids.put(lastCid, false);
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                filterAndMarkFeeds(response);
                                manager.sendMessage(
                                        manager.obtainMessage(1003,
                                                response));
                            }
                        }).start();
                    }
                }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object mistake) {
                isRequesting = false;
                cids.put(lastCid, false);
                loadNextPage(model);
                manager.sendEmptyMessage(1006);
            }
        });
    }

    /**
     * Clears isRequesting first so that a later loadMoreFeeds is not blocked by an earlier
     * request, then routes channel "4" to user feeds, "5" to nearby feeds and any other ID to
     * refreshFeedInfo on a new thread.
     */
    public void refreshFeeds(final FeedChannelModel model, final FeedInfoModel feedInfo) {
        isRequesting = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (model.getChannelID().equals("4")) {
                    refreshUserFeeds(model, feedInfo);
                } else if (model.getChannelID().equals("5")) {
                    refreshNearbyFeeds(model, feedInfo);
                } else {
                    refreshFeedInfo(model, feedInfo);
                }
            }
        }).start();
    }

    /**
     * Ignored while isRequesting is true. The flag is set only once the worker thread reaches the
     * chosen request method, and it uses the same channel routing as refreshFeeds.
     */
    public void loadMoreFeeds(final FeedChannelModel model, final FeedInfoModel feedInfo) {
        if (!isRequesting) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (model.getChannelID().equals("4")) {
                        requestUserFeeds(model, feedInfo);
                    } else if (model.getChannelID().equals("5")) {
                        requestNearbyFeeds(model, feedInfo);
                    } else {
                        loadMoreFeedInfo(model, feedInfo);
                    }
                }
            }).start();
        }
    }
}
