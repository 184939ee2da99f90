/*
 * Reads and caches rush-answer category statistics for a user and the user's contacts, then passes
 * each result to sendMessage under a fixed code: 300 and 301 for the user's own categories, 302
 * and 303 for contact rankings, 304 and 305 for the two top-rank lists, and 306 and 307 for level
 * data. Server replies carry counts as brace-wrapped "\"category\":count" pairs.
 * parseCategoryPairs splits them, and buildCategoryList or mergeCategoryCounts fold them into
 * PersonalCategoryModel rows that are stored in the personal database. Contact rows collect in
 * resultCategories, receive missing names and images through a user lookup, and are then aligned
 * to the game category list loaded at construction. Lists stay cached in fields until reset clears
 * them, and refreshAll or loadAll drive the whole sequence.
 */
package com.ixdevex.pengpeng.personalcustom.rashanswer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.preload.game.GameCategoryStatisticAllRushAnswerModel;
import com.ixdevex.pengpeng.model.preload.game.GameContentCategoryRunAnswerModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameCategory;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.personalcustom.PersonBaseEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.xutils.db.sqlite.Selector;

/**
 * 个人中心--接口
 */
@NBSInstrumented
public class PersonalKnowEngine extends PersonBaseEngine {
    /**
     * Database helper that every load and save goes through; the constructor builds it before any
     * method that reads it.
     */
    PersonalKnowDB knowDb;
    List<PersonalCategoryModel> categoryList;
    /**
     * Read once in the constructor; attachStatistics copies each entry's total and right counts
     * onto rows of the same category.
     */
    public List<GameCategoryStatisticAllRushAnswerModel> statisticModels;
    /**
     * Game categories of type "1" in the current language whose key is at most 10;
     * alignWithGameCategories emits one row per entry, in this list's order.
     */
    public List<MGameCategory> gameCategories;
    /**
     * Cached top-rank rows; while a list is null or empty, sendMaleRanks or sendFemaleRanks reads
     * the database again.
     */
    List<PersonTopMaleRushanswerModel> topMaleRanks;
    List<PersonTopFemaleRushanswerModel> topFemaleRanks;
    /**
     * Read by sendRankings, which requests contact categories while this is false.
     */
    boolean contactRankFetched = false;
    /**
     * Set by the user lookup listeners; after the first lookup answers, no further lookup for
     * missing rank-user details is made.
     */
    boolean maleUsersFetched = false;
    boolean femaleUsersFetched = false;
    /**
     * Keyed by category and filled by loadPreloadCategories with one zero-count row per preload
     * category; the first row for a category wins.
     */
    private HashMap<String, PersonalCategoryModel> categoryMap;
    private List<PersonalCategoryModel> localCategories;
    private List<PersonalCategoryModel> typeZeroCategories;
    private List<PersonalCategoryModel> typeOneCategories;
    /**
     * Per-contact rows built by handleContactRanks through mergeCategoryCounts; cleared only when
     * a reply has at least one usage entry, then saved, completed with user details and fed to the
     * rank lists.
     */
    private List<PersonalCategoryModel> resultCategories;
    /**
     * Scratch map for one contact's merge; it is cleared before each contact so counts never mix
     * across contacts.
     */
    private HashMap<String, PersonalCategoryModel> mergedCategoryMap = new HashMap<String, PersonalCategoryModel>();

    /**
     * Order matters: knowDb must exist before the statistics read and the two category loads,
     * because all of them query it; loadPreloadCategories also needs manager from the superclass.
     */
    public PersonalKnowEngine(BaseManager manager, int type, String userId) {
        super(manager, type, userId);
        categoryMap = new HashMap<String, PersonalCategoryModel>();
        resultCategories = new ArrayList<PersonalCategoryModel>();
        knowDb = new PersonalKnowDB(PengpengApplication.getInstance(), this.manager);
        statisticModels = knowDb.getCategoryStatistics();
        loadGameCategories();
        loadPreloadCategories();
    }

    /**
     * Looks up base user info for the given ids on behalf of userId, passing false as the second
     * argument, and delivers the list to the listener.
     */
    private void fetchUserInfos(List<String> contacts, DaoResponse.Listener<List<UserBaseInfoModel>> listener) {
        new UserDaoImpl(manager.context).getUserBaseInfosByIds(userId, false, contacts, listener);
    }

    /**
     * all and right hold one contact's entries, such as "\"3\":5". The text before the first
     * colon, with quotes removed, is the category, and the text after the last colon is the count.
     * Repeated categories add up: entries "\"3\":5" and "\"3\":2" give one row with useAll "7".
     * Every row gets uid userId, contactId contact and user type 1, and the merged rows are
     * appended to resultCategories at the end.
     */
    private void mergeCategoryCounts(String[] all, String[] right, String contact) {
        // The single | evaluates all three tests; a null array or an empty contact id adds
        // nothing.
        if (all == null | right == null | TextUtils.isEmpty(contact))
            return;
        mergedCategoryMap.clear();
        int length = all.length;
        if (length == 0)
            return;
        for (int index = 0; index < length; ++index) {
            String[] parts = all[index].split(":");
            String category = parts[0].replace("\"", "");
            if (category.indexOf(":") != -1)
                category = category.split(":")[0];
            // Entries with an empty count, such as "\"3\":", are skipped rather than parsed.
            if (!TextUtils.isEmpty(parts[parts.length - 1].replace("\"", ""))) {
                if (mergedCategoryMap.containsKey(category)) {
                    PersonalCategoryModel m = mergedCategoryMap.get(category), pcm = m;
                    // Both the stored count and the new one go through Integer.parseInt, so a
                    // non-numeric count throws NumberFormatException to the caller, where
                    // handleContactRanks reports it for that contact.
                    pcm.setUseAll(String.valueOf(Integer.parseInt(m.getUseAll()) + Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                } else {
                    PersonalCategoryModel m = new PersonalCategoryModel();
                    m.setCategory(category);
                    m.setCategoryName(knowDb.getCategoryName(category));
                    m.setUseAll(String.valueOf(Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                    m.setUid(userId);
                    m.setContactId(contact);
                    m.setUserType(1);
                    mergedCategoryMap.put(m.getCategory(), m);
                }
            }
        }
        // An empty right array returns here, before the rows from the all loop are added to
        // resultCategories.
        length = right.length;
        if (length == 0)
            return;
        for (int index = 0; index < length; ++index) {
            String[] parts = right[index].split(":");
            String category = parts[0].replace("\"", "");
            if (category.indexOf(":") != -1)
                category = category.split(":")[0];
            if (!TextUtils.isEmpty(parts[parts.length - 1].replace("\"", ""))) {
                // A category already seen in the all loop gets its right count added onto the
                // row's current userRight.
                if (mergedCategoryMap.containsKey(category)) {
                    PersonalCategoryModel m = mergedCategoryMap.get(category), pcm = m;
                    pcm.setUserRight(String.valueOf(Integer.parseInt(m.getUserRight()) + Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                } else {
                    PersonalCategoryModel m = new PersonalCategoryModel();
                    m.setCategory(category);
                    m.setCategoryName(knowDb.getCategoryName(category));
                    m.setUserRight(String.valueOf(Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                    m.setUid(userId);
                    m.setContactId(contact);
                    m.setUserType(1);
                    mergedCategoryMap.put(m.getCategory(), m);
                }
            }
        }
        if (mergedCategoryMap == null)
            return;
        Set<String> keys = mergedCategoryMap.keySet();
        if (keys.size() <= 0)
            return;
        // Keys come in HashMap order, so rows are appended in no fixed category order.
        for (String str : keys) {
            resultCategories.add(mergedCategoryMap.get(str));
        }
    }

    /**
     * Strips the braces and splits the text into pair strings: "{\"1\":3,\"4\":0}" becomes
     * ["\"1\":3", "\"4\":0"] and "{\"1\":3}" becomes ["\"1\":3"]. Returns null for null or empty
     * input and for text with no colon, such as "{}".
     */
    private String[] parseCategoryPairs(String input) {
        String[] pairs = null;
        if (TextUtils.isEmpty(input))
            return pairs;
        input = input.replace("{", "").replace("}", "");
        if (input.indexOf(":") == -1)
            return pairs;
        if (input.indexOf(",") == -1) {
            pairs = new String[]{input};
        } else {
            pairs = input.split(",");
        }
        return pairs;
    }

    /**
     * Builds the user's own rows for contactId, with myAll taken from all and myRight from right,
     * and replaces that contact's stored rows with them. A null array returns an empty list before
     * anything is deleted.
     */
    private List<PersonalCategoryModel> buildCategoryList(String[] right, String[] all, String contactId) {
        List<PersonalCategoryModel> list = new ArrayList<PersonalCategoryModel>();
        boolean stop = (all == null | right == null);
        if (stop)
            return list;
        // Refreshes categoryMap from the preload database before parsing.
        loadPreloadCategories();
        knowDb.deletePersonalCategories(true, contactId);
        int length = all.length;
        HashMap<String, PersonalCategoryModel> parsed = new HashMap<String, PersonalCategoryModel>();
        if (length > 0) {
            for (int idx = 0; idx < length; ++idx) {
                String[] parts = all[idx].split(":");
                String key = parts[0].replace("\"", "");
                if (key.indexOf(":") != -1)
                    key = key.split(":")[0];
                if (!TextUtils.isEmpty(parts[parts.length - 1].replace("\"", ""))) {
                    if (parsed.containsKey(key)) {
                        PersonalCategoryModel existing = parsed.get(key), model = existing;
                        model.setMyAll(String.valueOf(Integer.parseInt(existing.getMyAll()) + Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                    } else {
                        PersonalCategoryModel m = new PersonalCategoryModel();
                        m.setCategory(key);
                        m.setCategoryName(knowDb.getCategoryName(key));
                        // The first entry for a category stores the count text as given; only a
                        // repeat goes through Integer.parseInt. For example, "\"2\":4" followed by
                        // "\"2\":1" gives myAll "5".
                        m.setMyAll(parts[parts.length - 1].replace("\"", ""));
                        m.setUid(contactId);
                        m.setContactId(contactId);
                        parsed.put(m.getCategory(), m);
                    }
                }
            }
        }
        length = right.length;
        // Rows are collected and saved only inside this block, so an empty right array returns an
        // empty list even when all had entries.
        if (length > 0) {
            for (int idx = 0; idx < length; ++idx) {
                String[] parts = right[idx].split(":");
                String key = parts[0].replace("\"", "");
                if (key.indexOf(":") != -1)
                    key = key.split(":")[0];
                if (!TextUtils.isEmpty(parts[parts.length - 1].replace("\"", ""))) {
                    if (parsed.containsKey(key)) {
                        PersonalCategoryModel existing = parsed.get(key), m = existing;
                        m.setMyRight(String.valueOf(Integer.parseInt(existing.getMyRight()) + Integer.parseInt(parts[parts.length - 1].replace("\"", ""))));
                    } else {
                        PersonalCategoryModel m = new PersonalCategoryModel();
                        m.setCategory(key);
                        m.setCategoryName(knowDb.getCategoryName(key));
                        m.setMyRight(parts[parts.length - 1].replace("\"", ""));
                        m.setUid(contactId);
                        m.setContactId(contactId);
                        parsed.put(m.getCategory(), m);
                    }
                }
            }
            for (String key : parsed.keySet()) {
                try {
                    PersonalCategoryModel c = parsed.get(key);
                    list.add(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // saveOrUpdateAll writes all the rows to the personal database in one call.
            knowDb.getPersonalDb().saveOrUpdateAll(list);
        }
        return list;
    }

    /**
     * Sends the contact rank lists: 302 from loadAllCategories and 303 from loadRightCategories.
     * With flag true the fresh lists are cached and reused by later calls; with false they are
     * built each time and the cache stays empty. Once both caches are set, they are resent
     * unchanged, even after new contact data arrives, until reset clears them.
     */
    private void refreshCategoryLists(boolean flag) {
        if (typeOneCategories == null || typeZeroCategories == null) {
            if (flag) {
                typeOneCategories = loadRightCategories();
                typeZeroCategories = loadAllCategories();
                sendMessage(302, typeZeroCategories);
                sendMessage(303, typeOneCategories);
            } else {
                sendMessage(302, loadAllCategories());
                sendMessage(303, loadRightCategories());
            }
        } else {
            sendMessage(302, typeZeroCategories);
            sendMessage(303, typeOneCategories);
        }
    }

    /**
     * Keeps only the rows whose contactId isValidUid rejects. Returns null for a null or empty
     * source, and may return an empty list.
     */
    private List<PersonalCategoryModel> removeLocalContacts(List<PersonalCategoryModel> source) {
        List<PersonalCategoryModel> result = null;
        if (source == null || source.size() == 0)
            return result;
        int size = source.size();
        result = new ArrayList<PersonalCategoryModel>();
        for (int i = 0; i < size; ++i) {
            PersonalCategoryModel pcm = source.get(i);
            boolean valid = isValidUid(manager.context, pcm.getContactId());
            if (!valid)
                result.add(pcm);
        }
        return result;
    }

    /**
     * Turns rows into one row per game category, in gameCategories order, with a placeholder of
     * uid "-1" wherever no row exists. For a null source every entry is a placeholder named from
     * gameCategories. Example: rows A (category 2, userRight 3) and B (category 2, userRight 5),
     * with game categories 2 and 7, give [B, a placeholder for 7 named by knowDb].
     */
    private List<PersonalCategoryModel> alignWithGameCategories(List<PersonalCategoryModel> source) {
        List<PersonalCategoryModel> result = new ArrayList<PersonalCategoryModel>();
        if (source == null) {
            int count = gameCategories.size();
            for (int i = 0; i < count; i++) {
                PersonalCategoryModel pcm = new PersonalCategoryModel();
                pcm.setUid("-1");
                pcm.setCategoryName(gameCategories.get(i).getCategoryname());
                result.add(pcm);
            }
            source = result;
        } else {
            int i, size = source.size();
            Map<String, PersonalCategoryModel> contactMap = new HashMap<String, PersonalCategoryModel>();
            for (i = 0; i < size; i++) {
                // For duplicate categories the row with the larger userRight is kept, and on a tie
                // the first stays. Both values must parse as integers.
                if (contactMap.containsKey(source.get(i).getCategory())) {
                    if (Integer.parseInt(source.get(i).getUserRight()) > Integer.parseInt(contactMap.get(source.get(i).getCategory()).getUserRight())) {
                        contactMap.put(source.get(i).getCategory(), source.get(i));
                    }
                } else {
                    contactMap.put(source.get(i).getCategory(), source.get(i));
                }
            }
            int count = gameCategories.size();
            // With no game categories the source comes back unchanged, duplicates included.
            if (count > 0) {
                for (i = 0; i < count; i++) {
                    if (contactMap.containsKey(String.valueOf(gameCategories.get(i).category))) {
                        result.add(contactMap.get(String.valueOf(gameCategories.get(i).category)));
                    } else {
                        PersonalCategoryModel pcm = new PersonalCategoryModel();
                        pcm.setUid("-1");
                        pcm.setCategoryName(knowDb.getCategoryName(String.valueOf(gameCategories.get(i).category)));
                        result.add(pcm);
                    }
                }
                source = result;
            }
        }
        return source;
    }

    /**
     * Fills each row's category name from knowDb, then writes all rows to the preload database; a
     * failed write is printed and dropped.
     */
    private void saveFemaleRanks(List<PersonTopFemaleRushanswerModel> models) {
        if (models == null)
            return;
        int s = models.size();
        for (int i = 0; i < s; i++) {
            PersonTopFemaleRushanswerModel m = models.get(i);
            m.setCategoryName(knowDb.getCategoryName(String.valueOf(m.getCategory())));
        }
        try {
            knowDb.getPreloadDb().saveOrUpdateAll(models);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as saveFemaleRanks for the male rows, with a second catch around the naming loop.
     */
    private void saveMaleRanks(List<PersonTopMaleRushanswerModel> models) {
        if (models == null)
            return;
        try {
            int s = models.size();
            for (int i = 0; i < s; i++) {
                PersonTopMaleRushanswerModel m = models.get(i);
                m.setCategoryName(knowDb.getCategoryName(String.valueOf(m.getCategory())));
            }
            try {
                knowDb.getPreloadDb().saveOrUpdateAll(models);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the type "1" categories for Configs.language from the preload database, keeps one per
     * category key and drops keys above 10. The list follows HashMap key order, not query order,
     * and that order becomes the row order of the rank lists.
     */
    private void loadGameCategories() {
        try {
            List<MGameCategory> types = knowDb.getMpreloadDb().findBySelector(Selector.from(MGameCategory.class).where("type", "=", "1").and("language", "=", Configs.language));
            gameCategories = new ArrayList<MGameCategory>();
            if (types != null) {
                int typeSize = types.size();
                if (typeSize > 0) {
                    Map<String, MGameCategory> typeMap = new HashMap<String, MGameCategory>();
                    for (int i = 0; i < typeSize; i++) {
                        if (!typeMap.containsKey(types.get(i).category)) {
                            typeMap.put(String.valueOf(types.get(i).category), types.get(i));
                        }
                    }
                    for (String s : typeMap.keySet()) {
                        if (typeMap.get(s) != null) {
                            // A non-numeric key throws here; the catch below keeps the categories
                            // added so far.
                            if (Integer.parseInt(s) <= 10) {
                                gameCategories.add(typeMap.get(s));
                            }
                        }
                    }
                }
            }
            LogInfo.log("personalhaoshi", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's own rows under 301. Only the first call reads them from the database and
     * adds statistics; later calls resend the cached list.
     */
    final void sendLocalCategories() {
        if (localCategories != null)
            sendMessage(301, localCategories);
        else {
            localCategories = knowDb.getPersonalCategories(userId);
            attachStatistics(localCategories);
            sendMessage(301, localCategories);
        }
    }

    /**
     * Sends the rank lists without caching them, then asks the server for contact counts; that
     * reply runs fetchMissingUserInfo, which sends the lists again.
     */
    final void sendRankings() {
        refreshCategoryLists(false);
        if (!contactRankFetched) requestContactCategories();
    }

    /**
     * Contact rows read with 0, minus those isValidUid accepts, aligned to the game categories;
     * these are sent as 302.
     */
    private List<PersonalCategoryModel> loadAllCategories() {
        return alignWithGameCategories(removeLocalContacts(knowDb.getPersonalCategoriesByGender(userId, 0)));
    }

    /**
     * Same chain with 1; these are sent as 303.
     */
    private List<PersonalCategoryModel> loadRightCategories() {
        return alignWithGameCategories(removeLocalContacts(knowDb.getPersonalCategoriesByGender(userId, 1)));
    }

    /**
     * Without a cached list, this sends the database rows under 304 at once. If any row lacks an
     * image or name and no lookup has answered yet, it fetches those users, updates the database
     * and sends the re-read rows under 304 again; ids may repeat in that lookup. The cache is set
     * only in that listener or when the database returns nothing, so in every other case the next
     * call takes this path again.
     */
    final void sendMaleRanks() {
        if (topMaleRanks == null || topMaleRanks.size() <= 0) {
            List<PersonTopMaleRushanswerModel> models = knowDb.getTopMaleRushAnswers();
            saveMaleRanks(models);
            sendMessage(304, models);
            // models may be null; a size of 0 sends the database's current rows from the else
            // branch.
            int size = models == null ? 0 : models.size();
            if (size > 0) {
                List<String> unknownUidList = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    PersonTopMaleRushanswerModel model = models.get(i);
                    if (TextUtils.isEmpty(model.img) || TextUtils.isEmpty(model.name)) {
                        unknownUidList.add(model.getUid());
                    }
                }
                if (!maleUsersFetched && unknownUidList.size() > 0) {
                    fetchUserInfos(unknownUidList, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                        @Override
                        public void onResponse(List<UserBaseInfoModel> list) {
                            maleUsersFetched = true;
                            if (list != null) {
                                knowDb.updateTopMaleInfo(list);
                            }
                            // Re-reading after the update picks up the stored names and images,
                            // and the result becomes the cache.
                            topMaleRanks = knowDb.getTopMaleRushAnswers();
                            sendMessage(304, topMaleRanks);
                        }
                    });
                }
            } else {
                topMaleRanks = knowDb.getTopMaleRushAnswers();
                sendMessage(304, topMaleRanks);
            }
        } else
            sendMessage(304, topMaleRanks);
    }

    /**
     * Works like sendMaleRanks under 305, except that each missing uid is looked up only once and
     * each returned user is written to the database one at a time.
     */
    final void sendFemaleRanks() {
        if (topFemaleRanks == null || topFemaleRanks.size() <= 0) {
            List<PersonTopFemaleRushanswerModel> models = knowDb.getTopFemaleRushAnswers();
            saveFemaleRanks(models);
            sendMessage(305, models);
            int s = models == null ? 0 : models.size();
            if (s > 0) {
                List<String> unknown = new ArrayList<String>();
                for (int i = 0; i < s; i++) {
                    PersonTopFemaleRushanswerModel m = models.get(i);
                    if ((TextUtils.isEmpty(m.img) || TextUtils.isEmpty(m.name))) {
                        if (!unknown.contains(m.getUid()))
                            unknown.add(m.getUid());
                    }
                }
                if (!femaleUsersFetched && unknown.size() > 0) {
                    fetchUserInfos(unknown, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                        @Override
                        public void onResponse(List<UserBaseInfoModel> list) {
                            femaleUsersFetched = true;
                            if (list != null) {
                                int size = list.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; ++i) {
                                        knowDb.updateTopFemaleInfo(list.get(i));
                                    }
                                }
                            }
                            topFemaleRanks = knowDb.getTopFemaleRushAnswers();
                            sendMessage(305, topFemaleRanks);
                        }
                    });
                }
            } else {
                topFemaleRanks = knowDb.getTopFemaleRushAnswers();
                sendMessage(305, topFemaleRanks);
            }
        } else
            sendMessage(305, topFemaleRanks);
    }

    /**
     * Gathers the distinct contact ids of resultCategories rows that have no image or user name.
     * If there are any, a lookup fills them and then sends the rank lists without caching;
     * otherwise the lists are built and cached at once.
     */
    final void fetchMissingUserInfo() {
        if (resultCategories == null)
            return;
        int s = resultCategories.size();
        if (s == 0)
            return;
        List<String> missingList = new ArrayList<String>();
        for (int i = 0; i < s; ++i) {
            PersonalCategoryModel model = resultCategories.get(i);
            if ((TextUtils.isEmpty(model.getImg()) || TextUtils.isEmpty(model.getUserName()))) {
                if (!missingList.contains(model.getContactId()))
                    missingList.add(model.getContactId());
            }
        }
        if (missingList.size() > 0) {
            requestContactUserInfos(userId, missingList);
        } else {
            refreshCategoryLists(true);
        }
    }

    /**
     * Replaces the stored contact rows for userId with resultCategories. An empty list keeps the
     * old rows, and a failure goes to the error report.
     */
    private void saveCategories() {
        if (resultCategories == null || resultCategories.size() == 0 || resultCategories.size() <= 0)
            return;
        try {
            knowDb.replacePersonalCategories(userId, resultCategories);
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Builds categoryMap from the preload2.db rows, one zero-count row per category with uid and
     * contactId set to userId. The map is cleared only when the read returns a list, so a failed
     * read keeps the old map; a bad row is printed and skipped.
     */
    private void loadPreloadCategories() {
        try {
            DbDaoImpl preloadDb = new DbDaoImpl(manager.context, "preload2.db");
            List<GameContentCategoryRunAnswerModel> rushAnswerPreloadDb = preloadDb.findAll(GameContentCategoryRunAnswerModel.class);
            if (rushAnswerPreloadDb != null) {
                categoryMap.clear();
                int size = rushAnswerPreloadDb.size();
                for (int i = 0; i < size; i++) {
                    try {
                        if (!categoryMap.containsKey(rushAnswerPreloadDb.get(i).category)) {
                            PersonalCategoryModel pcm = new PersonalCategoryModel();
                            pcm.setCategory(rushAnswerPreloadDb.get(i).category);
                            pcm.setCategoryName(rushAnswerPreloadDb.get(i).categoryName);
                            pcm.setMyAll("0");
                            pcm.setMyRight("0");
                            pcm.setUid(userId);
                            pcm.setContactId(userId);
                            categoryMap.put(rushAnswerPreloadDb.get(i).category, pcm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Expects data.right and data.all as brace-wrapped pair strings and builds rows for dataUid
     * from them; an empty result returns null.
     */
    public List<PersonalCategoryModel> parseCategoryResponse(String result, String dataUid, String uid) {
        List<PersonalCategoryModel> list = null;
        if (!TextUtils.isEmpty(result)) {
            Json json = new Json(result);
            json = json.getJson("data");
            String right = json.getString("right"), all = json.getString("all");
            String[] category_right = parseCategoryPairs(right);
            String[] category_all = parseCategoryPairs(all);
            list = buildCategoryList(category_right, category_all, dataUid);
        }
        return list;
    }

    /**
     * The reply's data.contacts holds parallel arrays: list of contact ids, plus right and all,
     * with one brace-wrapped pair string per contact at the same index. Example: list ["u1"] and
     * all ["{\"2\":6}"] give one resultCategories row for u1, category 2, useAll "6". The loop
     * count comes from all; an empty array returns before resultCategories is cleared, so the
     * previous rows remain.
     */
    public void handleContactRanks(String result, String uid) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Json json = new Json(result);
                json = json.getJson("data").getJson("contacts");
                JSONArray uidlist = NBSJSONArrayInstrumentation.init(json.getString("list"));
                JSONArray rights = NBSJSONArrayInstrumentation.init(json.getString("right"));
                JSONArray usages = NBSJSONArrayInstrumentation.init(json.getString("all"));
                int count = usages.length();
                if (count == 0) return;
                resultCategories.clear();
                for (int i = 0; i < count; i++) {
                    String usage = usages.getString(i).replace("{", "").replace("}", "");
                    mergedCategoryMap.clear();
                    // A contact with no pair in its all entry, such as "{}", is skipped.
                    if (TextUtils.isEmpty(usage) || usage.indexOf(":") == -1)
                        continue;
                    String usageList = usages.getString(i).replace("{", "").replace("}", "");
                    // This read is outside the inner try, so a right array shorter than all throws
                    // to the outer catch, which also skips saveCategories.
                    String[] mergedList = rights.getString(i).replace("{", "").replace("}", "").split(",");
                    String[] mergedUsage = usageList.split(",");
                    try {
                        // A failure for one contact is reported and the loop moves on to the next
                        // contact.
                        mergeCategoryCounts(mergedUsage, mergedList, uidlist.getString(i));
                    } catch (Exception e) {
                        StatisticsManager.reportError(manager.context, e);
                    }
                }
                // Stores every merged row after the loop, replacing the user's earlier contact
                // rows.
                saveCategories();
            }
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Drops empty ids, looks up the rest, and copies each returned user's details into the
     * matching resultCategories rows through knowDb. The rank lists are sent afterwards without
     * being cached, even when the response is null.
     */
    public void requestContactUserInfos(String uid, List<String> contacts) {
        removeEmptyIds(contacts);
        new UserDaoImpl(manager.context).getUserBaseInfosByIds(uid, false, contacts, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
            @Override
            public void onResponse(List<UserBaseInfoModel> response) {
                if (response != null) {
                    int size = response.size();
                    for (int i = 0; i < size; ++i) {
                        final UserBaseInfoModel infoModel = response.get(i);
                        knowDb.fillProfileUpdate(resultCategories, infoModel);
                    }
                }
                refreshCategoryLists(false);
            }
        });
    }

    /**
     * With useCache, a missing or empty cached list is read from the database and a server request
     * starts. 300 is sent at once with whatever the cache holds, and the reply sends 300 again.
     * Without useCache only the request runs, so 300 comes from the reply alone.
     */
    public void loadCategories(boolean useCache) {
        if (useCache) {
            if (categoryList == null || categoryList.size() == 0) {
                categoryList = knowDb.getPersonalCategories(userId);
                requestUserCategories();
            }
            sendMessage(300, categoryList);
        } else {
            requestUserCategories();
        }
    }

    /**
     * Overwrites useAll and userRight on each row with the total and right of the statistic for
     * its category; rows with no statistic keep their values. A later statistic for the same
     * category replaces an earlier one, and null or empty inputs change nothing.
     */
    public void attachStatistics(List<PersonalCategoryModel> list) {
        try {
            if (statisticModels == null | list == null)
                return;
            if (statisticModels.size() == 0 | list.size() == 0)
                return;
            Map<String, GameCategoryStatisticAllRushAnswerModel> statisticMap = new HashMap<String, GameCategoryStatisticAllRushAnswerModel>();
            int s = statisticModels.size();
            for (int i = 0; i < s; i++) {
                statisticMap.put(statisticModels.get(i).getCategory(), statisticModels.get(i));
            }
            s = list.size();
            for (int i = 0; i < s; i++) {
                if (i < list.size()) {
                    GameCategoryStatisticAllRushAnswerModel model = statisticMap.get(list.get(i).getCategory());
                    if (model != null) {
                        list.get(i).setUseAll(model.getTotal());
                        list.get(i).setUserRight(model.getRight());
                    }
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(manager.context, e);
        }
    }

    /**
     * Reloads the level and drops the lists this engine holds, so the next load reads them again.
     */
    public void reset() {
        init();
        // resultCategories, the statistics, the game categories and the fetched flags all survive
        // the reset, so user lookups that have already answered are not repeated.
        categoryList = null;
        localCategories = null;
        typeZeroCategories = null;
        typeOneCategories = null;
        topMaleRanks = null;
        topFemaleRanks = null;
    }

    /**
     * 刷新ALL
     */
    public void refreshAll() {
        // If no level exists even after loading, nothing happens. The work runs on a new thread
        // whether or not the network is up; only the choice between the loading indicator and the
        // error toast depends on it.
        if (userLevel == null) {
            loadLevelModel();
        }
        if (userLevel != null) {
            if (HttpUtils.isNetworkAvailable(manager.context)) {
                manager.showLoading();
            } else {
                manager.showToast(R.string.http_loading_error);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The level is sent under 307 first, then refreshProfile reloads it and sends
                    // it under 306. Each later step needs a higher level: 20 for own categories,
                    // and, when isSelf() is true, 30 for local rows, 40 for contact rankings and
                    // 50 for both top-rank lists, female before male.
                    sendLevelModel(userLevel, 307);
                    refreshProfile();
                    if (userLevel.getLevel() >= 20) {
                        loadCategories(true);
                    }
                    if (isSelf()) {
                        if (userLevel.getLevel() >= 30) {
                            sendLocalCategories();
                        }
                        if (userLevel.getLevel() >= 40) {
                            sendRankings();
                        }
                        if (userLevel.getLevel() >= 50) {
                            sendFemaleRanks();
                            sendMaleRanks();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Runs every load on the caller's thread with no level checks; when isSelf() is false only the
     * profile and categories load.
     */
    public void loadAll() {
        refreshProfile();
        loadCategories(true);
        if (isSelf()) {
            sendLocalCategories();
            sendRankings();
            sendFemaleRanks();
            sendMaleRanks();
        }
    }

    /**
     * 刷新个人信息
     */
    public void refreshProfile() {
        // Reloads the level and sends it under 306, even when the load leaves it null.
        loadLevelModel();
        sendMessage(306, userLevel);
    }

    public void requestUserCategories() {
        JSONObject param = new JSONObject();
        param.put("uid", userId);
        // Posts {"uid": userId} on a new thread. A non-empty reply replaces categoryList, adds
        // statistics and category names, and sends it under 300, and also under 301 when isSelf()
        // is true; localCategories is not updated. An empty reply sends 300 with null.
        httpRequestNewThread("http://profile.example/game/profile/userracategory", param.toJSONString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String processResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    categoryList = parseCategoryResponse(result, userId, userId);
                    attachStatistics(categoryList);
                    knowDb.fillCategoryNames(categoryList);
                    sendMessage(300, categoryList);
                    if (isSelf()) {
                        sendMessage(301, categoryList);
                    }
                } else {
                    sendMessage(300, null);
                }
                return null;
            }

            // The start and result hooks do nothing; all handling happens in processResponse.
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    public void requestContactCategories() {
        JSONObject param = new JSONObject();
        param.put("uid", userId);
        // Posts {"uid": userId}; unlike requestUserCategories, the reply is handled even when it
        // is empty.
        httpRequestNewThread("http://profile.example/game/profile/contactsracategory", param.toJSONString(), new BaseEngine.HttpEngineListener() {

            @Override
            public String processResponse(String result) {
                // handleContactRanks ignores an empty result and reports any parse failure instead
                // of throwing.
                // The friends' rows then get their names and show.
                handleContactRanks(result, userId);
                // If handleContactRanks returned early, this runs on the old resultCategories, so
                // the lists then come from the previous reply.
                fetchMissingUserInfo();
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {

            }
        });
    }

}
