/*
 * Loads a user's truth-or-dare label data and hands each result to sendMessage under a fixed code:
 * 401 and 402 for the user's own truth and dare labels, 403 to 406 for contact-based label lists,
 * 407 to 410 for four top lists, and 411 and 412 for the level model. Each load method first fills
 * its in-memory list from the local database through truthDareDb when the list is null or empty.
 * Some also start a server request whose processResponse parses the reply, writes it to the
 * database, reads it back and sends it again under the same code, so the same code can arrive
 * twice. Rows lacking a user image or name go through loadUserInfo, and the rows are re-read once
 * that reply arrives. switchType runs the loads on a new thread and gates them by userLevel
 * thresholds, loadLabels runs them without those checks, and reset clears the cached lists.
 */
package com.ixdevex.pengpeng.personalcustom.truthdare;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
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
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * userId, manager, userLevel, isSelf, sendMessage, httpRequestNewThread, init, loadLevelModel and
 * removeEmptyIds are not declared here and come from PersonBaseEngine or its bases.
 */
public class PersonalTruthDareEngine extends PersonBaseEngine {

    private int sex;

    /**
     * Each cached list counts as not loaded while it is null or empty, and its load method then
     * reads it again from truthDareDb.
     */
    List<PersonalUserTruLaModel> truthLabels;
    List<PersonalUserDareLaModel> dareLabels;
    List<PersonalLabelConModel> truthContactLabels;
    List<PersonalLabelConModel> truthFriendLabels;
    List<PersonalLabelConModel> dareContactLabels;
    List<PersonalLabelConModel> dareFriendLabels;
    List<PersonTopTruthMaleModel> topTruthMales;
    List<PersonTopTruthFemaleModel> topTruthFemales;
    List<PersonTopDareFemaleModel> topDareFemales;
    List<PersonTopDareMaleModel> topDareMales;

    private List<PersonalLabelConModel> labelCache = new ArrayList<>();

    /**
     * -1 means no type has been chosen yet. switchType treats 0 as truth and any other value as
     * dare.
     */
    int currentType = -1;

    /**
     * Set by loadLabels. While it is false, switchType also sends the level model under 412.
     */
    boolean initialized = false;
    /**
     * Set to true as soon as the contact-truth response is processed, even if it is empty or fails
     * to parse, so loadTruthContactLabels stops sending new requests after that.
     */
    boolean truthContactsLoaded = false;
    boolean dareContactsLoaded = false;

    private PersonDao personDao;

    /**
     * Viewing someone else's profile (isSelf false) tells truthDareDb not to take gender from the
     * user.
     */
    public PersonalTruthDareEngine(BaseManager baseManager, int uguid, String userId) {
        super(baseManager, uguid, userId);
        personDao = new PersonDao(baseManager.context);
        truthDareDb = new PersonalTruthDareDB(baseManager.context, manager);
        if (!isSelf()) {
            truthDareDb.setGenderFromUser(false);
        }
    }

    /**
     * Shared by every load, save and parse method here for label names, stored rows and the top
     * lists.
     */
    PersonalTruthDareDB truthDareDb;

    /**
     * The value goes to truthDareDb as a gender override as well as into the field.
     */
    public void setSex(int sex) {
        this.sex = sex;
        truthDareDb.setGenderOverride(sex);
    }

    /**
     * Takes one "id:count" piece, with any quotes removed first. For example, "\"12\":3" becomes
     * "12:3", which gives labelId 12 and count 3. A piece that does not split into exactly two
     * parts is ignored.
     */
    public void saveTruthLabel(String json) {
        try {
            PersonalUserTruLaModel truLaModel = new PersonalUserTruLaModel();
            String[] labStr = json.replace("\"", "").split(":");
            if (labStr.length == 2) {
                truLaModel.setUid(userId);
                truLaModel.setLabelId(Integer.parseInt(labStr[0]));
                truLaModel.setCount(Integer.parseInt(labStr[1]));

                String labelName = truthDareDb.getTruthLabelName(labStr[0]);
                // An unknown label id leaves the model's label name unset rather than
                // null-assigned.
                if (labelName != null) {
                    truLaModel.setLabelName(labelName);
                }
                truthDareDb.getPersonalDao().save(truLaModel);
            }
        } catch (Exception e) {
            // A non-numeric part throws NumberFormatException, which ends here and skips only this
            // piece.
            e.printStackTrace();
        }
    }

    /**
     * With sendData true, the cached list (possibly just read from the database) is sent under 401
     * at once. If the cache was empty, requestTruthLabels then sends 401 again after the server
     * reply. With sendData false, only the server request is made and nothing is sent immediately.
     */
    public void loadTruthLabels(boolean sendData) {
        try {
            if (sendData) {
                if (truthLabels == null || truthLabels.size() == 0) {
                    truthLabels = truthDareDb.getUserTruthLabels(userId);
                    requestTruthLabels();
                }
                sendMessage(401, truthLabels);
            } else {
                requestTruthLabels();
            }
        } catch (Exception e) {
            // Errors are reported to StatisticsManager and are not rethrown, so callers carry on
            // with their other loads.
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Index 0 selects truth and any other index selects dare. Unlike switchType, no level checks
     * apply here. initialized is set first, so a later switchType skips the 412 level message.
     */
    public void loadLabels(int currentIndex) {
        initialized = true;
        try {
            if (currentIndex == 0) {//真心话
                loadTruthLabels(true);
                if (isSelf()) {
                    loadTruthFriendLabels();
                    loadTruthContactLabels();
                    loadTopTruthFemales();
                    loadTopTruthMales();
                }
            } else {
                loadDareLabels(true);
                if (isSelf()) {
                    loadDareFriendLabels();
                    loadDareContactLabels();
                    loadTopDareFemales();
                    loadTopDareMales();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same piece format as saveTruthLabel. Only the save is guarded here, so a
     * NumberFormatException from parseInt reaches saveDareLabels.
     */
    public void saveDareLabel(String json) {
        PersonalUserDareLaModel darLaModel = new PersonalUserDareLaModel();
        String[] labStr = json.replace("\"", "").split(":");
        if (labStr.length == 2) {
            darLaModel.setUid(userId);
            darLaModel.setLabelId(Integer.parseInt(labStr[0]));
            darLaModel.setCount(Integer.parseInt(labStr[1]));

            String labelName = truthDareDb.getDareLabelName(labStr[0]);
            if (labelName != null) {
                darLaModel.setLabelName(labelName);
            }
            try {
                truthDareDb.getPersonalDao().save(darLaModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Mirrors loadTruthLabels with code 402 and the dare label table and endpoint.
     */
    public void loadDareLabels(boolean sendData) {
        try {
            if (sendData) {
                if (dareLabels == null || dareLabels.size() == 0) {
                    dareLabels = truthDareDb.getUserDareLabels(userId);
                    requestDareLabels();
                }
                sendMessage(402, dareLabels);
            } else {
                requestDareLabels();
            }

        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * The type is recorded before the thread starts, so getCurrentType reflects it at once. The
     * thread runs whether or not the network check passes; without a network only a toast is shown
     * instead of the loading indicator.
     */
    public void switchType(final int type) {
        currentType = type;
        if (HttpUtils.isNetworkAvailable(manager.context)) {
            manager.showLoading();
        } else {
            manager.showToast(R.string.http_error);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no level model, nothing is loaded and no message is sent.
                    if (userLevel != null) {
                        if (!initialized) {
                            sendLevelModel(userLevel, 412);
                        }
                        // reload runs loadLevelModel and sends 411 before the level checks below
                        // read userLevel.
                        reload();
                        //真心话
                        if (type == 0) {
                            // Thresholds rise by tier. For example, at level 35 on a self profile
                            // the truth branch loads the own labels (401) and the friend and
                            // contact labels (404, 403), but not the top lists, which need 40.
                            if (userLevel.getLevel() >= 20) {
                                loadTruthLabels(true);
                            }
                            // Contact, friend and top lists load only on the user's own profile.
                            // Another user's profile gets at most the own-label list.
                            if (isSelf()) {
                                if (userLevel.getLevel() >= 30) {
                                    loadTruthFriendLabels();
                                    loadTruthContactLabels();
                                }
                                if (userLevel.getLevel() >= 40) {
                                    loadTopTruthFemales();
                                    loadTopTruthMales();
                                }
                            }

                        } else {
                            //大冒险
                            if (userLevel.getLevel() >= 20) {
                                loadDareLabels(true);
                            }
                            if (isSelf()) {
                                if (userLevel.getLevel() >= 30) {
                                    loadDareFriendLabels();
                                    loadDareContactLabels();
                                }
                                if (userLevel.getLevel() >= 40) {
                                    loadTopDareFemales();
                                    loadTopDareMales();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    StatisticsManager.reportError(manager.context, e);
                }

            }
        }).start();
    }

    /**
     * Falls back to 0 (truth) on first read and stores it, so later reads return 0 until
     * switchType sets another value.
     */
    public int getCurrentType() {
        if (currentType == -1) {
            currentType = 0;
        }
        return currentType;
    }

    /**
     * Reloads the level and drops the lists this engine holds, so the next load reads them again.
     * The current type, the sex and the contact flags stay.
     */
    public void reset() {
        init();
        truthLabels = null;
        dareLabels = null;
        truthContactLabels = null;
        truthFriendLabels = null;
        dareContactLabels = null;
        dareFriendLabels = null;
        topTruthMales = null;
        topTruthFemales = null;
        topDareFemales = null;
        topDareMales = null;
    }

    /**
     * Sends 411 with userLevel after loadLevelModel has run.
     */
    public void reload() {
        loadLevelModel();
        sendMessage(411, userLevel);
    }

    /**
     * Reads the database list and sends 403 even when the list is still null or empty. The server
     * request is made only while truthContactsLoaded is false, and its reply sends 403 again
     * through handleTruthContactLabels.
     */
    public void loadTruthContactLabels() {
        try {
            if (truthContactLabels == null || truthContactLabels.size() == 0) {
                truthContactLabels = truthDareDb.getMaleTruthLabels(userId);
                if (!truthContactsLoaded) {
                    requestTruthContactLabels();
                }
            }

            sendMessage(403, truthContactLabels);
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * No server request here. This list is refreshed when a contact-truth reply carries rows whose
     * images are missing, in handleTruthContactLabels.
     */
    public void loadTruthFriendLabels() {
        try {
            if (truthFriendLabels == null || truthFriendLabels.size() == 0) {
                truthFriendLabels = truthDareDb.getFemaleTruthLabels(userId);
            }
            sendMessage(404, truthFriendLabels);
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Mirrors loadTruthContactLabels with code 405, dareContactsLoaded and the dare endpoint.
     */
    public void loadDareContactLabels() {
        try {
            if (dareContactLabels == null || dareContactLabels.size() == 0) {
                dareContactLabels = truthDareDb.getMaleDareLabels(userId);
                if (!dareContactsLoaded) {
                    requestDareContactLabels();
                }
            }
            sendMessage(405, dareContactLabels);
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Unlike its siblings it has no try block, so a database exception reaches the caller. Both
     * loadLabels and the switchType thread catch it.
     */
    public void loadDareFriendLabels() {
        if (dareFriendLabels == null || dareFriendLabels.size() == 0) {
            dareFriendLabels = truthDareDb.getFemaleDareLabels(userId);
        }
        sendMessage(406, dareFriendLabels);
    }

    /**
     * On an empty cache, label names are filled in from the truth label table. Users lacking an
     * image or name are fetched, then 407 is posted with the updated rows.
     */
    public void loadTopTruthMales() {
        if (topTruthMales == null || topTruthMales.size() == 0) {
            topTruthMales = truthDareDb.getTopTruthMale();
            // When the database returns null or an empty list, nothing is sent under 407 on this
            // call.
            if (topTruthMales != null) {
                int size = topTruthMales.size();
                if (size > 0) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthMaleModel topTruthMale = topTruthMales.get(i);
                        if (TextUtils.isEmpty(topTruthMale.getLabelName())) {
                            // Label ids are stored as ints but looked up by their string form, for
                            // example 7 becomes "7".
                            topTruthMale.setLabelName(truthDareDb.getTruthLabelName(String.valueOf(topTruthMale.getLabelId())));
                        }
                        if (TextUtils.isEmpty(topTruthMale.getImg()) || TextUtils.isEmpty(topTruthMale.getName())) {
                            // Keeps each uid once, so a user ranked under several labels is
                            // fetched once.
                            if (!ids.contains(topTruthMale.getUid())) {
                                ids.add(topTruthMale.getUid());
                            }
                        }
                    }
                    try {
                        // Persists the label names filled in above, so a later read from the table
                        // already has them.
                        truthDareDb.getPreloadDao().saveOrUpdate(topTruthMales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ids.size() > 0) {
                        loadUserInfo(ids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {

                                // On a null or empty reply the list is sent as it stands, with the
                                // names filled in but images still missing.
                                if (userBaseInfoModels != null && userBaseInfoModels.size() > 0) {
                                    truthDareDb.updateTopTruthMaleUsers(userId, userBaseInfoModels);
                                    topTruthMales = truthDareDb.getTopTruthMale();
                                }
                                sendMessage(407, topTruthMales);

                            }
                        });
                    } else {
                        sendMessage(407, topTruthMales);
                    }
                }
            }

        } else {
            sendMessage(407, topTruthMales);
        }
    }

    /**
     * Same flow as loadTopTruthMales with code 408. Here a non-null but empty user reply still
     * re-reads the table before sending.
     */
    public void loadTopTruthFemales() {
        if (topTruthFemales == null || topTruthFemales.size() == 0) {
            topTruthFemales = truthDareDb.getTopTruthFemale();
            if (topTruthFemales != null) {
                int size = topTruthFemales.size();
                if (size > 0) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthFemaleModel topTruthMale = topTruthFemales.get(i);
                        if (TextUtils.isEmpty(topTruthMale.getLabelName())) {
                            topTruthMale.setLabelName(truthDareDb.getTruthLabelName(String.valueOf(topTruthMale.getLabelId())));
                        }
                        if (TextUtils.isEmpty(topTruthMale.getImg()) || TextUtils.isEmpty(topTruthMale.getName())) {
                            if (!ids.contains(topTruthMale.getUid())) {
                                ids.add(topTruthMale.getUid());
                            }
                        }
                    }

                    try {
                        truthDareDb.getPreloadDao().saveOrUpdate(topTruthFemales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ids.size() > 0) {
                        loadUserInfo(ids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {

                                if (userBaseInfoModels != null) {
                                    if (userBaseInfoModels.size() > 0) {
                                        truthDareDb.updateTopTruthFemaleUsers(userId, userBaseInfoModels);
                                    }
                                    topTruthFemales = truthDareDb.getTopTruthFemale();
                                }
                                sendMessage(408, topTruthFemales);

                            }
                        });
                    } else {
                        sendMessage(408, topTruthFemales);
                    }

                }
            }

        } else {
            sendMessage(408, topTruthFemales);
        }
    }

    /**
     * Same flow with code 410. Label names come from the dare table because these rows hold dare
     * label ids.
     */
    public void loadTopDareFemales() {
        if (topDareFemales == null || topDareFemales.size() == 0) {
            topDareFemales = truthDareDb.getTopDareFemale();
            if (topDareFemales != null) {
                int size = topDareFemales.size();
                if (size > 0) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopDareFemaleModel topTruthMale = topDareFemales.get(i);
                        if (TextUtils.isEmpty(topTruthMale.getLabelName())) {
                            topTruthMale.setLabelName(truthDareDb.getDareLabelName(String.valueOf(topTruthMale.getLabelId())));
                        }
                        if (TextUtils.isEmpty(topTruthMale.getImg()) || TextUtils.isEmpty(topTruthMale.getName())) {
                            if (!ids.contains(topTruthMale.getUid())) {
                                ids.add(topTruthMale.getUid());
                            }
                        }
                    }
                    try {
                        truthDareDb.getPreloadDao().saveOrUpdate(topDareFemales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ids.size() > 0) {
                        loadUserInfo(ids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
                                if (userBaseInfoModels != null && userBaseInfoModels.size() > 0) {
                                    truthDareDb.updateTopDareFemaleUsers(userId, userBaseInfoModels);
                                    topDareFemales = truthDareDb.getTopDareFemale();
                                }
                                sendMessage(410, topDareFemales);
                            }
                        });
                    } else {
                        sendMessage(410, topDareFemales);
                    }
                }
            }

        } else {
            sendMessage(410, topDareFemales);
        }
    }

    /**
     * Same flow with code 409. Every callback branch sends 409, but the table is re-read only when
     * the reply has at least one user.
     */
    public void loadTopDareMales() {
        if (topDareMales == null || topDareMales.size() == 0) {
            topDareMales = truthDareDb.getTopDareMale();
            if (topDareMales != null) {
                int size = topDareMales.size();
                if (size > 0) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        PersonTopDareMaleModel topTruthMale = topDareMales.get(i);
                        if (TextUtils.isEmpty(topTruthMale.getLabelName())) {
                            topTruthMale.setLabelName(truthDareDb.getDareLabelName(String.valueOf(topTruthMale.getLabelId())));
                        }
                        if (TextUtils.isEmpty(topTruthMale.getImg()) || TextUtils.isEmpty(topTruthMale.getName())) {
                            if (!ids.contains(topTruthMale.getUid())) {
                                ids.add(topTruthMale.getUid());
                            }
                        }
                    }
                    try {
                        truthDareDb.getPreloadDao().saveOrUpdate(topDareMales);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ids.size() > 0) {
                        loadUserInfo(ids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
                                if (userBaseInfoModels != null) {
                                    if (userBaseInfoModels.size() > 0) {
                                        truthDareDb.updateTopDareMaleUsers(userId, userBaseInfoModels);
                                        topDareMales = truthDareDb.getTopDareMale();
                                    }
                                    sendMessage(409, topDareMales);
                                } else {
                                    sendMessage(409, topDareMales);
                                }

                            }
                        });
                    } else {
                        sendMessage(409, topDareMales);
                    }
                }
            }
        } else {
            sendMessage(409, topDareMales);
        }
    }


    /**
     * Posts {"uid": userId} as the body. Only processResponse does work; onStart and onResult are
     * left empty.
     */
    public void requestTruthLabels() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", userId);
        httpRequestNewThread("https://api.app.example/game/profile/usertruthlabel", jsonObject.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String json) {
            }

            @Override
            public String processResponse(String json) {
                // An empty reply leaves the database, the cache and the UI as they were. Otherwise
                // the stored rows are replaced, read back and sent under 401.
                if (!TextUtils.isEmpty(json)) {
                    saveTruthLabels(json);
                    truthLabels = truthDareDb.getUserTruthLabels(userId);
                    sendMessage(401, truthLabels);
                }

                return null;
            }
        });
    }

    /**
     * Dare counterpart of requestTruthLabels, refreshing dareLabels and sending 402.
     */
    public void requestDareLabels() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", userId);
        httpRequestNewThread("https://api.app.example/game/profile/userdarelabel", jsonObject.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String json) {
            }

            @Override
            public String processResponse(String json) {
                if (!TextUtils.isEmpty(json)) {
                    saveDareLabels(json);
                    dareLabels = truthDareDb.getUserDareLabels(userId);
                    sendMessage(402, dareLabels);
                }
                return null;
            }
        });
    }

    /**
     * Expects data.contacts.label and data.contacts.list as parallel arrays: label[j] holds the
     * label counts for the contact id list[j]. For example, label[0] = {"3":2,"7":1} with list[0]
     * = "u1" yields two rows for contact u1, with labelId 3 total "2" and labelId 7 total "1".
     * truthOrDare 1 takes names from the dare table and any other value from the truth table.
     */
    private List<PersonalLabelConModel> parseLabels(String json, int truthOrDare) {
        List<PersonalLabelConModel> list = null;
        if (!TextUtils.isEmpty(json)) {
            Json contactsJson = new Json(json).getJson("data").getJson("contacts");
            List<PersonalLabelConModel> parsed = new ArrayList<>();
            try {
                JSONArray contactLabelsjson = new JSONArray(contactsJson.getString("label"));
                JSONArray userIds = new JSONArray(contactsJson.getString("list"));
                int contacts = contactLabelsjson.length();
                // An empty label array returns null, so the handlers send nothing.
                if (contacts != 0) {
                    for (int j = 0; j < contacts; j++) {
                        // Entries without a colon carry no id:count pairs and are skipped, yet the
                        // index j still lines up with list.
                        if (contactLabelsjson.getString(j).contains(":")) {
                            String[] plLabStr = splitLabels(contactLabelsjson.getString(j));
                            int size = plLabStr.length;
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    String[] labStr = plLabStr[i].replace("\"", "").split(":");
                                    if (labStr.length == 2) {
                                        PersonalLabelConModel personalLabelConModel = new PersonalLabelConModel();
                                        personalLabelConModel.labelId = Integer.parseInt(labStr[0]);
                                        personalLabelConModel.total = labStr[1];
                                        personalLabelConModel.labelName = truthOrDare == 1
                                                ? truthDareDb.getDareLabelName(String.valueOf(personalLabelConModel.labelId))
                                                : truthDareDb.getTruthLabelName(String.valueOf(personalLabelConModel.labelId));
                                        personalLabelConModel.contactId = userIds.getString(j);
                                        personalLabelConModel.uid = userId;
                                        personalLabelConModel.truthOrdare = truthOrDare;
                                        parsed.add(personalLabelConModel);
                                    }

                                }
                            }
                        }
                    }
                    // only a fully parsed, non-empty response is returned
                    list = parsed;
                }
            } catch (JSONException e) {
                // A malformed array returns null, and any rows parsed before the error are
                // dropped.
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * The flag is set before parsing, so even an empty or unparsable reply counts as loaded.
     */
    public void requestTruthContactLabels() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", userId);
        httpRequestNewThread("https://api.app.example/game/profile/contactstruthlabel", jsonObject.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String json) {
            }

            @Override
            public String processResponse(String json) {
                truthContactsLoaded = true;
                // 0 selects truth label names in parseLabels.
                handleTruthContactLabels(parseLabels(json, 0));

                return null;
            }
        });
    }

    /**
     * Dare counterpart of requestTruthContactLabels. The 1 makes parseLabels use dare label names.
     */
    public void requestDareContactLabels() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", userId);
        httpRequestNewThread("https://api.app.example/game/profile/contactsdarelabel", jsonObject.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String json) {
            }

            @Override
            public String processResponse(String json) {
                dareContactsLoaded = true;
                handleDareContactLabels(parseLabels(json, 1));
                return null;
            }
        });
    }

    /**
     * Strips the braces and splits on commas, leaving the quotes for callers to remove. For
     * example, "{\"3\":2,\"7\":1}" becomes ["\"3\":2", "\"7\":1"].
     */
    private String[] splitLabels(String json) {
        return json.replace("{", "").replace("}", "").split(",");
    }

    /**
     * removeEmptyIds edits the caller's list before the lookup. Aliases are applied to the results
     * before the caller's listener sees them.
     */
    private void loadUserInfo(List<String> list, DaoResponse.Listener<List<UserBaseInfoModel>> listener) {
        removeEmptyIds(list);
        final UserDaoImpl dao = new UserDaoImpl(manager.context);
        dao.getUserBaseInfosByIds(userId, false, list, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
            @Override
            public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
                UserUtils.applyAliasToUserBaseInfos(userBaseInfoModels);
                listener.onResponse(userBaseInfoModels);
            }
        });
    }

    /**
     * A null or empty list sends nothing. The parsed rows are saved first, then distinct contact
     * ids whose image is empty are fetched. Once that reply arrives, both the male and female
     * truth lists are re-read and sent under 404 then 403.
     */
    private void handleTruthContactLabels(List<PersonalLabelConModel> list) {
        if (list != null && list.size() > 0) {
            List<String> contactList = new ArrayList<>();
            int size = list.size();
            if (size > 0) {
                truthDareDb.saveTruthLabels(userId, list);

                for (int i = 0; i < size; i++) {
                    PersonalLabelConModel personalLabelConModel = list.get(i);

                    if (TextUtils.isEmpty(personalLabelConModel.getImg())) {
                        if (!contactList.contains(personalLabelConModel.contactId)) {
                            contactList.add(personalLabelConModel.contactId);
                        }
                    }
                }
            }

            if (contactList.size() > 0) {
                loadUserInfo(contactList, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
                        // A null or empty user reply sends nothing, even though the rows were
                        // saved above.
                        if (userBaseInfoModels != null && userBaseInfoModels.size() > 0) {
                            truthDareDb.updateLabelUserInfo(userId, userBaseInfoModels);
                            truthContactLabels = truthDareDb.getMaleTruthLabels(userId);
                            truthFriendLabels = truthDareDb.getFemaleTruthLabels(userId);
                            sendMessage(404, truthFriendLabels);
                            sendMessage(403, truthContactLabels);
                        }
                    }
                });
            } else {
                // Sends the lists already held in memory; they are not re-read after the save
                // above.
                sendMessage(404, truthFriendLabels);
                sendMessage(403, truthContactLabels);
            }

        }
    }

    /**
     * Reads data.label, for example {"3":2,"7":1}. Because split returns at least one element, any
     * non-empty label text deletes this user's stored truth rows before the pieces are saved one
     * by one.
     */
    private void saveTruthLabels(String json) {
        try {
            Json jsonObject = new Json(json);
            Json dataJson = jsonObject.getJson("data");

            String userTruthLabels = dataJson.getString("label");
            if (!TextUtils.isEmpty(userTruthLabels)) {
                String[] plLabStr = userTruthLabels.replace("{", "").replace("}", "").split(",");
                int userTruthLabel = plLabStr.length;
                if (userTruthLabel != 0) {
                    truthDareDb.getPersonalDao().deleteWhere(PersonalUserTruLaModel.class, WhereBuilder.b("uid", "=", userId));
                    for (int j = 0; j < userTruthLabel; j++) {
                        saveTruthLabel(plLabStr[j]);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dare counterpart of handleTruthContactLabels, sending 406 then 405.
     */
    private void handleDareContactLabels(List<PersonalLabelConModel> list) {
        if (list != null && list.size() > 0) {
            List<String> contactList = new ArrayList<>();
            int size = list.size();
            if (size > 0) {
                truthDareDb.saveDareLabels(userId, list);

                for (int i = 0; i < size; i++) {
                    PersonalLabelConModel personalLabelConModel = list.get(i);

                    if (TextUtils.isEmpty(personalLabelConModel.getImg())) {
                        if (!contactList.contains(personalLabelConModel.contactId)) {
                            contactList.add(personalLabelConModel.contactId);
                        }
                    }
                }
            }

            if (contactList.size() > 0) {
                loadUserInfo(contactList, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
                        if (userBaseInfoModels != null && userBaseInfoModels.size() > 0) {
                            truthDareDb.updateLabelUserInfo(userId, userBaseInfoModels);
                            dareContactLabels = truthDareDb.getMaleDareLabels(userId);
                            dareFriendLabels = truthDareDb.getFemaleDareLabels(userId);
                            sendMessage(406, dareFriendLabels);
                            sendMessage(405, dareContactLabels);
                        }
                    }
                });
            } else {
                sendMessage(406, dareFriendLabels);
                sendMessage(405, dareContactLabels);
            }

        }
    }

    /**
     * Unlike saveTruthLabels there is no empty-text check. Empty label text splits to [""], so the
     * user's dare rows are deleted and the single empty piece saves nothing.
     */
    final void saveDareLabels(String msg) {
        Json truthJson = new Json(msg);
        Json dareJson = truthJson.getJson("data");
        String[] plLabStr = splitLabels(dareJson.getString("label"));
        int userDareLabel = plLabStr.length;
        if (userDareLabel != 0) {
            // The try wraps the whole loop, so an exception from one piece stops the loop and the
            // pieces after it are not saved.
            try {
                truthDareDb.getPersonalDao().deleteWhere(PersonalUserDareLaModel.class, WhereBuilder.b("uid", "=", userId));
                for (int j = 0; j < userDareLabel; j++) {
                    saveDareLabel(plLabStr[j]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
