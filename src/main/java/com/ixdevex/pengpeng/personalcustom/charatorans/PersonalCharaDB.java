/*
 * Scores how alike the current user is to preloaded persons and to contacts on personality
 * dimensions, using a local score database and a preload database of dimensions and persons. The
 * constructor runs init, which loads the user's own score row (uid equal to contactId), the
 * persons and the id-sorted dimensions, and then parses the self score; that parse needs the
 * dimension map built first. Score text comes in two shapes: id/value arrays on persons, read by
 * parseRates, and JSON count maps from the server, which parseDimensionRates turns into one
 * percentage per pair of consecutive dimension ids. likelyRate compares each list with selfCache's
 * rates, and the results are held in likelyCache and contactCache, sorted most alike first, until
 * cleanCache or a recompute replaces them. The save methods keep one stored score row per
 * uid/contact pair by deleting before saving, and the update methods fill blank name, image and
 * gender from user info.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaCacheModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalChaScoreModel;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.model.preload.multi.MPersPerson;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.dao.db.base.DbDaoMuliImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PersonalCharaDB {
    /**
     * personalDb holds score rows and cache rows; multiPreloadDb supplies the dimension and person
     * tables.
     */
    private DbDao personalDb, preloadDb, multiPreloadDb;
    /**
     * Maps each dimension id to its latest count as text. loadDimensions resets every value to
     * "0", and each parseDimensionRates call overwrites every value, so the map holds only the
     * most recently parsed score.
     */
    public HashMap<String, String> dimensionMap;
    /**
     * Distinct dimension ids in ascending id order; entries (0,1), (2,3) and so on each form one
     * rate.
     */
    public List<String> dimensionIds = new ArrayList<>();
    /**
     * The user's own parsed rates, kept between getRates calls.
     */
    private List<Integer> cachedRates = null;
    private List<MPersDimession> dimensions = null;
    public PersonalChaScoreModel scoreModel;
    /**
     * The user's own rates. It stays null until a self score row with non-empty dimension text is
     * loaded, so the compute methods call init again when it is missing.
     */
    public PersonalChaCacheModel selfCache;
    /**
     * Null means not yet built; the getters rebuild it on demand.
     */
    private List<PersonalChaCacheModel> likelyCache = null;
    private List<PersonalChaCacheModel> contactCache = null;
    public List<MPersPerson> persons;
    private String uid;
    private Context context;

    public PersonalCharaDB(Context ctx, BaseManager m, String uid) {
        this.context = ctx;
        personalDb = new DbDaoImpl(ctx, "personal.db");
        preloadDb = new DbDaoImpl(ctx, "preload2.db");
        multiPreloadDb = new DbDaoMuliImpl(ctx, "mpreload.db");
        scoreModel = new PersonalChaScoreModel();
        this.uid = uid;
        init();
    }

    /**
     * new BigDecimal(float) uses the float's exact binary value before rounding half up to one
     * decimal; for example, 17.96f gives 18.0.
     */
    private static float roundOne(float rate) {
        BigDecimal b = new BigDecimal(rate);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Similarity of two five-dimension rate lists; each dimension contributes up to 20 points.
     */
    public static float likelyRate(List<Integer> rates, List<Integer> rateCache) {
        float rate = 0f;
        // Any other input, such as a null list or a list of four rates, gives 0.
        if(rates != null && rateCache != null && rates.size()==5 && rateCache.size() == 5){
            int size = rates.size();
            float score;
            for(int i = 0 ; i < size; i++){
                // For example, rates 70 and 40 differ by 30, so score is 70 and the dimension adds
                // 14.0. Five equal rates add up to 100.0.
                score = 100 - Math.abs(rates.get(i) - rateCache.get(i));
                rate = rate + roundOne(20* score / 100);
            }
            // Rounding the sum again trims float drift that builds up from adding five rounded
            // parts.
            rate = roundOne(rate);
        }
        return rate;
    }

    private void sortDimensions(List<MPersDimession> dims) {
        // Null or empty lists are left as they are.
        if (dims == null || dims.size() == 0) {
            return;
        }
        // Ascending ids are needed so that loadDimensions records dimensionIds in the order that
        // forms the pairs.
        Collections.sort(dims, new DimensionComparator(this));
    }

    /**
     * Returns the first row for the uid/contact pair, or null when there is none or the query
     * throws. The user's own row uses the same id for both.
     */
    private PersonalChaScoreModel findScoreModel(String user, String contact) {
        PersonalChaScoreModel model = null;
        try {
            model = personalDb.findFirstWhere(PersonalChaScoreModel.class,
                    WhereBuilder.b("uid", "=", user).and("contactId", "=", contact));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    private void sortCache(List<PersonalChaCacheModel> caches) {
        // Sorts in place, highest likely rate first; the list must not be null.
        Collections.sort(caches, new CacheRateComparator(this));
    }

    /**
     * Parses "[id,value,id,value,...]" and keeps only the values.
     */
    private List<Integer> parseRates(String score) {
        List<Integer> rates = new ArrayList<>();
        // For example, "[1,60,2,40]" splits into four tokens and yields [60, 40]. An odd token
        // count yields an empty list, and a non-numeric value throws NumberFormatException to the
        // caller.
        String[] ranks = score.replace("[", "").replace("]", "").split(",");
        if (ranks != null) {
            int ranksize = ranks.length;
            if (ranksize > 0 && ranksize % 2 == 0) {
                for (int i = 0; i < ranksize; i = i + 2) {
                    rates.add(Integer.parseInt(ranks[i+1]));
                }
            }
        }
        return rates;
    }

    private void saveScoreList(List<PersonalChaScoreModel> scores) {
        try {
            // Failures are reported rather than thrown, so callers can't tell whether the rows
            // were stored.
            personalDb.saveOrUpdateAll(scores);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Parses a {"dimensionId":count,...} map; each pair of dimensions yields the
     * percentage of the second one, or 50 when both are zero.
     */
    private List<Integer> parseDimensionRates(String score) {
        List<Integer> rates = null;
        try {
            if (TextUtils.isEmpty(score)) {
                return null;
            }
            // For example, {"3":4,"5":6} becomes the tokens "3:4" and "5:6". Nested objects or
            // commas inside values would split wrongly.
            String[] ranks = score.replace("{", "").replace("}", "").replace("\"", "").split(",");
            if (ranks == null) {
                return null;
            }
            if (ranks.length == 0) {
                return null;
            }
            rates = new ArrayList<>();
            int contactsize = ranks.length;
            if (contactsize > 0) {
                HashMap<String, String> rankmap = new HashMap<>();

                for (int i = 0; i < contactsize; i++) {
                    String r = ranks[i];
                    if(!TextUtils.isEmpty(r)) {
                        String[] t = r.split(":");
                        // A token with no colon makes t[1] throw; the catch below then returns
                        // null for the whole string.
                        rankmap.put(t[0], t[1]);
                    }
                }
                // Every known dimension gets its parsed count, or "0" if the input lacks it. Ids
                // in the input that aren't known dimensions are ignored. With no dimensionMap, the
                // result is an empty list.
                if (dimensionMap != null) {
                    Collection<String> ss = dimensionMap.keySet();
                    Iterator<String> s = ss.iterator();
                    while (s.hasNext()) {
                        String key = s.next();
                        if (rankmap.containsKey(key)) {
                            dimensionMap.put(key, rankmap.get(key));
                        } else {
                            dimensionMap.put(key, "0");
                        }
                    }
                    int msize = dimensionIds.size();
                    // This needs an even number of ids. With an odd number, get(i + 1) throws on
                    // the last pair and the method returns null.
                    for (int i = 0; i < msize; i = i + 2) {
                        int low = Integer.parseInt(dimensionMap.get(dimensionIds.get(i)));
                        int height = Integer.parseInt(dimensionMap.get(dimensionIds.get(i + 1)));
                        // When both counts are zero, the pair rates a neutral 50.
                        if (low == 0 && height == 0) {
                            rates.add(50);
                        } else {
                            // Integer division truncates; for example, low 1 and height 2 give 200
                            // / 3 = 66.
                            rates.add(100 * height / (height + low));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure gives null rather than a partial list.
            rates = null;
        }
        return rates;
    }

    /**
     * Rebuilds likelyCache from persons of type 0 and scores each against the user's own rates.
     */
    private void computeLikely() {
        likelyCache = null;
        likelyCache = new ArrayList<>();
        // Retries loading when the self rates are still missing; if init can't produce them, the
        // list stays empty.
        if (selfCache == null) {
            init();
        }

        LogInfo.log("personalhaoshi", "性格测试 计算相似的星座");
        try {
            if (persons != null && selfCache != null) {
                int size = persons.size();
                List<String> nameList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    MPersPerson person = persons.get(i);
                    // Only type-0 persons go here; getStarRecommend handles the other types.
                    if (person.getType() == 0) {
                        PersonalChaCacheModel cacheModel = new PersonalChaCacheModel();
                        cacheModel.setRates(parseRates(person.getDimensionScore()));
                        cacheModel.setUid(String.valueOf(person.getUid()));
                        cacheModel.setUserName(person.getUserName());
                        cacheModel.setLikelyRate(likelyRate(selfCache.getRates(), cacheModel.getRates()));
                        // Here the opposite rate is 100 minus likeness, e.g. 80.0 gives 20.0.
                        cacheModel.setUnlikeLyRate(100 - cacheModel.getLikelyRate());
                        // Entries are deduplicated by user name, and the first person with a given
                        // name wins.
                        if (!nameList.contains(person.getUserName())) {
                            likelyCache.add(cacheModel);
                            nameList.add(person.getUserName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but the entries added so far are still sorted and kept.
            e.printStackTrace();
        }
        sortCache(likelyCache);
    }

    private void computeContacts() {
        // Loads every stored row for this uid except the user's own row.
        List<PersonalChaScoreModel> scoreModels = getContactScores(uid);
        contactCache = new ArrayList<>();
        if (selfCache == null) {
            init();
        }
        if (scoreModels != null && selfCache != null) {
            if (scoreModels.size() > 0) {
                int size = scoreModels.size();
                PersonalChaCacheModel cacheModel;
                for (int i = 0; i < size; i++) {
                    PersonalChaScoreModel model = scoreModels.get(i);
                    cacheModel = new PersonalChaCacheModel();
                    // Each contact's server map is parsed through parseDimensionRates, which
                    // overwrites dimensionMap. Null rates give a likely rate of 0.
                    cacheModel.setRates(parseDimensionRates(scoreModels.get(i).getDimensionName()));

                    // The entry's uid holds the contact id, which is what updateCacheInfo matches
                    // on.
                    cacheModel.setUid(scoreModels.get(i).contactId);
                    cacheModel.setLikelyRate(likelyRate(selfCache.getRates(), cacheModel.getRates()));
                    cacheModel.setUnlikeLyRate(100 - cacheModel.getLikelyRate());
                    cacheModel.setImg(model.getImg());
                    cacheModel.setName(model.getName());
                    cacheModel.setGender(model.getGender());
                    contactCache.add(cacheModel);
                }
            }
        }
        sortCache(contactCache);
    }

    private void loadDimensions() {
        try {
            // With true, a non-empty cached dimension list is reused rather than reloaded.
            List<MPersDimession> dims = getDimensions(true);
            dimensionIds.clear();
            dimensionMap = new HashMap<>();
            if (dims != null) {
                int size = dims.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Every value starts at "0"; duplicate ids collapse in the map and are
                        // skipped in the list, so the pairs stay aligned.
                        dimensionMap.put(String.valueOf(dims.get(i).dimensionId), "0");
                        if (!dimensionIds.contains(String.valueOf(dims.get(i).dimensionId)))
                            dimensionIds.add(String.valueOf(dims.get(i).dimensionId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the self score into selfCache; it depends on loadDimensions having filled
     * dimensionMap and dimensionIds.
     */
    private void loadSelfScore() {

        if (scoreModel != null && !TextUtils.isEmpty(scoreModel.getDimensionName())) {
            // selfCache is created once and reused. Only its rates are replaced, and if the score
            // text is empty it keeps its earlier rates, or stays null.
            if (selfCache == null) {
                selfCache = new PersonalChaCacheModel();
                selfCache.setUid(uid);
            }
            selfCache.setRates(parseDimensionRates(scoreModel.getDimensionName()));
        }
    }

    public DbDao getPersonalDb() {
        return personalDb;
    }

    /**
     * Drops the in-memory likely and contact lists, so the next read rebuilds them from the
     * stored rows.
     */
    public void cleanCache() {
        likelyCache = null;
        contactCache = null;
    }

    /**
     * Compares useruid with each entry's user name and returns the likely rate as text, such as
     * "80.0", or "" when no entry matches.
     */
    public String getLikelyRate(String useruid) {
        if (likelyCache == null) {
            computeLikely();
        }
        int mcachesize = likelyCache.size();
        if (mcachesize > 0) {
            PersonalChaCacheModel model = null;
            for (int i = 0; i < mcachesize; i++) {
                if (likelyCache.get(i).getUserName().equals(useruid)) {
                    model = likelyCache.get(i);
                    break;
                }
            }
            if (model != null) {
                return String.valueOf(model.getLikelyRate());
            }
        }
        return "";
    }

    public List<Integer> getRates(String uid, boolean forceupdate) {
        try {
            // With forceupdate true, a non-empty cached list is returned without a query; only a
            // null or empty cache is loaded.
            if (forceupdate) {
                if (cachedRates == null || cachedRates.size() == 0) {
                    PersonalChaScoreModel model = findScoreModel(uid, uid);
                    if (model != null) {
                        cachedRates = parseDimensionRates(model.getDimensionName());
                    }
                    return cachedRates;
                } else {
                    return cachedRates;
                }
            } else {
                // With forceupdate false, the rates are always re-read from the stored self row.
                PersonalChaScoreModel model = findScoreModel(uid, uid);
                if (model != null) {
                    cachedRates = parseDimensionRates(model.getDimensionName());
                }
            }
            // After that reload, a null or empty result triggers one more lookup of the same row.
            if (cachedRates != null) {
                if (cachedRates.size() == 0) {
                    PersonalChaScoreModel model = findScoreModel(uid, uid);
                    if (model != null) {
                        cachedRates = parseDimensionRates(model.getDimensionName());
                    }
                }
            } else {
                {
                    PersonalChaScoreModel model = findScoreModel(uid, uid);
                    if (model != null) {
                        cachedRates = parseDimensionRates(model.getDimensionName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure returns null without clearing cachedRates.
            return null;
        }
        return cachedRates;
    }

    /**
     * The first call loads and sorts the dimensions. Later calls with forceupdate true keep the
     * cached list unless it is empty, and calls with false reload it.
     */
    public List<MPersDimession> getDimensions(boolean forceupdate) {
        try {
            if (dimensions == null) {
                dimensions = multiPreloadDb.findAll(MPersDimession.class);
                LogInfo.log("personalhaoshi", "load dimmnsionmodels ");
                sortDimensions(dimensions);
            } else {
                if (!forceupdate || dimensions.size() == 0) {
                    dimensions.clear();
                    dimensions = null;
                    dimensions = multiPreloadDb.findAll(MPersDimession.class);
                    sortDimensions(dimensions);
                }
            }
        } catch (Exception e) {
            // On failure, the error is reported and the current value is returned, which is null
            // if the reload threw after clearing the list.
            StatisticsManager.reportError(context, e);
        }
        return dimensions;
    }

    public void saveContacts(String data, String uid){
        try {
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(uid)){
                return;
            }
            // Expects data.contacts with parallel "score" and "list" arrays, matched by index.
            Json json = new Json(data).getJson("data").getJson("contacts");
            List<String> scores = JSONArray.parseArray(json.getString("score"), String.class);
            List<String> contacts = JSONArray.parseArray(json.getString("list"), String.class);
            if (scores != null && contacts != null) {
                int csize = contacts.size();
                if (csize > 0) {
                    PersonalChaScoreModel model;
                    List<PersonalChaScoreModel> scoreModelList = new ArrayList<>();
                    for (int i = 0; i < csize; i++) {
                        // Empty objects such as "{}" are skipped. If scores is shorter than
                        // contacts, get(i) throws, the error is reported and nothing is saved,
                        // although rows already deleted stay deleted.
                        if (!TextUtils.isEmpty(scores.get(i).replace("{", "").replace("}", "").trim())) {
                            model = new PersonalChaScoreModel();
                            String contactid = contacts.get(i);
                            model.setContactId(contactid);
                            model.setUid(uid);
                            model.setDimensionName(scores.get(i));
                            scoreModelList.add(model);
                            // The old row for the pair is deleted as soon as its replacement is
                            // queued, so each pair keeps at most one row.
                            personalDb.deleteWhere(PersonalChaScoreModel.class,
                                    WhereBuilder.b("uid", "=", model.getUid()).and("contactId", "=", contactid));
                        }
                    }
                    saveScoreList(scoreModelList);
                    // The logged count is the full contact count, including skipped entries.
                    LogInfo.log("personalhaoshi", "性格测试 好友信息保存成功" + csize + "个");
                }
            }
        }catch (Exception e){
            StatisticsManager.reportError(context, e);
        }
    }

    public void saveScore(String data, String uid, String contacted){
        try {
            if (TextUtils.isEmpty(data)||TextUtils.isEmpty(uid)||TextUtils.isEmpty(contacted)){
                return;
            }
            // The data.score object is stored as its JSON text; parseDimensionRates reads it later
            // as the dimension map.
            Json json = new Json(data).getJson("data").getJson("score");
            PersonalChaScoreModel model = new PersonalChaScoreModel();
            model.setContactId(contacted);
            model.setUid(uid);
            model.setDimensionName(json.toString());
            // Deleting before saving keeps one row per uid/contact pair.
            personalDb.deleteWhere(PersonalChaScoreModel.class,
                    WhereBuilder.b("uid", "=", uid).and("contactId", "=", contacted));
            personalDb.save(model);
        }catch (Exception e){
            StatisticsManager.reportError(context, e);
        }
    }

        public void updateScoreInfo(List<UserBaseInfoModel> infos, String uid){
        try {
            // Every stored row for uid is matched by contact id against each info entry, and only
            // blank name, image and gender are filled.
            List<PersonalChaScoreModel> models = personalDb.findWhere(PersonalChaScoreModel.class, WhereBuilder.b("uid", "=", uid));
            if (models != null && infos != null){
                int msize = models.size();
                int isize = infos.size();
                if (msize > 0 && isize > 0){
                    for (int i = 0; i < msize; i++) {
                        PersonalChaScoreModel model = models.get(i);
                        for (int j = 0; j < isize; j++) {
                            UserBaseInfoModel info = infos.get(j);
                            if (model.getContactId().equals(info.getUid())){
                                if (TextUtils.isEmpty(model.getName())) {
                                    model.setName(info.getAliasOrUsername());
                                }
                                if (TextUtils.isEmpty(model.img)) {
                                    model.setImg(info.getUrl());
                                }
                                if (TextUtils.isEmpty(model.gender)) {
                                    model.setGender(info.getGender());
                                }
                            }
                        }
                    }
                    // Every loaded row is written back, including unchanged ones.
                    personalDb.saveOrUpdateAll(models);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public List<PersonalChaCacheModel> getStarList(){
        List<PersonalChaCacheModel> list = null;
        try {
            // Returns rows flagged as stars, or null when the query fails.
            list = personalDb.findWhere(PersonalChaCacheModel.class, WhereBuilder.b("isstar", "=", "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<PersonalChaScoreModel> getContactScores(String uid)  {
        // Starts as an empty list, so a throwing query returns empty rather than null.
        List<PersonalChaScoreModel> models = new ArrayList<>();
        try {
            models = personalDb.findWhere(PersonalChaScoreModel.class,
                    WhereBuilder.b("uid", "=", uid).and("contactId", "!=", uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    public List<PersonalChaCacheModel> getLikelyList(boolean forceuodate) {
        // A null or empty list is always rebuilt. Otherwise forceuodate true reuses it and false
        // rebuilds it.
        if (likelyCache == null || likelyCache.size() == 0){
            computeLikely();
        } else {
            if (!forceuodate || likelyCache.size() == 0) {
                computeLikely();
            }
        }
        // computeLikely always leaves likelyCache non-null, so this size call can't fail.
        LogInfo.log("personalhaoshi", "性格测试 相似星座计算完成 " + likelyCache.size() + "个");
        return likelyCache;
    }


    /**
     * Matches every stored cache row by uid against the info entries, fills only blank fields and
     * writes all rows back.
     */
    public void updateCacheInfo(List<UserBaseInfoModel> infos, String uid){
        try {
            List<PersonalChaCacheModel> models = personalDb.findAll(PersonalChaCacheModel.class);
            if (models != null && infos != null){
                int msize = models.size();
                int isize = infos.size();
                if (msize > 0){
                    for (int i = 0; i < msize; i++) {
                        PersonalChaCacheModel model = models.get(i);
                        for (int j = 0; j < isize; j++){
                            UserBaseInfoModel info = infos.get(j);
                            if (info.getUid().equals(model.getUid())){
                                if (TextUtils.isEmpty(model.name)) {
                                    model.setName(info.getAliasOrUsername());
                                }
                                if (TextUtils.isEmpty(model.img)) {
                                    model.setImg(info.getUrl());
                                }
                                if (TextUtils.isEmpty(model.gender)) {
                                    model.setGender(info.getGender());
                                }
                            }
                        }
                    }
                    personalDb.saveOrUpdateAll(models);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Star persons ranked by likeness; above ten, only the five best and five worst are kept.
     */
    public List<PersonalChaCacheModel> getStarRecommend() {
        List<PersonalChaCacheModel> models = null;
        try {
            List<PersonalChaCacheModel> caches = new ArrayList<>();
            // Unlike the compute methods, this doesn't call init, so it returns an empty list
            // until persons and selfCache are loaded.
            if (persons != null && selfCache != null) {
                int size = persons.size();
                for (int i = 0; i < size; i++) {
                    MPersPerson person = persons.get(i);
                    // Persons of any non-zero type count as stars here.
                    if (person.getType() != 0) {
                        PersonalChaCacheModel cacheModel = new PersonalChaCacheModel();
                        cacheModel.setRates(parseRates(person.getDimensionScore()));
                        cacheModel.setUid(String.valueOf(person.getUid()));
                        cacheModel.setUserName(person.getUserName());
                        cacheModel.setLikelyRate(likelyRate(selfCache.getRates(), cacheModel.getRates()));
                        cacheModel.setUnlikeLyRate(100 - cacheModel.getLikelyRate());
                        cacheModel.setIsstar(1);
                        caches.add(cacheModel);
                    }
                }
            }
            sortCache(caches);
            int size = caches.size();
            // For example, 12 sorted entries keep indices 0 to 4, the most alike, and 7 to 11, the
            // least alike.
            if (size > 10) {
                models = new ArrayList<>();
                models.addAll(caches.subList(0, 5));
                models.addAll(caches.subList(caches.size() - 5, caches.size()));
            } else {
                // With ten or fewer entries, the whole sorted list is returned.
                models = caches;
            }
        } catch (Exception e) {
            e.printStackTrace();
            models = null;
        }
        return models;
    }

    public List<PersonalChaCacheModel> getContactCache(boolean forceupdate) {
        // A null cache is built. Otherwise forceupdate true reuses a non-empty list and false
        // rebuilds it.
        if (contactCache == null) {
            computeContacts();
        } else {
            if (!forceupdate || contactCache.size() == 0) {
                computeContacts();
            }
        }
        return contactCache;
    }

    public void init() {
        // This replaces the model created in the constructor, and it may be null when no self row
        // exists, in which case loadSelfScore does nothing.
        scoreModel = findScoreModel(uid, uid);
        try {
            persons = multiPreloadDb.findAll(MPersPerson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dimensions must load before loadSelfScore, because parsing the self score reads
        // dimensionMap and dimensionIds.
        loadDimensions();
        loadSelfScore();
    }

}
