/*
 * Prepares the app at startup: it connects IM, then on a background thread copies bundled database
 * files from the APK assets into the app's database directory, rebuilds the domain map cache from
 * preload2.db and runs PreloadUtils. Meanwhile, on the calling thread, it fills Configs with
 * channel, version, language and user-agent values and starts push and city loading. The copy
 * methods compare Configs.appVersion or a flag against values kept in the "preload_db"
 * SharedPreferences, so most assets are copied only when that stored version differs. The
 * preferences field is assigned in start3 and read by every copy method, so start3 must run before
 * any of them.
 */
package com.ixdevex.pengpeng.preload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.preload.SystemConfigModel;
import com.ixdevex.pengpeng.push.PushUtils;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.config.ImConfigs;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the startup sequence; the copy helpers share the preferences field and the bufferSize used
 * by the database copy loops.
 */
public class InitPreload {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static InitPreload instance;

    public static InitPreload getInstance() {
        if (instance == null) {
            instance = new InitPreload();
        }
        return instance;
    }


    /**
     * Public, so callers can also build separate instances; each has its own preferences field,
     * which is set only by start3.
     */
    public InitPreload() {

    }

    /**
     * Entry point of the startup sequence: IM connect first, then the background preload thread is
     * started, then initConfigs runs on the caller's thread while that thread is still working.
     */
    public void start3(final Context context) {

        // IM连接
        initIm(context);

        // Assigned before the thread starts because preloadDatabases and each copy method read it
        // on that thread.
        preferences = context.getSharedPreferences("preload_db", Context.MODE_PRIVATE);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LogInfo.log("InitPreload", "init");

                    // Copies or refreshes other2.db, preload2.db and mpreload.db and unpacks the
                    // expression zip before anything reads them.
                    preloadDatabases(context);

                    String preload2Path = "preload2.db";

                    DbDaoImpl dbDaoImpl = new DbDaoImpl(PengpengApplication.getInstance(), preload2Path);

                    // This reads preload2.db after preloadDatabases has copied the asset for this
                    // version.
                    SystemConfigModel systemConfig = dbDaoImpl.findByColumn(SystemConfigModel.class, "name", "domainmap");

                    if (systemConfig != null) {
                        // The config value is a JSON object whose keys map to JSON arrays of
                        // strings, e.g. {"a":["x","y"]} puts a -> [x, y] into the cache.
                        JSONObject jsonObject = JSONObject.parseObject(systemConfig.getConfigValue());
                        Iterator keys = jsonObject.keySet().iterator();
                        Map<String, List<String>> domainCache = UserConfigs.getTagsCache();

                        // Emptied first so keys from an earlier run that are gone from the new map
                        // do not stay in the shared cache.
                        domainCache.clear();
                        while (keys.hasNext()) {

                            String key = (String) keys.next();
                            if (!TextUtils.isEmpty(key)) {
                                String result = jsonObject.getString(key);
                                List<String> domainList = JSON.parseArray(result, String.class);
                                // A null or empty array falls back to a one-element list holding
                                // the key itself, e.g. "k":[] becomes k -> [k].
                                if (Utils.isListEmpty(domainList)) {
                                    domainList = new ArrayList<String>();
                                    domainList.add(key);
                                }
                                domainCache.put(key, domainList);
                            }
                        }
                    }

                    // Then the data sets whose version on the server changed (top lists, config).
                    new PreloadUtils().init(context);

                } catch (Exception e) {
                    // Any failure is only logged; if it happens before PreloadUtils.init, that
                    // call is skipped for this start.
                    LogInfo.log("InitPreload", "init Exception");
                    e.printStackTrace();
                }
            }

        }).start();

        // Runs at the same time as the background thread, not after it.
        initConfigs(context);
    }


    /**
     * Backed by the "preload_db" file; null until start3 assigns it.
     */
    private SharedPreferences preferences;
    /**
     * Chunk size in bytes for the database copy loops; copyExpressionZip uses its own 1024-byte
     * buffer.
     */
    private final int bufferSize = 8192;

    /**
     * Creates the image cache folders, starts the in-memory image cache, derives the global
     * request headers and starts push and city loading.
     */
    private void initConfigs(Context context) {
        FileUtil.ensureDir(Configs.imageCacheDir);
        FileUtil.ensureDir(Configs.imageCacheDir + "avatar/");

        //缓存
        ImageCacheManager.getInstance().init(context, ImageCacheManager.CacheType.MEMORY);
        // channel
        Configs.channel = Utils.getChannel(context, "UMENG_CHANNEL");
        Configs.appVersion = UserConfigs.getAppVersionName(context);
        // Example: channel "c" and version "1.0" give "Android/c version/1.0 smd/" followed by
        // Configs.cacheRoot.
        Configs.userAgent = "Android/" + Configs.channel + " version/" + Configs.appVersion + " smd/" + Configs.cacheRoot;

        Configs.acceptLanguage = UserConfigs.getLanguageCode();

        PushUtils.initPush(context);

        new FeedDaoImpl(context).loadCities(false, null);
    }

    /**
     * If copyOther2Db or copyPreload2Db throws, the later steps in the try are skipped and only
     * copyPreload2Db is tried once more; copyExpressionZip runs in every case.
     */
    void preloadDatabases(Context context) {
        try {
            copyOther2Db(context);
            copyPreload2Db(context);
            copyMpreloadDb(context);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                copyPreload2Db(context);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        copyExpressionZip(context);
    }

    private void copyPreload2Db(Context context) throws Exception {
        // The empty default means a fresh install, with no stored version, always copies.
        if (!Configs.appVersion.equals(preferences.getString("preload_db_version", ""))) {
            File preload2Database = context.getDatabasePath("preload2.db");
            if (preload2Database.exists()) {
                preload2Database.delete();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open("db/preload2.db");
                if (!preload2Database.getParentFile().exists()) {
                    preload2Database.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(preload2Database);
                byte[] buffer = new byte[bufferSize];
                int count = 0;
                // read returns -1 at end of stream, so the loop ends there; each chunk is flushed
                // as it is written.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
            } catch (Exception e) {
                // Rethrown so the version below is not stored, letting preloadDatabases retry and
                // the next start copy again.
                throw e;
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }

            // Recorded only after a full copy, so a failed copy is repeated on the next start.
            Editor editor = preferences.edit();
            editor.putString("preload_db_version", Configs.appVersion);
            editor.commit();
        }
    }

    private void copyMpreloadDb(Context context) {
        // When the flag is set, mpreload.db is replaced from the file at Configs.mpreloadDbPath
        // instead of the asset.
        if (preferences.getBoolean("is_repalc_preload_db", false)) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File preload2Database = context.getDatabasePath("mpreload.db");
                if (preload2Database.exists()) {
                    preload2Database.delete();
                }
                is = new FileInputStream(Configs.mpreloadDbPath);
                if (!preload2Database.getParentFile().exists()) {
                    preload2Database.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(preload2Database);
                byte[] buffer = new byte[bufferSize];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // The flag is cleared only after the copy loop finishes; if it throws, the flag
                // stays set and the replacement is tried again next start.
                Editor editor = preferences.edit();
                editor.putBoolean("is_repalc_preload_db", false);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without the flag, the asset is copied only when no mpreload.db exists yet, so an
            // existing file is kept across versions.
            InputStream mpreload = null;
            FileOutputStream fos = null;
            try {
                File preload2Database = context.getDatabasePath("mpreload.db");
                if (!preload2Database.exists()) {
                    mpreload = context.getAssets().open("db/mpreload.db");
                    if (!preload2Database.getParentFile().exists()) {
                        preload2Database.getParentFile().mkdirs();
                    }
                    fos = new FileOutputStream(preload2Database);
                    byte[] buffer = new byte[bufferSize];
                    int count = 0;
                    while ((count = mpreload.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes a partly written file so the exists check on the next start does not
                // treat it as complete.
                context.getDatabasePath("mpreload.db").delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (mpreload != null) {
                        mpreload.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void copyOther2Db(Context context) throws Exception {
        // Same version scheme as copyPreload2Db but under its own preference key, so the two
        // databases are tracked separately.
        if (!Configs.appVersion.equals(preferences.getString("preload_db_hoemtown_version", ""))) {
            File preload2Database = context.getDatabasePath("other2.db");
            if (preload2Database.exists()) {
                preload2Database.delete();
            }
            InputStream is = null;
            FileOutputStream fos = null;
            long start = System.currentTimeMillis();
            LogInfo.log("InitPreload","preload开始拷贝");
            try {
                is = context.getAssets().open("db/other2.db");
                if (!preload2Database.getParentFile().exists()) {
                    preload2Database.getParentFile().mkdirs();
                }

                fos = new FileOutputStream(preload2Database);
                byte[] buffer = new byte[bufferSize];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                long end = System.currentTimeMillis();
                LogInfo.log("InitPreload","preload拷贝完毕 耗时 "+ (end - start) + " s");
            } catch (Exception e) {
                LogInfo.log("InitPreload","preLoad拷贝异常"+e.getMessage());
                // Rethrown after logging so the version key is not updated and preloadDatabases
                // moves to its retry path.
                throw e;
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }

            Editor editor = preferences.edit();
            editor.putString("preload_db_hoemtown_version", Configs.appVersion);
            editor.commit();
        } else {
            // Matching version: the existing other2.db is kept as is.
            LogInfo.log("InitPreload","preload版本号一致");
        }
    }

    /**
     * Makes sure the "11" expression zip exists at its engine path and unpacks it into the
     * engine's directory; failures are logged and do not stop startup.
     */
    private void copyExpressionZip(Context context) {
        try {
            // An existing zip is unpacked again on every start.
            if (new File(ExpressionEngine.getEmotionZipPath("11")).exists()) {
                FileUtil.unzip(new File(ExpressionEngine.getEmotionZipPath("11")), ExpressionEngine.getEmotionDir("11"));
            } else {
                File zipFile = new File(ExpressionEngine.getEmotionZipPath("11"));
                // The asset is written to a ".tmp" file and renamed afterwards, so an interrupted
                // copy never leaves a file at the zip path that the exists check would accept.
                File tmpFile = new File(zipFile.getPath() + ".tmp");
                InputStream inputStream = context.getAssets().open("11.zip");
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(tmpFile);
                    byte[] buffers = new byte[1024];
                    int ret = inputStream.read(buffers);
                    while (ret > 0) {
                        outputStream.write(buffers, 0, ret);
                        ret = inputStream.read(buffers);
                    }
                    outputStream.flush();
                } finally {
                    // Nested finally closes the output stream even when closing the input throws.
                    try {
                        inputStream.close();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
                // The unzip below reads the zip path, so it depends on this rename having moved
                // the data there.
                tmpFile.renameTo(zipFile);
                FileUtil.unzip(new File(ExpressionEngine.getEmotionZipPath("11")), ExpressionEngine.getEmotionDir("11"));
            }
        } catch (Exception e) {
            LogInfo.log("personalhaoshi", "拷贝表情出错 " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Always starts the IM connection; canLogin is set to true only when a user id, a password and
     * the login state are all present, and is never reset to false here.
     */
    public void initIm(Context context) {
        ImDaoImpl.getInstance(context).connect();
        if (!TextUtils.isEmpty(UserConfigs.getUserId()) && !TextUtils.isEmpty(UserConfigs.getUserPass()) && UserConfigs.isLoginState()) {
            ImConfigs.canLogin = true;
        }
    }
}
