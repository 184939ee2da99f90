package com.ixdevex.pengpeng.preload;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.preload.PreloadDao;
import com.ixdevex.pengpeng.dao.preload.PreloadDaoImpl;
import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.io.File;
import java.util.List;

import org.xutils.HttpUtils;

/**
 * Checks each preload entry's remote version against the copy stored in preload2.db and reloads
 * that entry's data when they differ. The stored version is written only after a load succeeds.
 */
public class PreloadUtils {
    private PreloadDao preloadDao;
    DbDaoImpl dbDao;
    PreferenceUtil preferences;

    /**
     * 初始化预请求的数据库,下载预请求的数据库
     */
    public void init(Context context) {
        // dbDao and preferences must be set before the calls below, because their callbacks read
        // them, the list one from a background thread.
        dbDao = new DbDaoImpl(context, "preload2.db");
        preloadDao = new PreloadDaoImpl(context);
        preferences = new PreferenceUtil(context, "preload_db");
        preloadDao.getPreloadModels(new PreloadUtils$1(this));

        downloadPreloadDb(context);
    }

    // Picks the loader that matches the preload entry's version name
    protected void dispatchPreload(PreloadModel entity, PreloadModel localEntity, String action) {
        // Names not listed here are skipped, so their stored version never changes.
        // getVersionName() must not be null.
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

    private void syncSystemConfig(final PreloadModel entity, final String action) {
        // Before init, preloadDao is null and the sync is skipped without recording anything.
        if (preloadDao != null) {
            preloadDao.loadSystemConfig(new PreloadUtils$23(this, entity, action));
        }
    }


    private void syncModel(final PreloadModel entity, final String action) {
        if (preloadDao != null) {
            preloadDao.loadCategoryStatistic(new PreloadUtils$15(this, entity, action));
        }
    }

    private void syncTopRushanswerFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleRushAnswer(new PreloadUtils$12(this, entity, action));
        }
    }

    private void syncTopRushanswerMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleRushAnswer(new PreloadUtils$13(this, entity, action));

        }
    }

    private void syncTopDareMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleDare(new PreloadUtils$11(this, entity, action));
        }
    }

    private void syncTopDareFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleDare(new PreloadUtils$10(this, entity, action));
        }
    }


    private void syncTopTruthFemale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopFemaleTruth(new PreloadUtils$8(this, entity, action));
        }
    }

    private void syncTopTruthMale(final PreloadModel entity, final PreloadModel localEntity, final String action) {
        if (preloadDao != null) {
            preloadDao.getTopMaleTruth(new PreloadUtils$9(this, entity, action));
        }
    }


    void onModelSaved(Boolean dataResponse, PreloadModel entity, String action) {
        // Null or false counts as a failed load. Nothing is written, so the version still differs
        // next time and the load is retried.
        if (dataResponse != null && dataResponse) {
            // Any action other than "save" or "update" writes nothing.
            if (action.equals("save")) {
                dbDao.saveOrUpdate(entity);
            } else if (action.equals("update")) {
                // Only versionValue is rewritten, on the row whose versionName matches.
                dbDao.updateByColumn(entity, "versionName", entity.getVersionName(), "versionValue");
            }
        } else {
            LogInfo.log("preloaderror", entity.getVersionName());
        }
    }

    void onListSaved(List<?> dataResponse, PreloadModel entity, String action) {
        // An empty list counts as a failure just like null, leaving the stored version untouched.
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

    private void downloadPreloadDb(Context context) {
        File dbFile = context.getDatabasePath("mpreload.db");
        long lastModified = dbFile.lastModified();

        HttpUtils mHttpUtils = new HttpUtils();
        // The result arrives in PreloadUtils$2, which records only success in preferences.
        mHttpUtils.a("", Configs.mpreloadDbPath, new PreloadUtils$2(this));
    }

}
