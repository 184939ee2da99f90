/*
 * Loads and caches the truth-or-dare label data shown for one user: the user's own truth and dare
 * labels, the labels of the user's contacts, and four top lists split by truth or dare and by male
 * or female. Each load method first serves an in-memory list and falls back to PersonalTruthDareDB
 * when that list is null or empty. For own and contact labels it also posts a request whose reply
 * is parsed, stored in the DB, re-read and sent again. Results reach the caller only through
 * sendMessage with one numeric code per list, so a list can arrive twice. Entries missing a name,
 * image or label name are completed from the DB's name lookup or a user-info fetch before being
 * re-sent, and reloadTab drives the whole flow on a background thread, gated by user level and
 * access.
 */
package com.ixdevex.pengpeng.personalcustom.truthdare;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalLabelConModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserDareLaModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pengpeng.personalcustom.PersonBaseEngine;
import com.ixdevex.pengpeng.personalcustom.PersonDao;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.HttpUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.utils.Json;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.pengpeng.fastjson.JSONObject;
import com.pengpeng.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonTruthDareEngine extends PersonBaseEngine {


    /**
     * Shared store for every list this engine serves. The constructor limits it with
     * setFullAccess(false) when the user lacks full access, and setPageIndex forwards to it.
     */
    PersonalTruthDareDB truthDareDb;
    /**
     * In-memory caches, one per list. A null or empty cache makes the matching load method read
     * the DB again, so a non-empty cache is served as is until a server reply or user-info
     * callback replaces it.
     */
    List<PersonalUserTruLaModel> truthLabels;
    List<PersonalUserDareLaModel> dareLabels;
    private int pageIndex;
    List<PersonalLabelConModel> contactTruthLabels;
    List<PersonalLabelConModel> contactTruthLabelSet;
    List<PersonalLabelConModel> contactDareLabels;
    List<PersonalLabelConModel> contactDareLabelSet;
    List<PersonTopTruthMaleModel> topTruthMale;
    List<PersonTopTruthFemaleModel> topTruthFemale;
    List<PersonTopDareFemaleModel> topDareFemale;
    List<PersonTopDareMaleModel> topDareMale;

    private List<PersonalLabelConModel> pendingLabels = new ArrayList<>();
    private PersonDao personDao;

    /**
     * -1 means no tab chosen yet; getCurrentTab turns it into 0, the truth tab. reloadTab stores
     * the tab it is asked to load here.
     */
    int currentTab = -1;

    /**
     * Builds the per-user engine. The DB helper gets both the context and the manager, and access
     * is restricted on it before any load method runs.
     */
    public PersonTruthDareEngine(BaseManager manager, int uid, String yyId) {
        super(manager, uid, yyId);
        personDao = new PersonDao(manager.context);
        truthDareDb = new PersonalTruthDareDB(manager.context, this.manager);

        if (!hasFullAccess()) {
            truthDareDb.setFullAccess(false);
        }
    }


    /**
     * Keeps the engine's page index and the DB's page index in step, so later DB reads use the
     * same page.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        truthDareDb.setPageIndex(pageIndex);
    }

    /**
     * 保存用户当前自己配置的真心话标签
     *
     * @param labelStr
     */
    public void saveTruthLabel(String labelStr) {
        // Parses one "id:count" entry from the server's label map. For the entry "\"12\":3",
        // quotes are stripped to give "12:3", which splits into labelId 12 and count 3. Entries
        // that do not split into exactly two parts are ignored. A non-numeric part throws
        // NumberFormatException, which is printed and swallowed, so one bad entry does not stop
        // the caller's loop.
        try {
            PersonalUserTruLaModel model = new PersonalUserTruLaModel();
            String content = labelStr.replace("\"", "");
            String[] labels = content.split(":");
            if (labels.length == 2) {
                model.setUid(uid);
                model.setLabelId(Integer.parseInt(labels[0]));
                model.setCount(Integer.parseInt(labels[1]));
                // The name comes from the DB's truth-label lookup. When it returns null, the model
                // keeps no name rather than storing null explicitly.
                String labelName = truthDareDb.getTruthLabelName(labels[0]);
                if (labelName != null) {
                    model.setLabelName(labelName);
                }
                truthDareDb.getUserDb().a(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载真心话标签：1.从服务端加载；2.从本地DB加载
     *
     * @param isLocal true-从本地db加载，false-从服务端加载
     */
    public void loadTruthLabels(boolean isLocal) {
        try {
            // With isLocal, the DB is read and a server request is fired only when the cache is
            // empty. Code 401 is sent at once with whatever is cached, and the server reply later
            // sends 401 again with fresh DB rows. Without isLocal, nothing is sent until the reply
            // arrives.
            if (isLocal) {
                if (truthLabels == null || truthLabels.size() == 0) {
                    truthLabels = truthDareDb.getUserTruthLabels(uid);
                    requestUserTruthLabels();
                }
                sendMessage(401, truthLabels);
            } else {
                requestUserTruthLabels();
            }
        } catch (Exception e) {
            StatisticsManager.reportException(manager.context, e);
        }
    }

    /**
     * 保存用户当前自己配置的大冒险标签
     *
     * @param labelStr
     */
    public void saveDareLabel(String labelStr) {
        // Same parsing as saveTruthLabel, but only the DB call is guarded here. A
        // NumberFormatException from a non-numeric id or count leaves this method and is caught by
        // saveDareLabels' loop handler, which then skips the remaining entries.
        PersonalUserDareLaModel model = new PersonalUserDareLaModel();
        String content = labelStr.replace("\"", "");
        String[] labels = content.split(":");
        if (labels.length == 2) {
            model.setUid(uid);
            model.setLabelId(Integer.parseInt(labels[0]));
            model.setCount(Integer.parseInt(labels[1]));
            String labelName = truthDareDb.getDareLabelName(labels[0]);
            if (labelName != null) {
                model.setLabelName(labelName);
            }

            try {
                truthDareDb.getUserDb().a(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载大冒险标签：1.从服务端加载；2.从本地DB加载
     *
     * @param isLocal true-从本地db加载，false-从服务端加载
     */
    public void loadDareLabels(boolean isLocal) {
        try {
            // Mirrors loadTruthLabels for dare labels, using code 402 for both the immediate DB
            // result and the later server result.
            if (isLocal) {
                if (dareLabels == null || dareLabels.size() == 0) {
                    dareLabels = truthDareDb.getUserDareLabels(uid);
                    requestUserDareLabels();
                }
                sendMessage(402, dareLabels);
            } else {
                requestUserDareLabels();
            }
        } catch (Exception e) {
            StatisticsManager.reportException(manager.context, e);
        }
    }

    /**
     * 刷新请求当前tab对应的数据
     *
     * @param currentTab
     */
    public void reloadTab(final int currentTab) {
        // The field is set before the thread starts, so getCurrentTab reflects the new tab even
        // while loading is still running. Without a network, a toast is shown, but the thread
        // still runs and serves the cached and DB data.
        this.currentTab = currentTab;

        if (HttpUtils.isNetworkAvailable(manager.context)) {
            manager.showLoading();
        } else {
            manager.showToast(2131100275);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no user info loaded, the thread does nothing, because every branch
                    // below needs the user's level.
                    if (userInfo != null) {
                        // handleUserInfo runs only until loadTabData has set initialized, so later
                        // reloads just refresh the user through notifyUserUpdated.
                        if (!initialized) {
                            handleUserInfo(userInfo, 0x19c);
                        }
                        notifyUserUpdated();

                        // Tab 0 loads truth data and any other value loads dare data. Levels gate
                        // each group: 20 for own labels, 30 for contact labels and 40 for top
                        // lists, and the last two also need full access. For example, a level-35
                        // user with full access on tab 0 gets own truth labels and both contact
                        // truth lists, but no top lists.
                        if (currentTab == 0) {
                            if (userInfo.getLevel() >= 20) {
                                loadTruthLabels(true);  //加载真心话标签，localDB和Server
                            }

                            if (hasFullAccess()) {
                                if (userInfo.getLevel() >= 30) {
                                    loadContactTruthLabelSet();
                                    loadContactTruthLabels();
                                }

                                if (userInfo.getLevel() >= 40) {
                                    loadTopTruthFemale();
                                    loadTopTruthMale();
                                }
                            }
                        } else {
                            if (userInfo.getLevel() >= 20) {
                                loadDareLabels(true);  //加载大冒险标签，localDB和Server
                            }
                            if (hasFullAccess()) {
                                if (userInfo.getLevel() >= 30) {
                                    loadContactDareLabelSet();
                                    loadContactDareLabels();
                                }
                                if (userInfo.getLevel() >= 40) {
                                    loadTopDareFemale();
                                    loadTopDareMale();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    StatisticsManager.reportException(manager.context, e);
                }
            }
        }).start();
    }

    /**
     * 获取当前tab，默认真心话为0
     *
     * @return
     */
    public int getCurrentTab() {
        // Lazily maps the -1 sentinel to the default truth tab and stores it, so later reads
        // return 0 without checking again.
        if (currentTab == -1) {
            currentTab = 0;
        }
        return currentTab;
    }

    /**
     * Refreshes userInfo through the base class and then sends it under code 411. The order makes
     * listeners receive the updated object.
     */
    public void notifyUserUpdated() {
        updateUserInfo();
        sendMessage(411, userInfo);
    }

    /**
     * Marks the engine initialized and loads the chosen tab without the level gates reloadTab
     * applies. Full access still decides whether contact and top lists load. Exceptions are only
     * printed here, not reported to statistics.
     */
    public void loadTabData(int currentTab) {
        initialized = true;
        try {
            if (currentTab == 0) {
                loadTruthLabels(true);
                if (hasFullAccess()) {
                    loadContactTruthLabelSet();
                    loadContactTruthLabels();
                    loadTopTruthFemale();
                    loadTopTruthMale();
                }
            } else {
                loadDareLabels(true);
                if (hasFullAccess()) {
                    loadContactDareLabelSet();
                    loadContactDareLabels();
                    loadTopDareFemale();
                    loadTopDareMale();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DB is read when the cache is empty. The server is asked only until one contact-truth
     * reply has arrived, because contactTruthLoaded then stays true. Code 403 is always sent with
     * the current list, which may be null or empty.
     */
    public void loadContactTruthLabels() {
        try {
            if (contactTruthLabels == null || contactTruthLabels.size() == 0) {
                contactTruthLabels = truthDareDb.getContactTruthLabels(uid);
                if (!contactTruthLoaded) {
                    requestContactTruthLabels();
                }
            }
            sendMessage(403, contactTruthLabels);
        } catch (Exception e) {
            StatisticsManager.reportException(manager.context, e);
        }
    }

    /**
     * DB only: no server request is made here. The set is refreshed from the server path through
     * handleTruthContactLabels, which re-reads it after updating contact users.
     */
    public void loadContactTruthLabelSet() {
        try {
            if (contactTruthLabelSet == null || contactTruthLabelSet.size() == 0) {
                contactTruthLabelSet = truthDareDb.getContactTruthLabelSet(uid);
            }
            sendMessage(404, contactTruthLabelSet);
        } catch (Exception e) {
            StatisticsManager.reportException(manager.context, e);
        }
    }

    public void loadContactDareLabels() {
        try {
            if (contactDareLabels == null || contactDareLabels.size() == 0) {
                contactDareLabels = truthDareDb.getContactDareLabels(uid);
                if (!contactDareLoaded) {
                    requestContactDareLabels();
                }
            }
            sendMessage(405, contactDareLabels);
        } catch (Exception e) {
            StatisticsManager.reportException(manager.context, e);
        }
    }

    /**
     * DB-only counterpart for the dare contact set, sent under code 406. Unlike its truth twin,
     * exceptions from the DB read reach the caller.
     */
    public void loadContactDareLabelSet() {
        if (contactDareLabelSet == null || contactDareLabelSet.size() == 0) {
            contactDareLabelSet = truthDareDb.getContactDareLabelSet(uid);
        }
        sendMessage(406, contactDareLabelSet);
    }

    /**
     * A non-empty cache is sent straight away as code 407. Otherwise the DB list is read, and
     * nothing is sent at all when it is null or empty.
     */
    public void loadTopTruthMale() {
        if (topTruthMale != null && topTruthMale.size() != 0) {
            sendMessage(407, topTruthMale);
        } else {
            topTruthMale = truthDareDb.getTopTruthMale();
            if (topTruthMale != null) {
                int size = topTruthMale.size();
                if (size > 0) {
                    List<String> uids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthMaleModel other = topTruthMale.get(i);

                        // Entries stored without a label name take it from the truth-label lookup
                        // by id.
                        if (TextUtils.isEmpty(other.getLabelName())) {
                            String name = truthDareDb.getTruthLabelName(String.valueOf(other.getLabelId()));
                            other.setLabelName(name);
                        }

                        // An entry missing either an image or a name adds its uid once. For
                        // example, three entries from two users with no image give a two-element
                        // uids list.
                        if (TextUtils.isEmpty(other.getImg()) || TextUtils.isEmpty(other.getName())) {
                            if (!uids.contains(other.getUid())) {
                                uids.add(other.getUid());
                            }
                        }
                    }
                    try {
                        // The list, with any label names filled in above, is passed back to the
                        // preload DB before user info is fetched.
                        truthDareDb.getPreloadDb().c(topTruthMale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With uids to fill, code 407 is sent only from the fetch callback: after
                    // re-reading the DB when users came back, or with the list as it stands when
                    // the reply is null or empty.
                    if (uids.size() > 0) {
                        fetchUserInfo(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> others) {
                                if (others != null && others.size() > 0) {
                                    truthDareDb.updateTopTruthMaleUsers(uid, others);
                                    topTruthMale = truthDareDb.getTopTruthMale();
                                }
                                sendMessage(407, topTruthMale);
                            }
                        });
                    } else {
                        sendMessage(407, topTruthMale);
                    }
                }
            }

        }

    }

    /**
     * Same flow as loadTopTruthMale with code 408. The callback re-reads the female list from the
     * DB whenever the reply is non-null, even when it holds no users.
     */
    public void loadTopTruthFemale() {
        if (topTruthFemale != null && topTruthFemale.size() != 0) {
            sendMessage(408, topTruthFemale);
        } else {
            topTruthFemale = truthDareDb.getTopTruthFemale();
            if (topTruthFemale != null) {
                int size = topTruthFemale.size();
                if (size > 0) {
                    List<String> uids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthFemaleModel other = topTruthFemale.get(i);

                        if (TextUtils.isEmpty(other.getLabelName())) {
                            String name = truthDareDb.getTruthLabelName(String.valueOf(other.getLabelId()));
                            other.setLabelName(name);
                        }

                        if (TextUtils.isEmpty(other.getImg()) || TextUtils.isEmpty(other.getName())) {
                            if (!uids.contains(other.getUid())) {
                                uids.add(other.getUid());
                            }
                        }
                    }
                    try {
                        truthDareDb.getPreloadDb().c(topTruthFemale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uids.size() > 0) {
                        fetchUserInfo(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> others) {
                                if (others != null) {
                                    if (others.size() > 0) {
                                        truthDareDb.updateTopTruthFemaleUsers(uid, others);
                                    }
                                    topTruthFemale = truthDareDb.getTopTruthFemale();
                                }
                                sendMessage(408, topTruthFemale);
                            }
                        });
                    } else {
                        sendMessage(408, topTruthFemale);
                    }
                }
            }
        }
    }

    /**
     * Dare counterpart for the female top list, sent as code 410. Missing label names come from
     * the dare-label lookup.
     */
    public void loadTopDareFemale() {
        if (topDareFemale != null && topDareFemale.size() != 0) {
            sendMessage(410, topDareFemale);
        } else {
            topDareFemale = truthDareDb.getTopDareFemale();
            if (topDareFemale != null) {
                int size = topDareFemale.size();
                if (size > 0) {
                    List<String> uids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopDareFemaleModel other = topDareFemale.get(i);

                        if (TextUtils.isEmpty(other.getLabelName())) {
                            String name = truthDareDb.getDareLabelName(String.valueOf(other.getLabelId()));
                            other.setLabelName(name);
                        }

                        if (TextUtils.isEmpty(other.getImg()) || TextUtils.isEmpty(other.getName())) {
                            if (!uids.contains(other.getUid())) {
                                uids.add(other.getUid());
                            }
                        }
                    }
                    try {
                        truthDareDb.getPreloadDb().c(topDareFemale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uids.size() > 0) {
                        fetchUserInfo(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> others) {
                                if (others != null && others.size() > 0) {
                                    truthDareDb.updateTopDareFemaleUsers(uid, others);
                                    topDareFemale = truthDareDb.getTopDareFemale();
                                }
                                sendMessage(410, topDareFemale);
                            }
                        });
                    } else {
                        sendMessage(410, topDareFemale);
                    }
                }
            }
        }
    }

    /**
     * Dare counterpart for the male top list, sent as code 409. Both callback branches send the
     * list, and it is re-read from the DB only when users came back.
     */
    public void loadTopDareMale() {
        if (topDareMale != null && topDareMale.size() != 0) {
            sendMessage(409, topDareMale);
        } else {
            topDareMale = truthDareDb.getTopDareMale();
            if (topDareMale != null) {
                int size = topDareMale.size();
                if (size > 0) {
                    List<String> uids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopDareMaleModel other = topDareMale.get(i);

                        if (TextUtils.isEmpty(other.getLabelName())) {
                            String name = truthDareDb.getDareLabelName(String.valueOf(other.getLabelId()));
                            other.setLabelName(name);
                        }

                        if (TextUtils.isEmpty(other.getImg()) || TextUtils.isEmpty(other.getName())) {
                            if (!uids.contains(other.getUid())) {
                                uids.add(other.getUid());
                            }
                        }
                    }
                    try {
                        truthDareDb.getPreloadDb().c(topDareMale);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uids.size() > 0) {
                        fetchUserInfo(uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> others) {
                                if (others != null) {
                                    if (others.size() > 0) {
                                        truthDareDb.updateTopDareMaleUsers(uid, others);
                                        topDareMale = truthDareDb.getTopDareMale();
                                    }
                                    sendMessage(409, topDareMale);
                                } else {
                                    sendMessage(409, topDareMale);
                                }
                            }
                        });
                    } else {
                        sendMessage(409, topDareMale);
                    }
                }
            }
        }
    }

    /**
     * 请求真心话标签
     */
    public void requestUserTruthLabels() {
        // Posts {"uid": uid} as the request body. On a non-empty reply the body is stored, the
        // list is re-read from the DB and sent as 401. An empty body, or a failure, sends nothing.
        JSONObject params = new JSONObject();
        params.put("uid", uid);

        postRequest("http://me.server.example/game/profile/usertruthlabel", params.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String onSuccess(String pBody) {
                if (!TextUtils.isEmpty(pBody)) {
                    saveTruthLabels(pBody);

                    truthLabels = truthDareDb.getUserTruthLabels(uid);
                    sendMessage(401, truthLabels);
                }
                return null;
            }

            @Override
            public void onFailure(String pBody) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 保存用户配置的真心话标签列表
     *
     * @param pBody
     */
    private void saveTruthLabels(String pBody) {
        try {
            // Expects data.label to be a map string such as {"3":2,"7":1}. Stripping the braces
            // and splitting on commas gives "\"3\":2" and "\"7\":1", and each entry is passed to
            // saveTruthLabel.
            Json json = new Json(pBody);
            Json data = json.getJson("data");
            String label = data.getString("label");
            if (!TextUtils.isEmpty(label)) {
                String content = label.replace("{", "").replace("}", "");
                String[] labels = content.split(",");
                int size = labels.length;
                if (size != 0) {
                    // The user DB's c call, filtered on this uid, runs before the new entries are
                    // handed to saveTruthLabel. An empty label string skips both steps.
                    truthDareDb.getUserDb().c(PersonalUserTruLaModel.class, WhereBuilder.a("uid", "=", uid));
                    for (int i = 0; i < size; i++) {
                        saveTruthLabel(labels[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求大冒险标签
     */
    public void requestUserDareLabels() {
        // Dare counterpart of requestUserTruthLabels: it stores the reply through saveDareLabels
        // and sends the re-read list as 402.
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        postRequest("http://me.server.example/game/profile/userdarelabel", params.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String onSuccess(String pBody) {
                if (!TextUtils.isEmpty(pBody)) {
                    saveDareLabels(pBody);

                    dareLabels = truthDareDb.getUserDareLabels(uid);
                    sendMessage(402, dareLabels);
                }
                return null;
            }

            @Override
            public void onFailure(String pBody) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 保存用户配置的大冒险标签列表
     *
     * @param pBody
     */
    final void saveDareLabels(String pBody) {
        // Same map parsing as saveTruthLabels, but without the empty check. An empty label yields
        // one empty entry, which saveDareLabel skips because it has no colon, while the
        // uid-filtered c call still runs first. JSON errors here reach the HTTP callback.
        Json json = new Json(pBody);
        Json data = json.getJson("data");
        String label = data.getString("label");
        String content = label.replace("{", "").replace("}", "");
        String[] labels = content.split(",");
        int size = labels.length;
        if (size != 0) {
            try {
                truthDareDb.getUserDb().c(PersonalUserDareLaModel.class, WhereBuilder.a("uid", "=", uid));
                for (int i = 0; i < size; i++) {
                    saveDareLabel(labels[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存好友的标签列表
     *
     * @param contactLabels
     */
    private void handleTruthContactLabels(List<PersonalLabelConModel> contactLabels) {
        // A null or empty list sends nothing. Otherwise the labels are written to the DB first,
        // then contacts without an image are collected once each for a user-info fetch.
        if (contactLabels != null && contactLabels.size() > 0) {
            List<String> otherIds = new ArrayList<>();
            int size = contactLabels.size();
            if (size > 0) {
                truthDareDb.saveContactTruthLabels(uid, contactLabels);
                for (int i = 0; i < size; i++) {
                    PersonalLabelConModel contactLabel = contactLabels.get(i);
                    if (TextUtils.isEmpty(contactLabel.getImg())) {
                        if (!otherIds.contains(contactLabel.contactId)) {
                            otherIds.add(contactLabel.contactId);
                        }
                    }
                }
            }

            if (otherIds.size() > 0) {
                fetchUserInfo(otherIds, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> others) {
                        // An empty or null reply sends nothing, so the UI keeps what it had. A
                        // non-empty reply updates contact users and re-reads both lists, then
                        // sends the set (404) before the labels (403).
                        if (others != null && others.size() > 0) {
                            truthDareDb.updateContactUsers(uid, others);
                            contactTruthLabels = truthDareDb.getContactTruthLabels(uid);
                            contactTruthLabelSet = truthDareDb.getContactTruthLabelSet(uid);
                            sendMessage(404, contactTruthLabelSet);
                            sendMessage(403, contactTruthLabels);
                        }
                    }
                });
            } else {
                // With no images missing, the cached fields are sent as they are. The labels just
                // saved above are not re-read here.
                sendMessage(404, contactTruthLabelSet);
                sendMessage(403, contactTruthLabels);
            }
        }
    }

    /**
     * Creates a new user DAO for each call and asks it for base info about the given ids on behalf
     * of this uid. The result arrives only through the listener.
     */
    private void fetchUserInfo(List<String> otherIds, DaoResponse.Listener<List<UserBaseInfoModel>> daoListener) {
        UserDaoImpl userDao = new UserDaoImpl(manager.context);
        userDao.loadUserBaseInfos(uid, false, otherIds, daoListener);
    }

    /**
     * Dare counterpart of handleTruthContactLabels: it saves through saveContactDareLabels and
     * sends 406 before 405.
     */
    private void handleDareContactLabels(List<PersonalLabelConModel> contactLabels) {
        if (contactLabels != null && contactLabels.size() > 0) {
            List<String> otherIds = new ArrayList<>();
            int size = contactLabels.size();
            if (size > 0) {
                truthDareDb.saveContactDareLabels(uid, contactLabels);
                for (int i = 0; i < size; i++) {
                    PersonalLabelConModel contactLabel = contactLabels.get(i);
                    if (TextUtils.isEmpty(contactLabel.getImg())) {
                        if (!otherIds.contains(contactLabel.contactId)) {
                            otherIds.add(contactLabel.contactId);
                        }
                    }
                }
            }

            if (otherIds.size() > 0) {
                fetchUserInfo(otherIds, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> others) {
                        if (others != null && others.size() > 0) {
                            truthDareDb.updateContactUsers(uid, others);
                            contactDareLabels = truthDareDb.getContactDareLabels(uid);
                            contactDareLabelSet = truthDareDb.getContactDareLabelSet(uid);
                            sendMessage(406, contactDareLabelSet);
                            sendMessage(405, contactDareLabels);
                        }
                    }
                });
            } else {
                sendMessage(406, contactDareLabelSet);
                sendMessage(405, contactDareLabels);
            }
        }
    }

    /**
     * initialized is set by loadTabData and read by reloadTab. Each contact flag is set on the
     * first successful reply, so loadContact*Labels stop asking the server after that.
     */
    boolean initialized = false, contactTruthLoaded = false, contactDareLoaded = false;

    public void requestContactTruthLabels() {
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        postRequest("http://me.server.example/game/profile/contactstruthlabel", params.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String onSuccess(String pBody) {
                // The flag is set before parsing, so a reply that parses to null still prevents
                // later requests.
                contactTruthLoaded = true;
                List<PersonalLabelConModel> contactLabels = parseLabels(pBody, 0);
                handleTruthContactLabels(contactLabels);
                return null;
            }

            @Override
            public void onFailure(String pBody) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Turns data.contacts into one model per label entry. contacts.label and contacts.list are
     * parallel arrays, where label[i] is a map string for the contact whose id is list[i].
     * truthOrdare 1 takes names from the dare lookup, and any other value from the truth lookup.
     * It returns null for an empty body, an empty label array, or a JSONException.
     */
    private List<PersonalLabelConModel> parseLabels(String pBody, int truthOrdare) {

        if (TextUtils.isEmpty(pBody)) {
            return null;
        }

        Json json = new Json(pBody);
        Json data = json.getJson("data");
        Json contacts = data.getJson("contacts");
        List<PersonalLabelConModel> contactLabels = new ArrayList<>();
        try {
            JSONArray labels = NBSJSONArrayInstrumentation.init(contacts.getString("label"));
            JSONArray lists = NBSJSONArrayInstrumentation.init(contacts.getString("list"));
            int size = labels.length();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    String labelI = labels.getString(i);
                    // A label string without a colon has no "id:total" entries and is skipped. For
                    // example, label[0] = "{\"5\":3,\"8\":1}" with list[0] = "1001" gives two
                    // models for contact 1001: labelId 5 with total "3", and labelId 8 with total
                    // "1".
                    if (labelI.contains(":")) {
                        String[] labelItems = splitLabels(labels.getString(i));
                        int labelSize = labelItems.length;
                        if (labelSize > 0) {
                            for (int j = 0; j < labelSize; j++) {
                                String labelItem = labelItems[j].replace("\"", "");
                                String[] items = labelItem.split(":");
                                if (items.length == 2) {
                                    PersonalLabelConModel contactLabel = new PersonalLabelConModel();
                                    contactLabel.labelId = Integer.parseInt(items[0]);
                                    // total is kept as the raw string, unlike labelId, which is
                                    // parsed and can throw NumberFormatException out of this
                                    // method.
                                    contactLabel.total = items[1];
                                    String labelName = truthOrdare == 1
                                            ? truthDareDb.getDareLabelName(String.valueOf(contactLabel.labelId))
                                            : truthDareDb.getTruthLabelName(String.valueOf(contactLabel.labelId));
                                    contactLabel.labelName = labelName;
                                    contactLabel.contactId = lists.getString(i);
                                    contactLabel.uid = uid;   // 操作用户的id
                                    contactLabel.truthOrdare = truthOrdare;
                                    contactLabels.add(contactLabel);
                                }
                            }
                        }
                    }

                }
            } else {
                contactLabels = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            contactLabels = null;
        }

        return contactLabels;
    }

    /**
     * Strips every brace and splits on commas, so "{\"5\":3,\"8\":1}" becomes "\"5\":3" and
     * "\"8\":1". Quotes are removed later by the caller.
     */
    private String[] splitLabels(String label) {
        return label.replace("{", "").replace("}", "").split(",");
    }

    /**
     * Dare counterpart of requestContactTruthLabels: it parses with truthOrdare 1 and sets
     * contactDareLoaded on the first successful reply.
     */
    public void requestContactDareLabels() {
        JSONObject params = new JSONObject();
        params.put("uid", uid);
        postRequest("http://me.server.example/game/profile/contactsdarelabel", params.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String onSuccess(String pBody) {
                contactDareLoaded = true;
                List<PersonalLabelConModel> contactLabels = parseLabels(pBody, 1);
                handleDareContactLabels(contactLabels);
                return null;
            }

            @Override
            public void onFailure(String pBody) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
