/*
 * Loads a user's personality data (dimensions, score ids, starred list, likely list, contact list
 * and a constellation rate) from PersonalCharaDB and two HTTP score endpoints. Each result is
 * passed on through sendMessage under its own code: 200 ids, 201 starred, 202 likely list, 203
 * contacts, 204 dimensions, 205 constellation and 206 or 207 level. The list fields act as
 * in-memory caches that are read once and reused while non-empty, and forceRefresh lifts the level
 * gates. Contact data flows from requestContactScore to fetchMissingUserInfo, then
 * loadCachedModels, then syncCache and finally showContactModels.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaCacheModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaScoreModel;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;
import com.ixdevex.pengpeng.personalcustom.PersonBaseEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PersonalCharatorEngine extends PersonBaseEngine {

    /**
     * Dimensions sent under 204; read from the database only while this is null or empty.
     */
    private List<MPersDimession> dimensions;

    /**
     * Starred list sent under 201; filled on first use and reused until reset.
     */
    private List<PersonalChaCacheModel> starredModels;

    /**
     * Contact list sent under 203; syncCache reassigns it after names are fetched from the server.
     */
    List<PersonalChaCacheModel> contactModels;
    /**
     * List sent under 202; when it is non-empty, loadCachedModels skips both the database read and
     * syncCache.
     */
    List<PersonalChaCacheModel> cachedModels;
    /**
     * Score ids from getRates, sent under 200.
     */
    List<Integer> ids;
    /**
     * Rate string for the logged-in user's constellation; while it is empty, every
     * loadConstellation call queries the profile again.
     */
    String constellation;
    /**
     * Set by the first non-empty contact-score response, so later loadContactScores calls work
     * only from the database.
     */
    boolean contactsLoaded = false;

    //是否强制刷新数据
    private boolean forceRefresh = false;

    /**
     * Database bound to this engine's userId in the constructor; every load and save below goes
     * through it.
     */
    public PersonalCharaDB database;


    public PersonalCharatorEngine(BaseManager manager, int uid, String userId) {
        super(manager, uid, userId);
        database = new PersonalCharaDB(PengpengApplication.getInstance(), manager, userId);
    }


    /**
     * Fetches base info for the given ids, applies aliases to the result, then passes it to
     * listener; listener must not be null.
     */
    private void loadUsers(List<String> uids, final DaoResponse.Listener<List<UserBaseInfoModel>> listener) {
        new UserDaoImpl(PengpengApplication.getInstance()).getUserBaseInfosByIds(userId, false, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
            @Override
            public void onResponse(List<UserBaseInfoModel> result) {
                UserUtils.applyAliasToUserBaseInfos(result);
                listener.onResponse(result);
            }
        });
    }


    /**
     * Drops entries with an empty name in place; the iterator's remove is used so the list can
     * change during the loop.
     */
    private void removeUnnamed(List<PersonalChaCacheModel> source) {
        if (source == null || source.size() == 0) return;
        Iterator<PersonalChaCacheModel> iterator = source.iterator();
        while (iterator.hasNext()) {
            PersonalChaCacheModel model = iterator.next();
            if (TextUtils.isEmpty(model.name)) {
                iterator.remove();
            }
        }
    }

    /**
     * The database read and syncCache run only when the held list is empty, so a list that is
     * already filled is sent as it is.
     */
    private void loadCachedModels(boolean mustFromDB) {

        if (cachedModels == null || cachedModels.size() == 0) {
            cachedModels = database.getLikelyList(mustFromDB);
            syncCache();
        }

        //屏蔽异常数据
        if (userLevel.level >= 40 || forceRefresh) {
            removeUnnamed(cachedModels);
            sendMessage(202, cachedModels);
        }


    }


    /**
     * The database is read only while the held list is empty, and the list is sent under 203 even
     * if it is null.
     */
    final void showContactModels(boolean mustFromDB) {

        if (contactModels == null || contactModels.size() == 0) {
            contactModels = database.getContactCache(false);
        }

        sendMessage(203, contactModels);

    }


    final void showStarredModels() {
        try {
            // Gate is level 30, so a level-25 user without refresh gets neither the starred list
            // nor the constellation.
            if (userLevel.getLevel() >= 30 || forceRefresh) {

                if (starredModels == null || starredModels.size() == 0) {
                    starredModels = database.getStarList();
                }
                sendMessage(201, starredModels);
                // The constellation is requested only after the starred list has been sent.
                loadConstellation();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConstellation() {
        if (TextUtils.isEmpty(constellation)) {
            // Loads the profile of the logged-in user from UserConfigs, not this engine's userId.
            new ProfileDao(PengpengApplication.getInstance()).loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel result) {
                    try {
                        if (result != null && result.getBirthDate() > 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(result.getRealBirthDate());
                            Date star = result.getRealBirthDate();
                            // Date.getMonth is zero-based, so a birth in March gives 2 + 1 = 3.
                            String cons = ContelUtil.getConstellationName(star.getMonth() + 1, star.getDate(), manager.context);

                            if (!TextUtils.isEmpty(cons)) {
                                // The database maps the constellation name to a rate string; if
                                // that string is empty nothing is sent, and the next call repeats
                                // the lookup.
                                constellation = database.getLikelyRate(cons);
                                if (!TextUtils.isEmpty(constellation)) {
                                    sendMessage(205, constellation);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            sendMessage(205, constellation);
        }
    }


    /**
     * Works from the database first, and asks the server for contact scores only until one
     * response has been saved.
     */
    final void loadContactScores() {
        try {
            fetchMissingUserInfo();

            if (!contactsLoaded) {
                requestContactScore(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异常数据查找uids
     */
    final void fetchMissingUserInfo() {

        // Deduplicates contact ids whose score row lacks a name or an image, so each id is
        // requested once.
        List<PersonalChaScoreModel> models = database.getContactScores(userId);

        List<String> uids = new ArrayList<>();

        if ((models != null)) {
            int lenth = models.size();
            if (lenth > 0) {
                for (int i = 0; i < lenth; i++) {
                    PersonalChaScoreModel model = models.get(i);
                    if ((TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getImg())) && !uids.contains(model.getContactId())) {
                        uids.add(model.getContactId());
                    }
                }
            }
        }

        if (uids.size() > 0) {
            loadUsers(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                @Override
                public void onResponse(List<UserBaseInfoModel> result) {
                    // A null result falls back to a database-only load, while a non-null empty
                    // result leaves everything untouched.
                    if (result != null) {
                        if (result.size() > 0) {
                            database.updateScoreInfo(result, userId);
                            // Filling cachedModels before the call means loadCachedModels skips
                            // syncCache whenever this read is non-empty.
                            cachedModels = database.getLikelyList(false);
                            loadCachedModels(false);
                        }
                    } else {
                        loadCachedModels(true);
                    }
                }
            });
        } else {
            loadCachedModels(true);
        }

    }


    /**
     * 缓存显示数据
     */
    final void syncCache() {
        try {
            // Work happens only when the recommend list is non-empty; a null or empty list leaves
            // the stored star rows and the contact view as they were.
            List<PersonalChaCacheModel> models = database.getStarRecommend();
            List<String> uids = new ArrayList<>();

            if ((models != null)) {
                try {
                    int lenth = models.size();
                    if (lenth > 0) {
                        //删除没有命中的

                        database.getPersonalDb().deleteWhere(PersonalChaCacheModel.class, WhereBuilder.b("isstar", "=", "1"));
                        for (int i = 0; i < lenth; i++) {
                            PersonalChaCacheModel model = models.get(i);

                            //数据库更新命中
                            database.getPersonalDb().saveOrUpdate(model);

                            //名字
                            if ((TextUtils.isEmpty(model.getImg()) || TextUtils.isEmpty(model.getName())) && !uids.contains(model.getUid())) {
                                uids.add(model.getUid());
                            }
                        }


                        // If some entries lack a name or image, the contact list is shown only
                        // after the server fills them in; a null or empty reply shows nothing.
                        if (uids.size() > 0) {

                            //服务器下载
                            loadUsers(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                                @Override
                                public void onResponse(List<UserBaseInfoModel> result) {
                                    if (result != null && result.size() > 0) {
                                        database.updateCacheInfo(result, userId);

                                        contactModels = database.getContactCache(false);
                                        // The contact cache is copied into contactModels before
                                        // cleanCache runs.
                                        database.cleanCache();

                                        //显示朋友列表
                                        showContactModels(false);
                                    }

                                }
                            });
                        } else {
                            //不依赖服务器更新朋友列表，直接显示
                            showContactModels(true);
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestUserScore(final String uid) {
        BaseEngine.HttpEngineListener listener = new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {

            }


            @Override
            public void onResult(String result) {

            }

            // Saves the raw response, then re-reads the ids for uid; any missing response, null
            // ids or exception ends with 200 and null.
            @Override
            public String processResponse(String response) {

                try {
                    if (!TextUtils.isEmpty(response)) {

                        database.saveScore(response, userId, uid);

                        ids = database.getRates(uid, false);

                        if (ids != null) {

                            //显示结果
                            sendMessage(200, ids);

                            // The follow-up lists are loaded only for the user's own page and once
                            // ready is set.
                            if (isSelf() && ready) {
                                showStarredModels();
                                loadCachedModels(false);
                                showContactModels(false);
                            }
                        } else {
                            sendMessage(200, null);
                        }
                    } else {
                        sendMessage(200, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(200, null);
                }
                // The work is done here through side effects, so no processed string is returned.
                return null;
            }
        };

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        httpRequestNewThread("http://api.service.example/game/profile/userpersscore", jsonObject.toJSONString(), listener);
    }

    /**
     * Level is reloaded first; a missing level, or level below 20 without refresh, sends 200 with
     * null and stops.
     */
    public void loadCharacters(boolean mustFromDB) {

        //加载我的信息
        loadLevelModel();

        try {
            if (userLevel == null) {
                sendMessage(200, null);
                return;
            }

            if (userLevel.getLevel() < 20 && !forceRefresh) {
                sendMessage(200, null);
                return;
            }

            //显示维度
            if (dimensions == null || dimensions.size() == 0) {
                dimensions = database.getDimensions(true);
                if (dimensions != null) {
                    sendMessage(204, dimensions);
                }
            } else {
                sendMessage(204, dimensions);
            }


            //显示性格标签
            if (mustFromDB) {
                // With mustFromDB, ids held in memory or read from the database are sent at once;
                // a server request follows only when the in-memory list was empty.
                if (ids == null || ids.size() == 0) {
                    ids = database.getRates(userId, true);
                    if (ids != null) {
                        sendMessage(200, ids);
                    }
                    //网络拉取数据
                    requestUserScore(userId);
                } else {
                    sendMessage(200, ids);
                }


            } else {
                // Without mustFromDB, ids come only from the server response.
                requestUserScore(userId);
            }

        } catch (Exception e) {
            // Any failure still sends 200, so the receiver always gets an answer.
            sendMessage(200, null);
            e.printStackTrace();
        }
    }


    public void requestContactScore(final String uid) {
        BaseEngine.HttpEngineListener listener = new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {

            }

            @Override
            public String processResponse(String response) {

                if (!TextUtils.isEmpty(response)) {

                    LogInfo.log("personalhaoshi", "性格测试 朋友信息请求成功 " + response);
                    // The flag is set before the contacts are saved, so a failing save still
                    // blocks another request.
                    contactsLoaded = true;

                    database.saveContacts(response, uid);

                    //远程获取拿到了数据，去本地拉取
                    fetchMissingUserInfo();
                }

                return null;
            }
        };


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        httpRequestNewThread("http://api.service.example/game/profile/contactspersscore", jsonObject.toJSONString(), listener);
    }


    /**
     * forceRefresh stays true after this call until reloadAsync clears it, so level gates remain
     * lifted for later loads.
     */
    public void refresh() {
        forceRefresh = true;
        showCurrentUser();
        loadCharacters(true);
        showStarredModels();
        loadContactScores();
        syncCache();
    }

    /**
     * Reloads the level and drops the lists this engine holds, so the next load reads them again.
     * contactsLoaded stays set.
     */
    public void reset() {
        init();
        dimensions = null;
        starredModels = null;
        contactModels = null;
        cachedModels = null;
        ids = null;
        constellation = null;
    }

    /**
     * Clears the forced mode and returns at once if no level is held yet.
     */
    public void reloadAsync() {
        forceRefresh = false;
        if (userLevel == null) {
            return;
        }
        // The background load starts whether or not the network is up; only the loading indicator
        // or toast differs.
        if (HttpUtils.isNetworkConnected(manager.context)) {
            manager.showLoading();
        } else {
            manager.showToast(R.string.app_network_error);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the held level under 207 before showCurrentUser reloads it and sends it
                // under 206.
                sendLevelModel(userLevel, 207);
                showCurrentUser();
                loadCharacters(true);
                // Starred, contact and cache loading apply only to the user's own page.
                if (isSelf()) {
                    showStarredModels();
                    loadContactScores();
                    syncCache();
                }
            }
        }).start();
    }

    /**
     * Reloads the level and sends it under 206 only when one exists.
     */
    public void showCurrentUser() {
        loadLevelModel();
        if (userLevel != null) {
            sendMessage(206, userLevel);
        }
    }

}
