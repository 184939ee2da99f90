/*
 * Loads the player list from the server and marks entries whose gameUrl matches the stored play
 * history. If the server list is empty or the request fails, it falls back to a list cached in the
 * user's database. The constructor reads every PlayHisModel row into playHistory and then drops
 * the expired ones. markPlayed and findHistory compare entries by URL, and recordPlay stamps a URL
 * with the time it was played. Lists reach the manager as message 101.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.text.TextUtils;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.v3.PlayHisModel;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.model.v3.PlayerModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Iterator;
import java.util.List;

public class PlayEngine extends BaseEngine {
    public PlayEngine(BaseManager manager) {
        super(manager);
        userDao = new UserDaoImpl(manager.context);
        dbDao = new DbDaoImpl(manager.context, UserConfigs.getUserDbName());
        playHistory = dbDao.findAll(PlayHisModel.class);
        removeExpiredHistory();
    }
    boolean loaded = false;

    /**
     * Sets hasPlay on each entry whose gameUrl equals any history URL. The flag is only ever set,
     * never cleared. An empty data list or empty history leaves everything unchanged.
     */
    private void markPlayed(List<PlayerListModel> data) {
        if (Utils.isEmptyList(data) || Utils.isEmptyList(playHistory))
            return;
        int length = data.size();
        int hisSize = playHistory.size();
        for (int i = 0; i < length; i++) {
            PlayerListModel model = data.get(i);
            for (int a = 0; a < hisSize; a++) {
                if (playHistory.get(a).url.equals(model.gameUrl)) {
                    model.hasPlay = true;
                }
            }
        }
    }

    private UserDao userDao;

    private DbDao dbDao;

    /**
     * Linear search by URL that returns the first match, or null when the history is empty or has
     * no match.
     */
    private PlayHisModel findHistory(PlayerListModel model) {
        if (playHistory == null || playHistory.size() == 0)
            return null;
        int size = playHistory.size();
        for (int i = 0; i < size; i++) {
            if (playHistory.get(i).url.equals(model.gameUrl))
                return playHistory.get(i);
        }
        return null;
    }

    /**
     * Runs once from the constructor. It removes entries older than 24 hours from the in-memory
     * list and passes each removed model to dbDao.replace.
     */
    private void removeExpiredHistory() {
        if (playHistory == null || playHistory.size() == 0)
            return;
        Iterator<PlayHisModel> iter = playHistory.iterator();
        while (iter.hasNext()) {
            PlayHisModel model = iter.next();
            // time is in milliseconds, like currentTimeMillis. For example, an entry 25 hours old
            // gives 90,000,000, which is more than 86,400,000, so it is removed.
            if (System.currentTimeMillis() - model.time > 1000 * 60 * 60 * 24) {
                iter.remove();
                dbDao.replace(model);
            }

        }
    }

    private List<PlayHisModel> playHistory;

    /**
     * A non-empty list gets marked and posted as 101. An empty answer posts 102 and an error posts
     * 10, and each is then followed by the cache load, so a 101 can arrive after a 102 or a 10.
     */
    public void loadPlayers() {
        userDao.getPlayer(false, new DaoResponse.Listener<PlayerModel>() {
            @Override
            public void onResponse(PlayerModel response) {
                LogInfo.log("PlayEngine", "onResponse");
                if (response != null && Utils.isNotEmptyList(response.getList())) {
                    markPlayed(response.getList());
                    manager.sendMessage(manager.obtainMessage(101, response));
                } else {
                    manager.sendEmptyMessage(102);
                    loadLocalPlayers();// 本地缓存
                }

            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                LogInfo.log("PlayEngine", "onErrorResponse");
                manager.sendEmptyMessage(10);
                loadLocalPlayers();// 本地缓存
            }
        });
    }

    /**
     * Reuses the loaded history object for the same URL when there is one, so that object is saved
     * again with a new time. A model with an empty gameUrl is ignored.
     */
    public void recordPlay(PlayerListModel model) {
        if (model != null && !TextUtils.isEmpty(model.gameUrl)) {
            PlayHisModel his = findHistory(model);
            if (his == null) {
                his = new PlayHisModel();
            }
            his.time = System.currentTimeMillis();
            his.url = model.gameUrl;
            dbDao.save(his);
        }
    }

    /**
     * Reads the first cached PlayerModel on a new thread through its own DbDaoImpl. An empty ctime
     * is filled with the current time in seconds (currentTimeMillis divided by 1000). When no row
     * exists, nothing is posted.
     */
    public void loadLocalPlayers() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PlayerModel model = new DbDaoImpl(manager.context, UserConfigs.getUserDbName())
                        .findFirst(PlayerModel.class);
                if (model != null) {
                    if (TextUtils.isEmpty(model.getCtime())) {
                        model.setCtime(String.valueOf(System.currentTimeMillis() / 1000));
                    }
                    if (model != null)
                        manager.sendMessage(manager.obtainMessage(101, model));
                }

            }
        }).start();
    }
}
