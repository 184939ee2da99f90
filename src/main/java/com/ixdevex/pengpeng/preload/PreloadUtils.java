/*
 * Keeps a local table of preload version entries in step with a server list and refreshes the data
 * behind each changed entry. init sets up the database DAO, the preload DAO and preferences, then
 * requests the remote list of PreloadModel entries and starts a file download. PreloadListListener
 * hands that list to VersionCompareTask on a new thread, which looks up each entry by versionName
 * and dispatches "save" for missing rows or "update" for changed values. dispatchPreload routes
 * each entry to one loader call, whose listener carries the entry and action to onModelSaved or
 * onListSaved, and those write the version row only after a successful load. init must run first
 * because every later step reads the fields it assigns.
 */
package com.ixdevex.pengpeng.preload;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.preload.PreloadDao;
import com.ixdevex.pengpeng.dao.preload.PreloadDaoImpl;
import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.io.File;
import java.util.List;

import org.xutils.HttpUtils;
import org.xutils.exception.HttpException;
import org.xutils.http.ResponseInfo;
import org.xutils.http.callback.RequestCallBack;

public class PreloadUtils {
    /**
     * Null until init runs; every sync method checks it and does nothing while it is null.
     */
    private PreloadDao preloadDao;
    /**
     * Local store of PreloadModel rows keyed by versionName; VersionCompareTask reads it on a
     * background thread and the save callbacks write to it.
     */
    DbDaoImpl dbDao;
    /**
     * Preference file "preload_db"; only the download callback writes to it.
     */
    PreferenceUtil preferences;

    /**
     * 初始化预请求的数据库,下载预请求的数据库
     */
    public void init(Context context) {
        // The three fields are assigned before either asynchronous request starts, because the
        // callbacks of both requests read them.
        dbDao = new DbDaoImpl(context, "preload2.db");
        preloadDao = new PreloadDaoImpl(context);
        preferences = new PreferenceUtil(context, "preload_db");
        // Returns at once; the result goes to PreloadListListener, which starts the version
        // comparison.
        preloadDao.getPreloadModels(new PreloadListListener(this));

        downloadPreloadDb(context);
    }

    // Picks the loader that matches the preload entry's version name
    protected void dispatchPreload(PreloadModel entity, PreloadModel localEntity, String action) {
        // Matching is exact string equality. A versionName that matches no branch is neither
        // loaded nor written locally, so every later comparison dispatches it again with no
        // effect.
        if (entity.getVersionName().equals("system_config")) {
            syncSystemConfig(entity, action);
        } else if (entity.getVersionName().equals("game_rushanswer_category_statistic")) {
            syncModel(entity, action);
        } else if (entity.getVersionName().equals("game_rushanswer_top_male_user")) {
            syncTopRushanswerMale(entity, localEntity, action);
        } else if (entity.getVersionName().equals("game_rushanswer_top_female_user")) {
            syncTopRushanswerFemale(entity, localEntity, action);
        } else if (entity.getVersionName().equals("game_dare_top_male_user")) {
            syncTopDareMale(entity, localEntity, action);
        } else if (entity.getVersionName().equals("game_dare_top_female_user")) {
            syncTopDareFemale(entity, localEntity, action);
        } else if (entity.getVersionName().equals("game_truth_top_male_user")) {
            syncTopTruthMale(entity, localEntity, action);
        } else if (entity.getVersionName().equals("game_truth_top_female_user")) {
            syncTopTruthFemale(entity, localEntity, action);
        }
    }

    /**
     * The system config load reports a Boolean, so its result goes through onModelSaved rather
     * than onListSaved.
     */
    private void syncSystemConfig(final PreloadModel entity, final String action) {
        if (preloadDao != null) {
            preloadDao.loadSystemConfig(new SystemConfigListener(this, entity, action));
        }
    }


    /**
     * The category statistic load also reports a Boolean and is handled the same way as the system
     * config.
     */
    private void syncModel(final PreloadModel entity, final String action) {
        if (preloadDao != null) {
            preloadDao.loadCategoryStatistic(new CategoryStatisticListener(this, entity, action));
        }
    }

    /**
     * Each ranking loader from here on reports a list, which its listener passes to onListSaved
     * with the entry and action captured here.
     */
    private void syncTopRushanswerFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleRushAnswer(new TopRushanswerFemaleListener(this, entity, action));
        }
    }

    private void syncTopRushanswerMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleRushAnswer(new TopRushanswerMaleListener(this, entity, action));

        }
    }

    private void syncTopDareMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleDare(new TopDareMaleListener(this, entity, action));
        }
    }

    private void syncTopDareFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleDare(new TopDareFemaleListener(this, entity, action));
        }
    }


    private void syncTopTruthFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleTruth(new TopTruthFemaleListener(this, entity, action));
        }
    }

    private void syncTopTruthMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleTruth(new TopTruthMaleListener(this, entity, action));
        }
    }


    /**
     * Writes the version row only when the load reports true. Null or false logs the versionName
     * under "preloaderror" and leaves the local row as it was, so the next run retries. For
     * example, with local value "3" and remote value "4", a false result keeps "3" and the next
     * comparison dispatches "update" again.
     */
    void onModelSaved(Boolean dataResponse, PreloadModel entity, String action) {
        if (dataResponse != null && dataResponse) {
            // VersionCompareTask passes only "save" or "update"; any other action string would
            // write nothing.
            if (action.equals("save")) {
                // Used for entries with no local row: the whole entry, including its versionValue,
                // is stored.
                dbDao.saveOrUpdate(entity);
            } else if (action.equals("update")) {
                // Changes only the versionValue column of the row whose versionName matches, which
                // leaves the row's other columns as they were.
                dbDao.updateByColumn(entity, "versionName", entity.getVersionName(), "versionValue");
            }
        } else {
            LogInfo.log("preloaderror", entity.getVersionName());
        }
    }

    /**
     * An empty list is treated like null. A ranking that comes back with zero rows is never
     * recorded as current, so it is fetched again on every run.
     */
    void onListSaved(List<?> dataResponse, PreloadModel entity, String action) {
        if (dataResponse != null && dataResponse.size() > 0) {
            if (action.equals("save")) {
                dbDao.saveOrUpdate(entity);
            } else if (action.equals("update")) {
                dbDao.updateByColumn(entity, "versionName", entity.getVersionName(), "versionValue");
            }
        } else {
            LogInfo.log("preloaderror", entity.getVersionName());
        }
    }

    /**
     * The download runs asynchronously to the path in Configs.mpreloadDbPath. It is independent of
     * the version comparison, and nothing here waits for either one.
     */
    private void downloadPreloadDb(Context context) {
        File dbFile = context.getDatabasePath("mpreload.db");
        long lastModified = dbFile.lastModified();

        HttpUtils mHttpUtils = new HttpUtils();
        // The result arrives in PreloadDbDownloadCallBack, which records only success in preferences.
        mHttpUtils.download("", Configs.mpreloadDbPath, new PreloadDbDownloadCallBack(this));
    }

    /**
     * Receives the remote version list and moves the per-entry comparison off the delivering
     * thread.
     */
    static class PreloadListListener implements DaoResponse.Listener<List<PreloadModel>> {
        final PreloadUtils utils;

        PreloadListListener(PreloadUtils preloadUtils) {
            super();
            utils = preloadUtils;
        }

        @Override
        public void onResponse(List<PreloadModel> dataResponse) {
            // A null list ends the run: no entry is compared or loaded.
            if (dataResponse != null) {
                // Each response starts its own thread, so the local database lookups in the loop
                // do not run on the thread that delivered the response.
                new Thread(new VersionCompareTask(this, dataResponse)).start();

            }
        }

        /**
         * Holds the list as a raw List. run casts each element to PreloadModel, so every element
         * must be one.
         */
        static class VersionCompareTask implements Runnable {
            final PreloadListListener listener;
            final List models;

            VersionCompareTask(PreloadListListener listener, List models) {
                super();
                this.listener = listener;
                this.models = models;
            }

            @Override
            public void run() {
                // Compare each remote entry with the locally stored version
                for (PreloadModel entity : (List<PreloadModel>) models) {
                    // Looks up the single local row with the same versionName. This row's
                    // versionValue is the one compared below.
                    final PreloadModel localEntity = listener.utils.dbDao.findByColumn(PreloadModel.class, "versionName", entity.getVersionName());
                    // No local row means this entry was never stored, so it takes the "save" path,
                    // which inserts the full entry once its data loads.
                    if (localEntity == null) {
                        listener.utils.dispatchPreload(entity, localEntity, "save");
                        LogInfo.log("preload", entity.getVersionName() + ":no update");
                        continue;
                    }
                    // Any difference counts as a change, not only a higher value. For example,
                    // local "10" against remote "9" still dispatches "update", while equal strings
                    // skip the entry.
                    if (!localEntity.getVersionValue().equals(entity.getVersionValue())) {
                        listener.utils.dispatchPreload(entity, localEntity, "update");
                    }
                }

            }
        }
    }

    /**
     * Reports the outcome of the file download started in downloadPreloadDb.
     */
    static class PreloadDbDownloadCallBack extends RequestCallBack<File> {
        final PreloadUtils utils;

        PreloadDbDownloadCallBack(PreloadUtils preloadUtils) {
            super();
            utils = preloadUtils;
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }

        @Override
        public void onSuccess(ResponseInfo<File> fileResponseInfo) {
            // Commits the flag immediately on success. Nothing in this class reads it back or
            // clears it.
            utils.preferences.putBooleanAndCommit("is_repalc_preload_db", true);
        }
    }

    /**
     * The list listeners below all follow one pattern: each stores the entry and action captured
     * at dispatch, so the asynchronous result updates the row it belongs to.
     */
    static class TopTruthFemaleListener implements DaoResponse.Listener<List<PersonTopTruthFemaleModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopTruthFemaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        /**
         * Forwards the ranking list unchanged. onListSaved decides whether the list counts as a
         * success.
         */
        @Override
        public void onResponse(List<PersonTopTruthFemaleModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    static class TopTruthMaleListener implements DaoResponse.Listener<List<PersonTopTruthMaleModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopTruthMaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(List<PersonTopTruthMaleModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    static class TopDareFemaleListener implements DaoResponse.Listener<List<PersonTopDareFemaleModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopDareFemaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(List<PersonTopDareFemaleModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    static class TopDareMaleListener implements DaoResponse.Listener<List<PersonTopDareMaleModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopDareMaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(List<PersonTopDareMaleModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    static class TopRushanswerFemaleListener implements DaoResponse.Listener<List<PersonTopFemaleRushanswerModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopRushanswerFemaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(List<PersonTopFemaleRushanswerModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    static class TopRushanswerMaleListener implements DaoResponse.Listener<List<PersonTopMaleRushanswerModel>> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        TopRushanswerMaleListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(List<PersonTopMaleRushanswerModel> dataResponse) {
            utils.onListSaved(dataResponse, model, action);
        }
    }

    /**
     * The Boolean listeners below mirror the list ones but pass through onModelSaved, where only a
     * true result counts as a success.
     */
    static class CategoryStatisticListener implements DaoResponse.Listener<Boolean> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        CategoryStatisticListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(Boolean dataResponse) {
            // A null Boolean is passed through as-is. onModelSaved checks for null before
            // unboxing, so it is logged as a failure rather than throwing.
            utils.onModelSaved(dataResponse, model, action);
        }
    }

    static class SystemConfigListener implements DaoResponse.Listener<Boolean> {
        final PreloadUtils utils;
        final PreloadModel model;
        final String action;

        SystemConfigListener(PreloadUtils preloadUtils, PreloadModel entity,
                String actionName) {
            super();
            utils = preloadUtils;
            model = entity;
            action = actionName;
        }

        @Override
        public void onResponse(Boolean dataResponse) {
            // Same handling as the category statistic result. The entry's version row is written
            // only when the system config load reports true.
            utils.onModelSaved(dataResponse, model, action);
        }
    }
}
