/*
 * Wraps three local SQLite stores through DbDao: personal.db for per-user PersonalCategoryModel
 * rows, preload2.db for category statistics and the top male and female rush-answer lists, and
 * mpreload.db for game categories. The constructor caches the statistics and the deduplicated
 * type-1 game categories for Configs.language in public fields. fillCategoryNames depends on that
 * cached category list, while getCategoryName queries mpreload.db on every call. Profile updates
 * copy avatar, display name and gender from a UserBaseInfoModel onto matching rows and write them
 * back with saveOrUpdateAll. Most database calls catch exceptions, print the stack trace and fall
 * back to null, an empty string or no change.
 */
package com.ixdevex.pengpeng.personalcustom.rashanswer;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.preload.game.GameCategoryStatisticAllRushAnswerModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameCategory;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class PersonalKnowDB {
    /**
     * Holds PersonalCategoryModel rows keyed by owner uid, contactId and userType.
     */
    private DbDao personalDb;
    private DbDao preloadDb;

    /**
     * Left null if either constructor query throws, since assignment happens inside the same try;
     * fillCategoryNames then returns without reordering.
     */
    public List<MGameCategory> gameCategories;
    /**
     * Loaded eagerly here, and reloaded by getCategoryStatistics if it is still null.
     */
    public List<GameCategoryStatisticAllRushAnswerModel> categoryStatistics;

    private DbDao mpreloadDb;
    private Context context;

    public PersonalKnowDB(Context context, BaseManager baseManager) {
        this.context = context;
        personalDb = new DbDaoImpl(context, "personal.db");
        preloadDb = new DbDaoImpl(context, "preload2.db");
        mpreloadDb = new DbDaoImpl(context, "mpreload.db");
        try {
            // Statistics are read first, so an exception here also skips loading gameCategories.
            categoryStatistics = preloadDb.findAll(GameCategoryStatisticAllRushAnswerModel.class);
            gameCategories = mpreloadDb.findWhere(MGameCategory.class, WhereBuilder.b("type", "=", "1").and("language", "=", Configs.language));
            // Deduplicates in place, so the field keeps the same list object.
            removeDuplicateCategories(gameCategories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first row for each category id and drops later ones, preserving order; e.g. ids
     * [3,5,3,7] become [3,5,7]. Each candidate is compared with every kept row, which is quadratic
     * in the list size.
     */
    private void removeDuplicateCategories(List<MGameCategory> categories) {
        if (categories == null || categories.size() == 0) {
            return;
        }
        List<MGameCategory> categoryNew = new ArrayList<>();
        int len = categories.size();
        for (int i = 0; i < len; i++) {
            boolean isContain = false;
            MGameCategory category = categories.get(i);
            int newLen = categoryNew.size();


            if (newLen > 0) {
                for (int k = 0; k < newLen; k++) {
                    if (categoryNew.get(k).getCategory() == category.getCategory()) {
                        isContain = true;
                        break;
                    }
                }
            }
            if (!isContain) {
                categoryNew.add(category);
            }
        }
        // The caller's list is cleared and refilled instead of replaced, because the caller holds
        // the reference in a field.
        categories.clear();
        categories.addAll(categoryNew);
    }


    public DbDao getMpreloadDb() {
        return mpreloadDb;
    }

    /**
     * Selects the user's own rows, where uid and contactId are both the given uid and userType is
     * "0". Returns an empty list when the query yields null and null on exception. Rows whose
     * category is absent from gameCategories are dropped by fillCategoryNames.
     */
    public List<PersonalCategoryModel> getPersonalCategories(String uid) {
        try {
            List<PersonalCategoryModel> personalCategories = personalDb.findWhere(PersonalCategoryModel.class,
                    WhereBuilder.b("uid", "=", uid).and("contactId", "=", uid).and("userType", "=", "0"));
            fillCategoryNames(personalCategories);
            if (personalCategories != null) return personalCategories;
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Selects userType "1" rows of the given gender for this uid. Unlike getPersonalCategories,
     * these rows are not reordered or named, so they come back as stored.
     */
    public List<PersonalCategoryModel> getPersonalCategoriesByGender(String uid, int gender) {
        try {
            List<PersonalCategoryModel> personalCategories = personalDb.findWhere(PersonalCategoryModel.class,
                    WhereBuilder.b("uid", "=", uid).and("userType", "=", "1").and("gender", "=", gender));
            if (personalCategories != null) return personalCategories;
            return new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新默认的顶尖女性牌主名称与头像信息
     *
     * @param userBaseInfoModel
     */
    public void updateTopFemaleInfo(UserBaseInfoModel userBaseInfoModel) {
        // Only top-female rows whose uid equals the profile's uid are refreshed. Each row's
        // category name costs one mpreload query through getCategoryName. A gender already stored
        // on a row is kept, and only an empty one is filled.
        try {
            List<PersonTopFemaleRushanswerModel> femaleRushanswerModels = preloadDb.findWhere(PersonTopFemaleRushanswerModel.class,
                    WhereBuilder.b("uid", "=", userBaseInfoModel.getUid()));
            if (femaleRushanswerModels != null) {
                int len = femaleRushanswerModels.size();
                if (len > 0) {

                    for (int i = 0; i < len; i++) {
                        PersonTopFemaleRushanswerModel topFemaleRushanswerModel = femaleRushanswerModels.get(i);
                        topFemaleRushanswerModel.setImg(userBaseInfoModel.getUrl());
                        topFemaleRushanswerModel.setName(userBaseInfoModel.getAliasOrUsername());
                        topFemaleRushanswerModel.setCategoryName(getCategoryName(String.valueOf(topFemaleRushanswerModel.getCategory())));
                        if (TextUtils.isEmpty(topFemaleRushanswerModel.getGender()))
                            topFemaleRushanswerModel.setGender(userBaseInfoModel.getGender());
                    }
                    preloadDb.saveOrUpdateAll(femaleRushanswerModels);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContactInfo(UserBaseInfoModel userBaseInfoModel, String uid) {
        try {
            // Targets this owner's userType "1" rows whose contactId is the profile's uid.
            List<PersonalCategoryModel> personalCategories = personalDb.findWhere(PersonalCategoryModel.class,
                    WhereBuilder.b("uid", "=", uid).and("userType", "=", "1").and("contactId", "=", userBaseInfoModel.getUid()));
            if (personalCategories != null) {
                int len = personalCategories.size();
                if (len > 0) {

                    for (int i = 0; i < len; i++) {
                        PersonalCategoryModel personalCategory = personalCategories.get(i);
                        personalCategory.setImg(userBaseInfoModel.getUrl());
                        personalCategory.setUserName(userBaseInfoModel.getAliasOrUsername());
                        // "M" maps to 0 and every other value to 1. A null gender throws here, the
                        // exception is caught below, and no row is saved.
                        personalCategory.setGender(userBaseInfoModel.getGender().equals("M") ? 0 : 1);
                    }
                    personalDb.saveOrUpdateAll(personalCategories);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills avatar, name and gender of the contact rows in the list that belong to the given user, and
     * stores them, so that the lists read again from the database show them.
     */
    public void fillProfileUpdate(List<PersonalCategoryModel> personalCategories, UserBaseInfoModel userBaseInfoModel) {
        // Unlike updateContactInfo, the save is not wrapped in try/catch, so database exceptions
        // reach the caller.
        if (personalCategories == null || userBaseInfoModel == null) {
            return;
        }
        List<PersonalCategoryModel> filled = new ArrayList<>();
        for (PersonalCategoryModel personalCategory : personalCategories) {
            if (userBaseInfoModel.getUid() != null && userBaseInfoModel.getUid().equals(personalCategory.getContactId())) {
                personalCategory.setImg(userBaseInfoModel.getUrl());
                personalCategory.setUserName(userBaseInfoModel.getAliasOrUsername());
                personalCategory.setGender("M".equals(userBaseInfoModel.getGender()) ? 0 : 1);
                filled.add(personalCategory);
            }
        }
        // Called even when no row matched, with an empty list.
        personalDb.saveOrUpdateAll(filled);
    }

    public void replacePersonalCategories(String uid, List<PersonalCategoryModel> personalCategories) {
        try {
            // Deletes userType "1" rows owned by every other uid and keeps this uid's rows, then
            // saves the new list over them. If the delete throws, the save is skipped.
            personalDb.deleteWhere(PersonalCategoryModel.class, WhereBuilder.b("uid", "!=", uid).and("userType", "=", "1"));
            personalDb.saveOrUpdateAll(personalCategories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按游戏分类的顺序重排个人分类，并填充分类名称
     */
    public void fillCategoryNames(List<PersonalCategoryModel> personalCategories) {
        // The list is left untouched when there are no personal rows or no cached game categories.
        if (personalCategories == null) return;
        if (gameCategories == null) return;

        int object_category_len = personalCategories.size();
        if (object_category_len == 0) return;
        int max_category_len = gameCategories.size();
        if (max_category_len == 0) return;

        // Keys are category strings; if two rows share a category, the later one wins and the
        // earlier is lost.
        Map<String, PersonalCategoryModel> categoryMap = new HashMap<>();
        for (int i = 0; i < object_category_len; i++) {
            PersonalCategoryModel obj = personalCategories.get(i);
            categoryMap.put(obj.getCategory(), obj);
        }

        // Cleared only after the map holds every row, because the list is rebuilt from the map.
        personalCategories.clear();
        // Distinct category ids in gameCategories order, as decimal strings, so only rows whose
        // category text matches exactly survive. For example, personal categories "7","3","9"
        // against game ids 3,5,7 yield rows [3,7] and drop 9.
        List<String> categorys = new ArrayList<>();
        for (int j = 0; j < max_category_len; j++) {
            if (!categorys.contains(gameCategories.get(j).category + "")) {
                categorys.add(gameCategories.get(j).category + "");
            }
        }


        int maxCategoryLen2 = categorys.size();
        max_category_len = gameCategories.size();
        for (int i = 0; i < maxCategoryLen2; i++) {
            if (categoryMap.containsKey(categorys.get(i))) {
                PersonalCategoryModel myCategory = categoryMap.get(categorys.get(i));
                for (int j = 0; j < max_category_len; j++) {
                    // Parsing cannot fail, because every string came from an int category above.
                    if (Integer.parseInt(categorys.get(i)) == gameCategories.get(j).getCategory()) {
                        // With gameCategories deduplicated in the constructor, at most one entry
                        // matches.
                        myCategory.setCategoryName(gameCategories.get(j).getCategoryname());
                    }
                }
                personalCategories.add(myCategory);
            }
        }
    }


    /**
     * true removes the user's own rows (contactId equals uid); false removes the rows for all
     * other contacts. userType is not filtered either way.
     */
    public void deletePersonalCategories(boolean isContact, String uid) {
        WhereBuilder where = WhereBuilder.b("uid", "=", uid);
        if (isContact) {
            where.and("contactId", "=", uid);
        } else {
            where.and("contactId", "!=", uid);
        }

        try {
            personalDb.deleteWhere(PersonalCategoryModel.class, where);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries mpreload.db rather than the cached gameCategories list. Returns "" when nothing
     * matches or the query throws.
     */
    public String getCategoryName(String category) {
        try {
            MGameCategory item = mpreloadDb.findFirstWhere(MGameCategory.class, WhereBuilder.b("category", "=", category).and("type", "=", "1").and("language", "=", Configs.language));
            if (item != null) {
                return item.getCategoryname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public List<GameCategoryStatisticAllRushAnswerModel> getCategoryStatistics() {
        // Retries the load only while the cached value is null. An empty list is kept as loaded.
        if (categoryStatistics == null) {
            try {
                categoryStatistics = preloadDb.findAll(GameCategoryStatisticAllRushAnswerModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categoryStatistics;
    }


    public void updateTopMaleInfo(List<UserBaseInfoModel> infoModels) {

        try {
            // Loads every top-male row and matches each against the profiles by uid in a nested
            // loop.
            List<PersonTopMaleRushanswerModel> femaleRushanswerModels = preloadDb.findAll(PersonTopMaleRushanswerModel.class);
            if (infoModels != null && femaleRushanswerModels != null) {
                int len = femaleRushanswerModels.size();
                int lenInfos = infoModels.size();
                if (len > 0 && lenInfos > 0) {
                    for (int i = 0; i < len; i++) {
                        PersonTopMaleRushanswerModel topMaleRushanswerModel = femaleRushanswerModels.get(i);
                        for (int j = 0; j < lenInfos; j++) {
                            UserBaseInfoModel userBaseInfoModel = infoModels.get(j);
                            if (topMaleRushanswerModel.getUid().equals(userBaseInfoModel.getUid())) {
                                topMaleRushanswerModel.setImg(userBaseInfoModel.getUrl());
                                topMaleRushanswerModel.setName(userBaseInfoModel.getAliasOrUsername());
                                topMaleRushanswerModel.setCategoryName(getCategoryName(topMaleRushanswerModel.getCategory() + ""));
                                // As with the female list, an existing gender is preserved.
                                if (TextUtils.isEmpty(topMaleRushanswerModel.getGender()))
                                    topMaleRushanswerModel.setGender(userBaseInfoModel.getGender());
                            }
                        }
                    }
                    // Saves all loaded rows, including those with no matching profile, which are
                    // written back unchanged.
                    preloadDb.saveOrUpdateAll(femaleRushanswerModels);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DbDao getPreloadDb() {
        return preloadDb;
    }


    public DbDao getPersonalDb() {
        return personalDb;
    }

    public List<PersonTopMaleRushanswerModel> getTopMaleRushAnswers() {

        try {
            // Returns null on exception rather than an empty list.
            return preloadDb.findAll(PersonTopMaleRushanswerModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<PersonTopFemaleRushanswerModel> getTopFemaleRushAnswers() {
        try {
            // Same contract as getTopMaleRushAnswers, reading the female table.
            return preloadDb.findAll(PersonTopFemaleRushanswerModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
