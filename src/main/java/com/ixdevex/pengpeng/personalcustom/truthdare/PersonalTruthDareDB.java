/*
 * Reads and writes truth-or-dare label data across three local databases: per-user label rows in
 * personal.db, popular-list rows in preload2.db, and a label catalogue in mpreload.db. Readers
 * fetch stored rows, and private merge helpers lay them over the catalogue, filtered by gender and
 * Configs.language. The merged result follows catalogue order and uses placeholders with uid "-1"
 * for labels that have no stored row. The update methods copy name, image and gender from
 * UserBaseInfoModel lists into stored rows and write them back. Label-name lookups take the
 * catalogue gender from resolveGender, which reads the two fields set by the setters at the end.
 */
package com.ixdevex.pengpeng.personalcustom.truthdare;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalLabelConModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserDareLaModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.preload.multi.MDareLabel;
import com.ixdevex.pengpeng.model.preload.multi.MTruthLabel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pengpeng.personalcustom.PersonBaseEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PersonalTruthDareDB {

    /**
     * Used for error reporting through StatisticsManager and for the uid check in
     * filterNonContacts.
     */
    private Context context;
    /**
     * Backed by personal.db, which holds the PersonalLabelConModel rows and the per-user truth and
     * dare count rows, all filtered by uid.
     */
    private DbDao personalDao;
    /**
     * Backed by preload2.db, which holds the four popular-list tables read by the getTop methods
     * and rewritten by the updateTop*Users methods.
     */
    private DbDao preloadDao;
    /**
     * Backed by mpreload.db, the MTruthLabel and MDareLabel catalogue filtered by gender 1 or 2
     * and by language; it supplies label names and the output order of every merge.
     */
    private DbDao multiPreloadDao;
    /**
     * While true, resolveGender derives gender from UserConfigs and ignores genderOverride.
     */
    private boolean genderFromUser = true;
    /**
     * Read only when genderFromUser is false, and returned exactly as set, with no range check.
     */
    private int genderOverride = 1;//inactive by default // 1-male 2-female

    /**
     * One DbDaoImpl is created per database file here, and every later call shares these three
     * DAOs.
     */
    public PersonalTruthDareDB(Context context, BaseManager bm) {
        this.context = context;
        this.personalDao = new DbDaoImpl(context, "personal.db");
        this.preloadDao = new DbDaoImpl(context, "preload2.db");
        this.multiPreloadDao = new DbDaoImpl(context, "mpreload.db");
    }

    /**
     * Gives callers direct access to the same DAO this class uses for personal.db.
     */
    public DbDao getPersonalDao() {
        return this.personalDao;
    }

    /**
     * Gives callers direct access to the same DAO this class uses for preload2.db.
     */
    public DbDao getPreloadDao() {
        return this.preloadDao;
    }

    /**
     * Replaces rather than appends: every truth row (truthOrdare "0") for uid is deleted first and
     * then l is saved, so a label missing from l is gone afterwards. Entries in l are saved as
     * given, and nothing checks that their uid or truthOrdare match the delete filter. Errors are
     * only printed.
     */
    public void saveTruthLabels(String uid, List<PersonalLabelConModel> l) {
        try {
            personalDao.deleteWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("truthOrdare", "=", "0"));
            personalDao.saveOrUpdateAll(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dare counterpart of saveTruthLabels: it deletes the uid's rows with truthOrdare "1" first
     * and then saves l as given.
     */
    public void saveDareLabels(String uid, List<PersonalLabelConModel> l) {
        try {
            personalDao.deleteWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("truthOrdare", "=", "1"));
            personalDao.saveOrUpdateAll(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this user's truth count rows ordered by count, highest first. If the query throws,
     * the error is reported and null is returned. A null from findWhere passes through
     * sortTruthLabels unchanged.
     */
    public List<PersonalUserTruLaModel> getUserTruthLabels(String uid) {
        List<PersonalUserTruLaModel> list = null;
        try {
            list = personalDao.findWhere(PersonalUserTruLaModel.class, WhereBuilder.b("uid", "=", uid));
            sortTruthLabels(list);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
            list = null;
        }
        return list;
    }

    /**
     * Dare counterpart of getUserTruthLabels, with the same ordering and the same null on error.
     */
    public List<PersonalUserDareLaModel> getUserDareLabels(String uid) {
        List<PersonalUserDareLaModel> list = null;
        try {
            list = personalDao.findWhere(PersonalUserDareLaModel.class, WhereBuilder.b("uid", "=", uid));
            sortDareLabels(list);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
            list = null;
        }
        return list;
    }

    /**
     * Pipeline: stored truth rows for this uid with stored gender 1, then filterNonContacts, then
     * mergeTruthLabels against catalogue gender 1. Stored rows use 1 and 0 for gender, as written
     * by updateLabelUserInfo, while the catalogue uses 1 and 2. That is why the numbers differ
     * here and in getFemaleTruthLabels.
     */
    public List<PersonalLabelConModel> getMaleTruthLabels(String uid) {

        List<PersonalLabelConModel> list = null;
        try {
            list = personalDao.findWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("gender", "=", Integer.valueOf(1)).and("truthOrdare", "=", "0"));
            list = filterNonContacts(list);
            list = mergeTruthLabels(list, 1);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
            list = null;
        }
        return list;
    }

    /**
     * Female variant: stored gender 0 pairs with catalogue gender 2, and errors are printed rather
     * than reported. Because mergeTruthLabels turns null into an empty list, a user with no rows
     * still gets one placeholder per catalogue label.
     */
    public List<PersonalLabelConModel> getFemaleTruthLabels(String uid) {
        List<PersonalLabelConModel> list = null;
        try {
            list = personalDao.findWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("gender", "=", Integer.valueOf(0)).and("truthOrdare", "=", "0"));
            list = filterNonContacts(list);
            list = mergeTruthLabels(list, 2);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Dare pipeline for stored gender 1. Unlike the truth getters, a null from filterNonContacts,
     * meaning no stored rows, stays null, because mergeDareLabels hands null rows back untouched.
     */
    public List<PersonalLabelConModel> getMaleDareLabels(String uid) {
        List<PersonalLabelConModel> list = null;
        try {
            list = personalDao.findWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("gender", "=", Integer.valueOf(1)).and("truthOrdare", "=", "1"));
            list = filterNonContacts(list);
            list = mergeDareLabels(list, 1);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }


    /**
     * Female dare variant: stored gender 0 is merged against catalogue gender 2, and null rows
     * stay null as in getMaleDareLabels.
     */
    public List<PersonalLabelConModel> getFemaleDareLabels(String uid) {
        List<PersonalLabelConModel> list = null;
        try {
            list = personalDao.findWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid).and("gender", "=", Integer.valueOf(0)).and("truthOrdare", "=", "1"));
            list = filterNonContacts(list);
            list = mergeDareLabels(list, 2);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Reads every popular truth row in preload2.db, with no uid filter, and orders it by the
     * catalogue for gender 1.
     */
    public List<PersonTopTruthMaleModel> getTopTruthMale() {
        List<PersonTopTruthMaleModel> list = null;
        try {
            list = preloadDao.findAll(PersonTopTruthMaleModel.class);
            list = mergeTopTruthMale(list, 1);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Reads every female popular truth row and orders it by the catalogue for gender 2.
     */
    public List<PersonTopTruthFemaleModel> getTopTruthFemale() {
        List<PersonTopTruthFemaleModel> list = null;
        try {
            list = preloadDao.findAll(PersonTopTruthFemaleModel.class);
            list = mergeTopTruthFemale(list, 2);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Reads every male popular dare row and orders it by the catalogue for gender 1.
     */
    public List<PersonTopDareMaleModel> getTopDareMale() {
        List<PersonTopDareMaleModel> list = null;
        try {
            list = preloadDao.findAll(PersonTopDareMaleModel.class);
            list = mergeTopDareMale(list, 1);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }


    /**
     * Reads every female popular dare row and orders it by the catalogue for gender 2; errors here
     * are reported rather than printed.
     */
    public List<PersonTopDareFemaleModel> getTopDareFemale() {
        List<PersonTopDareFemaleModel> list = null;
        try {
            list = preloadDao.findAll(PersonTopDareFemaleModel.class);
            list = mergeTopDareFemale(list, 2);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
            list = null;
        }
        return list;
    }

    /**
     * Rewrites the stored popular rows in place. For each row, every user with the same uid sets
     * its name and image, so when users holds duplicate uids the last one wins. Nothing is saved
     * when either list is null or empty. The stored row's uid is the receiver of equals, so a row
     * with a null uid throws, and the catch reports it without saving.
     */
    public void updateTopTruthMaleUsers(String uid, List<UserBaseInfoModel> users) {
        try {
            List<PersonTopTruthMaleModel> list = preloadDao.findAll(PersonTopTruthMaleModel.class);
            if (list != null && users != null) {
                int size = list.size();
                int size2 = users.size();
                if (size > 0 && size2 > 0) {
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthMaleModel m = list.get(i);
                        for (int j = 0; j < size2; j++) {
                            UserBaseInfoModel user = users.get(j);
                            if (m.getUid().equals(user.getUid())) {
                                m.setName(user.getAliasOrUsername());
                                m.setImg(user.getUrl());
                            }
                        }
                    }
                    // Saves every row, matched or not, in one call.
                    preloadDao.saveOrUpdateAll(list);
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Same matching and saving as updateTopTruthMaleUsers, applied to the female truth table.
     */
    public void updateTopTruthFemaleUsers(String uid, List<UserBaseInfoModel> users) {
        try {
            List<PersonTopTruthFemaleModel> list = preloadDao.findAll(PersonTopTruthFemaleModel.class);
            if (list != null && users != null) {
                int size = list.size();
                int size2 = users.size();
                if (size > 0 && size2 > 0) {
                    for (int i = 0; i < size; i++) {
                        PersonTopTruthFemaleModel m = list.get(i);
                        for (int j = 0; j < size2; j++) {
                            UserBaseInfoModel user = users.get(j);
                            if (m.getUid().equals(user.getUid())) {
                                m.setName(user.getAliasOrUsername());
                                m.setImg(user.getUrl());
                            }
                        }
                    }
                    preloadDao.saveOrUpdateAll(list);
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Same as the truth updates, except the user's uid is the receiver of equals, so a user with a
     * null uid is what throws here.
     */
    public void updateTopDareMaleUsers(String uid, List<UserBaseInfoModel> users) {
        try {
            List<PersonTopDareMaleModel> list = preloadDao.findAll(PersonTopDareMaleModel.class);
            if (list != null && users != null) {
                int size = list.size();
                int size2 = users.size();
                if (size > 0 && size2 > 0) {
                    for (int i = 0; i < size; i++) {
                        PersonTopDareMaleModel m = list.get(i);
                        for (int j = 0; j < size2; j++) {
                            UserBaseInfoModel user = users.get(j);
                            if (user.getUid().equals(m.getUid())) {
                                m.setName(user.getAliasOrUsername());
                                m.setImg(user.getUrl());
                            }
                        }
                    }
                    preloadDao.saveOrUpdateAll(list);
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Same as updateTopDareMaleUsers, applied to the female dare table.
     */
    public void updateTopDareFemaleUsers(String uid, List<UserBaseInfoModel> users) {
        try {
            List<PersonTopDareFemaleModel> list = preloadDao.findAll(PersonTopDareFemaleModel.class);
            if (list != null && users != null) {
                int size = list.size();
                int size2 = users.size();
                if (size > 0 && size2 > 0) {
                    for (int i = 0; i < size; i++) {
                        PersonTopDareFemaleModel m = list.get(i);
                        for (int j = 0; j < size2; j++) {
                            UserBaseInfoModel user = users.get(j);
                            if (user.getUid().equals(m.getUid())) {
                                m.setName(user.getAliasOrUsername());
                                m.setImg(user.getUrl());
                            }
                        }
                    }
                    preloadDao.saveOrUpdateAll(list);
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Updates this uid's stored label rows whose contactId equals a user's uid, copying name,
     * image and gender. Gender becomes 1 only for exactly "M", since the check is case-sensitive,
     * and any other value gives 0. A null gender throws, and the catch reports it without saving.
     * The gender getters filter on these 1 and 0 values.
     */
    public void updateLabelUserInfo(String uid, List<UserBaseInfoModel> users) {
        try {
            List<PersonalLabelConModel> list = personalDao.findWhere(PersonalLabelConModel.class, WhereBuilder.b("uid", "=", uid));
            if (list != null && users != null) {
                int size = list.size();
                int size2 = users.size();
                if (size > 0 && size2 > 0) {
                    for (int i = 0; i < size; i++) {
                        PersonalLabelConModel m = list.get(i);
                        for (int j = 0; j < size2; j++) {
                            UserBaseInfoModel user = users.get(j);
                            if (user.getUid().equals(m.contactId)) {
                                m.setName(user.getAliasOrUsername());
                                m.setImg(user.getUrl());
                                m.gender = user.getGender().equals("M") ? 1 : 0;
                            }
                        }
                    }
                    personalDao.saveOrUpdateAll(list);
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    /**
     * Looks up one truth label name in the catalogue for the gender from resolveGender, returning
     * the first matching row's name. A missing row gives "". A non-numeric labelId throws
     * NumberFormatException, which is reported, and "" is returned.
     */
    public String getTruthLabelName(String labelId) {
        try {
            MTruthLabel data;
            // Ids above 100 are matched in any language, while ids up to 100 must also match
            // Configs.language. For example, "150" skips the language filter and "7" uses it.
            if (Integer.parseInt(labelId) > 100) {
                data = multiPreloadDao.findFirstWhere(MTruthLabel.class, WhereBuilder.b("labelId", "=", labelId).and("gender", "=", Integer.valueOf(resolveGender())));
            } else {
                data = multiPreloadDao.findFirstWhere(MTruthLabel.class, WhereBuilder.b("labelId", "=", labelId).and("gender", "=", Integer.valueOf(resolveGender())).and("language", "=", Configs.language));
            }
            if (null != data) {
                return data.getLabelName();
            }
            return "";
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
        return "";
    }

    /**
     * Dare counterpart of getTruthLabelName, with the same rule that ids above 100 skip the
     * language filter, and the same "" on a miss or error.
     */
    public String getDareLabelName(String labelId) {
        try {
            MDareLabel data;
            if (Integer.parseInt(labelId) > 100) {
                data = multiPreloadDao.findFirstWhere(MDareLabel.class, WhereBuilder.b("labelId", "=", labelId).and("gender", "=", Integer.valueOf(resolveGender())));
            } else {
                data = multiPreloadDao.findFirstWhere(MDareLabel.class, WhereBuilder.b("labelId", "=", labelId).and("gender", "=", Integer.valueOf(resolveGender())).and("language", "=", Configs.language));
            }
            if (null != data) {
                return data.getLabelName();
            }
            return "";
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
        return "";
    }

    /**
     * Sorts in place. Collections.sort is stable, so rows with equal counts keep the order
     * findWhere returned.
     */
    private void sortTruthLabels(List<PersonalUserTruLaModel> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<PersonalUserTruLaModel>() {
                @Override
                public int compare(PersonalUserTruLaModel first, PersonalUserTruLaModel second) {
                    // Returns 1 when second has the larger count, so larger counts sort first.
                    return (second.getCount() > first.getCount() ? 1 : (second.getCount() < first.getCount() ? -1 : 0));
                }
            });
        }
    }

    /**
     * Same descending-count, in-place, stable order as sortTruthLabels.
     */
    private void sortDareLabels(List<PersonalUserDareLaModel> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<PersonalUserDareLaModel>() {
                @Override
                public int compare(PersonalUserDareLaModel first, PersonalUserDareLaModel second) {
                    return (second.getCount() > first.getCount() ? 1 : (second.getCount() < first.getCount() ? -1 : 0));
                }
            });
        }
    }

    /**
     * Builds a new list of the rows whose contactId PersonBaseEngine.isValidUid rejects; rows it
     * accepts are dropped, and kept rows stay in order. A null or empty input returns null, but an
     * empty list is returned when every row is dropped.
     */
    private List<PersonalLabelConModel> filterNonContacts(List<PersonalLabelConModel> l) {
        List<PersonalLabelConModel> list = null;
        if (l != null && l.size() != 0) {
            list = new ArrayList<>();
            int size = l.size();
            for (int i = 0; i < size; i++) {
                PersonalLabelConModel model = l.get(i);
                if (!PersonBaseEngine.isValidUid(context, model.contactId)) {
                    list.add(model);
                }
            }
        }
        return list;
    }


    /**
     * Lays this user's truth rows over the catalogue for the given gender and Configs.language.
     * Null rows become an empty list first, so a non-empty catalogue yields exactly one entry per
     * catalogue label. Stored rows whose labelId is not in the catalogue are left out of that
     * result.
     */
    private List<PersonalLabelConModel> mergeTruthLabels(List<PersonalLabelConModel> rows, int gender) {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        try {
            List<MTruthLabel> mtList = multiPreloadDao.findWhere(MTruthLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
            if (mtList != null) {
                int size = rows.size();
                List<PersonalLabelConModel> list = new ArrayList<>();
                // Keyed by labelId, so it holds at most one row per label.
                HashMap<Integer, PersonalLabelConModel> hm = new HashMap<>();
                // keep the entry with the highest total for each label
                for (int i = 0; i < size; i++) {
                    // Among rows with the same labelId, the one with the larger total wins, and on
                    // a tie the first one stays. For example, totals "2" then "5" for one label
                    // keep the "5" row. A non-numeric total throws, so the catch returns rows
                    // unmerged.
                    PersonalLabelConModel m = rows.get(i);
                    if (hm.containsKey(m.labelId)) {
                        if (Integer.parseInt(m.getTotal()) > Integer.parseInt(hm.get(m.labelId).getTotal())) {
                            hm.put(m.labelId, m);
                        }
                    } else {
                        hm.put(m.labelId, m);
                    }
                }
                // Output follows catalogue order, and labels without a stored row get a
                // placeholder with uid "-1" and only the catalogue name. If the catalogue is null
                // or empty, rows is returned as it is.
                int s = mtList.size();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        MTruthLabel lb = mtList.get(i);
                        if (hm.containsKey(lb.getLabelId())) {
                            PersonalLabelConModel m = hm.get(lb.getLabelId());
                            // The catalogue name always replaces any stored name.
                            m.setLabelName(lb.getLabelName());
                            list.add(m);
                        } else {
                            PersonalLabelConModel m = new PersonalLabelConModel();
                            m.setUid("-1");
                            m.setLabelName(lb.getLabelName());
                            list.add(m);
                        }
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
        return rows;
    }

    /**
     * Null rows return null without querying the catalogue. For a labelId that appears more than
     * once, hm.put keeps the last row, not the one with the highest total as in mergeTruthLabels.
     * Example: rows for labelId 3 at positions 0 and 4 leave only the row from position 4. Rows
     * whose labelId is not in the catalogue are dropped.
     */
    private List<PersonTopDareFemaleModel> mergeTopDareFemale(List<PersonTopDareFemaleModel> rows, int gender) {
        if (rows == null) {
            rows = null;
        } else {
            try {
                List<MDareLabel> mtList = multiPreloadDao.findWhere(MDareLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
                if (mtList != null) {
                    int size = rows.size();
                    List<PersonTopDareFemaleModel> list = new ArrayList<>();
                    HashMap<Integer, PersonTopDareFemaleModel> hm = new HashMap<>();
                    //将流行榜贴到当前用户的标签列表
                    for (int i = 0; i < size; i++) {
                        hm.put(rows.get(i).labelId, rows.get(i));
                    }
                    int s = mtList.size();
                    if (s > 0) {
                        for (int i = 0; i < s; i++) {
                            MDareLabel lb = mtList.get(i);
                            if (hm.containsKey(lb.getLabelId())) {
                                PersonTopDareFemaleModel m = hm.get(lb.getLabelId());
                                // Only an empty name is filled. It comes from the catalogue label,
                                // which matches this method's gender argument and Configs.language.
                                if (TextUtils.isEmpty(m.getLabelName())) {
                                    m.setLabelName(lb.getLabelName());
                                }
                                list.add(hm.get(lb.getLabelId()));
                            } else {
                                // Placeholder for a catalogue label with no popular row; it
                                // carries only uid "-1" and the catalogue name.
                                PersonTopDareFemaleModel m = new PersonTopDareFemaleModel();
                                m.setUid("-1");
                                m.setLabelName(lb.getLabelName());
                                list.add(m);
                            }
                        }
                    }
                    // Returned even when the catalogue is empty, giving an empty list; the top
                    // truth variants return rows in that case.
                    return list;
                }
            } catch (Exception e) {
                StatisticsManager.reportError(context, e);
            }
        }
        return rows;
    }

    /**
     * Same merge as mergeTopDareFemale for the male table: null rows stay null, the last duplicate
     * labelId wins, and the output follows catalogue order.
     */
    private List<PersonTopDareMaleModel> mergeTopDareMale(List<PersonTopDareMaleModel> rows, int gender) {
        if (rows == null) {
            rows = null;
        } else {
            try {
                List<MDareLabel> mtList = multiPreloadDao.findWhere(MDareLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
                if (mtList != null) {
                    int size = rows.size();
                    List<PersonTopDareMaleModel> list = new ArrayList<>();
                    HashMap<Integer, PersonTopDareMaleModel> hm = new HashMap<>();
                    //将流行榜贴到当前用户的标签列表
                    for (int i = 0; i < size; i++) {
                        hm.put(rows.get(i).labelId, rows.get(i));
                    }
                    int s = mtList.size();
                    if (s > 0) {
                        for (int i = 0; i < s; i++) {
                            MDareLabel lb = mtList.get(i);
                            if (hm.containsKey(lb.getLabelId())) {
                                PersonTopDareMaleModel m = hm.get(lb.getLabelId());
                                // Same fill rule as mergeTopDareFemale: only empty names, from
                                // the catalogue label.
                                if (TextUtils.isEmpty(m.getLabelName())) {
                                    m.setLabelName(lb.getLabelName());
                                }
                                list.add(hm.get(lb.getLabelId()));
                            } else {

                                PersonTopDareMaleModel m = new PersonTopDareMaleModel();
                                m.setUid("-1");
                                m.setLabelName(lb.getLabelName());
                                list.add(m);
                            }
                        }
                    }
                    return list;
                }
            } catch (Exception e) {
                StatisticsManager.reportError(context, e);
            }
        }
        return rows;
    }

    /**
     * Merges like the popular dare methods, with catalogue order, the last duplicate labelId
     * winning and "-1" placeholders, except that the catalogue name always overwrites the stored
     * name.
     */
    private List<PersonTopTruthFemaleModel> mergeTopTruthFemale(List<PersonTopTruthFemaleModel> rows, int gender) {
        if (rows == null) {
            rows = null;
        } else {
            try {
                List<MTruthLabel> mtList = multiPreloadDao.findWhere(MTruthLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
                if (mtList != null) {
                    int size = rows.size();
                    List<PersonTopTruthFemaleModel> list = new ArrayList<>();
                    HashMap<Integer, PersonTopTruthFemaleModel> hm = new HashMap<>();
                    //将流行榜贴到当前用户的标签列表
                    for (int i = 0; i < size; i++) {
                        hm.put(rows.get(i).labelId, rows.get(i));
                    }
                    int s = mtList.size();
                    if (s > 0) {
                        for (int i = 0; i < s; i++) {
                            MTruthLabel lb = mtList.get(i);
                            if (hm.containsKey(lb.getLabelId())) {
                                hm.get(lb.getLabelId()).setLabelName(lb.getLabelName());
                                list.add(hm.get(lb.getLabelId()));
                            } else {

                                PersonTopTruthFemaleModel m = new PersonTopTruthFemaleModel();
                                m.setUid("-1");
                                m.setLabelName(lb.getLabelName());
                                list.add(m);
                            }
                        }
                        // Returned only for a non-empty catalogue; otherwise rows comes back
                        // unchanged.
                        return list;
                    }
                }
            } catch (Exception e) {
                StatisticsManager.reportError(context, e);
            }
        }
        return rows;
    }

    /**
     * Same merge as mergeTopTruthFemale, applied to the male popular truth rows.
     */
    private List<PersonTopTruthMaleModel> mergeTopTruthMale(List<PersonTopTruthMaleModel> rows, int gender) {
        if (rows == null) {
            rows = null;
        } else {
            try {
                List<MTruthLabel> mtList = multiPreloadDao.findWhere(MTruthLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
                if (mtList != null) {
                    int size = rows.size();
                    List<PersonTopTruthMaleModel> list = new ArrayList<>();
                    HashMap<Integer, PersonTopTruthMaleModel> hm = new HashMap<>();
                    //将流行榜贴到当前用户的标签列表
                    for (int i = 0; i < size; i++) {
                        hm.put(rows.get(i).labelId, rows.get(i));
                    }
                    int s = mtList.size();
                    if (s > 0) {
                        for (int i = 0; i < s; i++) {
                            MTruthLabel lb = mtList.get(i);
                            if (hm.containsKey(lb.getLabelId())) {
                                PersonTopTruthMaleModel m = hm.get(lb.getLabelId());
                                m.setLabelName(lb.getLabelName());
                                list.add(m);
                            } else {
                                PersonTopTruthMaleModel m = new PersonTopTruthMaleModel();
                                m.setUid("-1");
                                m.setLabelName(lb.getLabelName());
                                list.add(m);
                            }
                        }
                        // Same as mergeTopTruthFemale: an empty catalogue returns rows unchanged.
                        return list;
                    }
                }
            } catch (Exception e) {
                StatisticsManager.reportError(context, e);
            }
        }
        return rows;
    }

    /**
     * Chooses between two modes by count. When the catalogue has exactly as many labels as there
     * are rows, rows is returned in its own order, and row i takes catalogue entry i's name only
     * if its own name is empty; labelIds are not compared. Example: with 3 rows and 3 labels, row
     * 1 with an empty name gets entry 1's name. Any other count goes through the merge in the else
     * branch.
     */
    private List<PersonalLabelConModel> mergeDareLabels(List<PersonalLabelConModel> rows, int gender) {
        if (rows == null) {
            rows = null;
        } else {
            try {
                List<MDareLabel> mtList = multiPreloadDao.findWhere(MDareLabel.class, WhereBuilder.b("gender", "=", Integer.valueOf(gender)).and("language", "=", Configs.language));
                if (mtList != null) {
                    // Equal counts include 0 and 0, which returns the empty rows list unchanged.
                    if (mtList.size() == rows.size()) {
                        int s = mtList.size();
                        if (s > 0) {
                            for (int i = 0; i < s; i++) {
                                PersonalLabelConModel m = rows.get(i);
                                if (TextUtils.isEmpty(m.getLabelName())) {
                                    m.setLabelName(mtList.get(i).getLabelName());
                                }
                            }
                        }
                    } else {
                        // Otherwise the output follows catalogue order. Each catalogue label gets
                        // either the stored row with the highest total or a placeholder with uid
                        // "-1". An empty catalogue yields an empty list here, not rows.
                        int size = rows.size();
                        List<PersonalLabelConModel> list = new ArrayList<>();
                        HashMap<Integer, PersonalLabelConModel> hm = new HashMap<>();
                        // keep the entry with the highest total for each label
                        for (int i = 0; i < size; i++) {
                            PersonalLabelConModel m = rows.get(i);
                            if (hm.containsKey(m.labelId)) {
                                // A non-numeric total throws here, and the catch then returns rows
                                // unmerged.
                                if (Integer.parseInt(m.getTotal()) > Integer.parseInt(hm.get(m.labelId).getTotal())) {
                                    hm.put(m.labelId, m);
                                }
                            } else {
                                hm.put(m.labelId, m);
                            }
                        }
                        int s = mtList.size();
                        if (s > 0) {
                            for (int i = 0; i < s; i++) {
                                MDareLabel lb = mtList.get(i);
                                if (hm.containsKey(lb.getLabelId())) {
                                    PersonalLabelConModel m = hm.get(lb.getLabelId());
                                    // Here the stored name is overwritten, whereas the equal-count
                                    // branch fills only empty names.
                                    m.setLabelName(lb.getLabelName());
                                    list.add(m);
                                } else {
                                    PersonalLabelConModel m = new PersonalLabelConModel();
                                    m.setLabelName(lb.getLabelName());
                                    m.setUid("-1");
                                    list.add(m);
                                }
                            }
                        }
                        return list;
                    }
                }
            } catch (Exception e) {
                StatisticsManager.reportError(context, e);
            }
        }
        return rows;
    }

    /**
     * With genderFromUser true, returns 1 when UserConfigs.getUserGender() is "m" in any case and
     * 2 otherwise, including null, because equalsIgnoreCase is called on the literal. With it
     * false, returns genderOverride exactly as set.
     */
    private int resolveGender() {
        int gender;
        int genderId;
        if (genderFromUser) {
            gender = 2;
            if ("m".equalsIgnoreCase(UserConfigs.getUserGender())) {
                gender = 1;
            }
            genderId = gender;
        } else {
            genderId = genderOverride;
        }
        return genderId;
    }

    /**
     * Affects only the label-name lookups, because the merge methods receive gender as an
     * argument.
     */
    public void setGenderFromUser(boolean genderFromUser) {
        this.genderFromUser = genderFromUser;
    }

    /**
     * Has an effect only while genderFromUser is false; the catalogue elsewhere uses 1 for male
     * and 2 for female.
     */
    public void setGenderOverride(int genderOverride) {
        this.genderOverride = genderOverride;
    }
}
